package app.incall;

import android.content.Context;
import android.text.TextUtils;

import com.ixlalor.dialer.R;

import java.util.List;

/** Names of the files a call is recorded into. */
public final class FileNameUtils {
    private FileNameUtils() {}

    /** A conference is named for the conference and its participants' numbers. */
    public static String buildConferenceName(Context context, List<String> numbers) {
        String name = context.getString(R.string.conference_call_name);
        return numbers.isEmpty() ? name : name + "-" + TextUtils.join("-", numbers);
    }
}
