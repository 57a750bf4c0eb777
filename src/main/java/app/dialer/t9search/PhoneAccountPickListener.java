package app.dialer.t9search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telecom.PhoneAccountHandle;

import com.android.dialer.oneplus.car.OPCarDialtactsActivity;

import java.util.List;

public class PhoneAccountPickListener implements DialogInterface.OnClickListener {
    public final OPCarDialtactsActivity activity;
    public final List accounts;
    public final Intent intent;
    public final Context context;

    public PhoneAccountPickListener(OPCarDialtactsActivity activity, List accounts, Intent intent, Context context) {
        this.activity = activity;
        this.accounts = accounts;
        this.intent = intent;
        this.context = context;
    }

    /**
     * which indexes accounts, so the list must be in the same order as the dialog items. The
     * chosen handle goes in the telecom account extra. FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start the call.
     */
    public void onClick(DialogInterface dialog, int which) {
        PhoneAccountHandle component = (PhoneAccountHandle) this.accounts.get(which);
        this.intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", component);
        this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.resolveComponent(this.context, this.intent);
        this.context.startActivity(this.intent);
        dialog.dismiss();
    }
}
