package app.ui.text;

import android.graphics.Outline;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

public class TextAutoSizer {
    static {
        // Circular outline provider; created but not kept.
        new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        };
    }

    // Shrinks the text so it fits the view's width, never below minTextSize.
    public static void fitText(TextView textView, int maxTextSize, int minTextSize) {
        Paint paint = textView.getPaint();
        int width = textView.getWidth();
        // A zero width means the view is not laid out yet, so the text size is left unchanged.
        if (width == 0) {
            return;
        }
        float textSize = maxTextSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // For example, width 300 with text 400 px wide at max size gives ratio
        // 0.75, so the size becomes 0.75 × max, but never below min.
        float ratio = width / paint.measureText(textView.getText().toString());
        if (ratio <= 1.0f) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(minTextSize, textSize * ratio));
        }
    }
}
