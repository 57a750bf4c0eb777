/*
 * Writes the index of the item chosen in a single-choice dialog into slot 0 of the shared array,
 * which AccountChoiceListener reads on confirm.
 */
package app.contacts;

import android.content.DialogInterface;

public class SingleChoiceListener implements DialogInterface.OnClickListener{
    public final int[] selectedIndex;

    public SingleChoiceListener (ContactsFragment fragment, int[] selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.selectedIndex[0] = which;
    }
}
