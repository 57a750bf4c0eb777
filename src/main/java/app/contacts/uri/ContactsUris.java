/*
 * Builds a content URI from the authority supplied by Constants, computed once when the class
 * loads.
 */
package app.contacts.uri;

import android.net.Uri;

import com.android.dialer.constants.Constants;

import app.dialer.util.text.StringUtils2;

public final class ContactsUris {

  public static final String AUTHORITY = Constants.get().getAuthority();

  public static final Uri AUTHORITY_URI = Uri.parse(StringUtils2.newBuilder("content://").append(AUTHORITY).toString());
}
