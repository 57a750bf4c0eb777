/*
 * A self-contained list row that inflates the country row layout into itself and fills it from a
 * CountryCodeInfo. bindItem writes localEn as the title and countryCode as the subtitle, and picks
 * one text color for both from isChecked.
 */
package app.countrycode;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlalor.dialer.R;

public class CountryCodeItemView extends RelativeLayout {
    public TextView mSubtitleView;
    public TextView mTitleView;
    public Resources resources;

    public CountryCodeItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.op_countrycode_list_item, this);
        this.mTitleView = findViewById(android.R.id.text1);
        this.mSubtitleView = findViewById(android.R.id.text2);
        // Kept so that bindItem can look up colors on every bind without fetching resources again.
        this.resources = getContext().getResources();
    }

    public void bindItem(CountryCodeInfo item, boolean isChecked) {
        // A null item leaves the row's previous text and colors in place. The view null checks
        // cover a layout that lacks text1 or text2.
        if (item != null) {
            String title = item.localEn;
            if (this.mTitleView != null) {
                this.mTitleView.setText(title);
                this.mTitleView.setTextColor(isChecked ? this.resources.getColor(R.color.op_control_text_color_secondary_default, null) : this.resources.getColor(R.color.op_countrycode_item_content_color, null));
            }
            String subTitle = item.countryCode;
            if (this.mSubtitleView != null) {
                this.mSubtitleView.setText(subTitle);
                this.mSubtitleView.setTextColor(isChecked ? this.resources.getColor(R.color.op_control_text_color_secondary_default, null) : this.resources.getColor(R.color.op_countrycode_item_content_color, null));
            }
        }
    }
}
