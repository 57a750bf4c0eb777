/*
 * Marks one voicemail as read in the background and, only if the provider reports a changed row,
 * carries the read state onward: when DialerDataCache.hasNvvm is set it flags the matching server
 * object as seen, otherwise it requests a voicemail sync, and in both cases it then calls
 * CallLogNotificationsService.e.
 */
package app.voicemail.markread;

import app.dialer.cache.DialerDataCache;
import app.base.vvm.impl.sync.VoicemailSourceResolver;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.dialer.app.calllog.CallLogNotificationsService;
import com.ixlalor.vvm.mstore.individualflag.service.IndividualFlagServiceImpl;
import com.ixlalor.vvm.utils.StringUtils;

import app.voicemail.VoicemailSyncHelper;

import java.net.URLDecoder;

public final class MarkVoicemailReadTask extends AsyncTask<Void, Void, Void> {
    public final Context context;
    public final Uri voicemailUri;

    public MarkVoicemailReadTask(Context context, Uri uri) {
        this.context = context;
        this.voicemailUri = uri;
    }

    @Override
    public Void doInBackground(Void[] voidArr) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_read", Boolean.valueOf(true));
        contentValues.put("dirty", Integer.valueOf(1));
        // The "is_read = 0" selection makes a run on an already-read voicemail update nothing, so
        // the count is 0 and no flagging, sync or notification call follows.
        if (this.context.getContentResolver().update(this.voicemailUri, contentValues, "is_read = 0", null) > 0) {
            if (DialerDataCache.hasNvvm) {
                // Flag the matching server object as seen, keyed by the last path segment of its URL
                String sourceData = new VoicemailSourceResolver(this.context).querySourceData(this.voicemailUri);
                if (!TextUtils.isEmpty(sourceData)) {
                    String resourceOrPayloadUrl = StringUtils.getResourceOrPayloadUrl(0, sourceData);
                    if (resourceOrPayloadUrl != null && resourceOrPayloadUrl.contains("/")) {
                        // For a URL ending "/box/msg%201" this keeps "msg%201", which URLDecoder
                        // turns into "msg 1".
                        String substring = resourceOrPayloadUrl.substring(resourceOrPayloadUrl.lastIndexOf("/") + 1);
                        if (substring != null) {
                            new IndividualFlagServiceImpl(this.context).markObjectFlagToSeen(URLDecoder.decode(substring), "markObjectFlagToSeen");
                        }
                    }
                }
            } else {
                // Without that flag, read state reaches the server through a sync instead.
                VoicemailSyncHelper.requestSync(this.context);
            }
            CallLogNotificationsService.e(this.context);
        }
        return null;
    }
}
