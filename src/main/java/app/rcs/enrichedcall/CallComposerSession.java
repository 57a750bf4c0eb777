/*
 * Mutable record for one call composer session: the number, provider row id (1 until assigned),
 * call id, numeric state and attached media, which starts as MediaInfo.DEFAULT.
 */
package app.rcs.enrichedcall;

import app.dialer.core.multimedia.MediaInfo;
import app.store.Record;

public class CallComposerSession implements Record {
   public MediaInfo multimediaData;
   public String callId;
   public long sessionId = 1L;
   public int state;
   public String number;

   public CallComposerSession(String number) {
      this.number = number;
      this.multimediaData = MediaInfo.DEFAULT;
   }
}
