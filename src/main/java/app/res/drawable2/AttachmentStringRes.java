/*
 * Holds three int identifiers; two are assigned in the static block, and one is a compile-time
 * constant.
 */
package app.res.drawable2;

public final class AttachmentStringRes {
    public static final int attachment_save_error;
    public static final int attachments_saved;
    public static final int mtrl_badge_content_description = 2131755014;

    static {
        attachment_save_error = 2131755010;
        attachments_saved = 2131755011;
    }
}
