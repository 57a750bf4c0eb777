package app.widget.bottomsheet;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** The in-call screen's choice sheet that slides up from the bottom. */
public class OpBottomSheetDialog extends BottomSheetDialog {
    public OpBottomSheetDialog(Context context) {
        super(context);
    }
}
