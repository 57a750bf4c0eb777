package a.c.f.incall;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** One in-call button: its icon as background, its label below, selected while its action is on. */
public class CallButtonView extends TextView {
    public CallButtonView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setClickable(true);
    }
}
