/*
 * Shared single-instance listener that ignores every URI it receives.
 */
package app.dialer.command.builtin;

import app.dialer.util.ContentUtils;

import android.net.Uri;

/** Listener that does nothing. */
public final class NoopUriListener implements ContentUtils.UriListener {
  public static final NoopUriListener INSTANCE = new NoopUriListener();

  private NoopUriListener() {}

  @Override
  public final void onUri(Uri uri) {}
}
