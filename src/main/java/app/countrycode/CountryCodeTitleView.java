/*
 * A section header row that inflates the title layout into itself and sets its text1 label through
 * setTitle.
 */
package app.countrycode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlalor.dialer.R;

public class CountryCodeTitleView extends RelativeLayout {
    public View mDividerView;
    public TextView mTitleView;

    public CountryCodeTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.op_countrycode_list_item_title, this);
        mTitleView = findViewById(android.R.id.text1);
    }

    /**
     * Does nothing until mDividerView is assigned from outside, because the constructor looks up
     * only the title view.
     */
    public void setDividerVisibility(int visibility) {
        if (this.mDividerView != null) {
            this.mDividerView.setVisibility(visibility);
        }
    }

    public void setTitle(String title) {
        if (this.mTitleView != null) {
            this.mTitleView.setText(title);
        }
    }
}
