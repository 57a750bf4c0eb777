/*
 * Listener with one shared INSTANCE that ignores every content change.
 */
package app.dialer.command.builtin;

import app.dialer.util.ContentUtils;

import android.content.ContentValues;

/** Listener that does nothing. */
public final class NoopContentListener implements ContentUtils.ContentListener {
  /**
   * The constructor is private, so this is the only instance.
   */
  public static final NoopContentListener INSTANCE = new NoopContentListener();

  private NoopContentListener() {}

  @Override
  public final void onContentChanged(int rowChanged, ContentValues direction) {}
}
