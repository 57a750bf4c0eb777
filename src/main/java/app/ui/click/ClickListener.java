/*
 * Click listener whose onClick ignores every click.
 */
package app.ui.click;

import android.view.View;

public class ClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }
}
