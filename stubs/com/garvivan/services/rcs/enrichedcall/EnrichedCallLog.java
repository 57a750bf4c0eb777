// Stand-in for the RCS SDK's enriched call log contract: the RCS app's table of composer sessions.
package com.garvivan.services.rcs.enrichedcall;

import android.net.Uri;

public class EnrichedCallLog {
    public static final Uri CONTENT_URI = Uri.parse("content://com.garvivan.rcs.provider/enriched_call_log");
}
