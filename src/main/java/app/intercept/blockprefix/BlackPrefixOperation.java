/*
 * Adds and removes blocked number prefixes in an interception content provider, and classifies
 * blocked-type codes. Insert and delete each build a URI of the form base/insert/prefix or
 * base/delete/prefix. Each then makes one resolver call through the application context from
 * InCallAppInitializer, logs the URI, prefix and outcome, and returns success as a boolean. The
 * isStatus methods parse a numeric string and compare it with one fixed code.
 */
package app.intercept.blockprefix;

import a.c.f.incall.InCallAppInitializer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class BlackPrefixOperation
{
	/**
	 * Base path; insert and delete build their URIs from the same literal text rather than from
	 * this field.
	 */
	public static final Uri contentUri;
	private static final String TAG = "OPSafeBlackPrefixOperation";

	static {
		contentUri = Uri.parse("content://com.ixlalor.dialer.interception.OneplusInterceptionProvider/black_prefixed_number");
	}

	public static boolean deleteInterception(String prefixedNumber) {
		// Example: prefix 0800 gives .../black_prefixed_number/delete/0800, with the prefix
		// concatenated as is.
		Uri uri = 
		Uri.parse("content://com.ixlalor.dialer.interception.OneplusInterceptionProvider/black_prefixed_number" + "/delete" + "/" + prefixedNumber);

		Context context = InCallAppInitializer.getAppContext();
		ContentResolver contentResolver = context.getContentResolver();
		// The selection also matches on the prefix column, with the value bound through
		// selectionArgs rather than concatenated.
		String selection = "black_prefixed_number = ? ";
		String selectionArgs[] = {prefixedNumber};

		int affectedRows = contentResolver.delete(uri, selection, selectionArgs);

		final String TAG = BlackPrefixOperation.TAG;

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("deleteInterception");
		stringBuilder.append(" DONE");
		stringBuilder.append(" for : ");
		stringBuilder.append("URI =  ");
		stringBuilder.append(uri);
		stringBuilder.append(", prefix = ");
		stringBuilder.append(prefixedNumber);
		stringBuilder.append(", count = ");
		stringBuilder.append(affectedRows);

		String stringToDisplay = stringBuilder.toString();

		Log.i(TAG, stringToDisplay);

		// Success means at least one row was removed; zero rows, for example an unknown prefix,
		// gives false.
		if(affectedRows > 0)
			return true;

		return false;
	}

	public static boolean insertInterception(String prefixedNumber) {
		// Returns before any provider call or log line.
		if (TextUtils.isEmpty(prefixedNumber)) {
			return false;
		}

		Context context = InCallAppInitializer.getAppContext();
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		contentValues.put("black_prefixed_number", prefixedNumber);
		// The row stores the prefix and the insertion time in milliseconds since the epoch.
		contentValues.put("timestamp", System.currentTimeMillis());

		Uri uri = 
		Uri.parse("content://com.ixlalor.dialer.interception.OneplusInterceptionProvider/black_prefixed_number" + "/insert" + "/" + prefixedNumber);

		Uri resultUri = contentResolver.insert(uri, contentValues);

		final String TAG = BlackPrefixOperation.TAG;

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("insertInterception");
		stringBuilder.append(" DONE");
		stringBuilder.append(" for : ");
		stringBuilder.append("URI =  ");
		stringBuilder.append(uri);
		stringBuilder.append(", prefix = ");
		stringBuilder.append(prefixedNumber);
		stringBuilder.append(", resultSize = ");
		// Although the label reads resultSize, the value is the returned row URI, printed as null
		// when nothing was inserted.
		stringBuilder.append(resultUri);

		String stringToDisplay = stringBuilder.toString();
		Log.i(TAG, stringToDisplay);

		// A null result URI means the provider reported no inserted row.
		if(resultUri != null) return true;

		return false;
	}

	/**
	 * A null or empty type is no status; Integer.valueOf throws NumberFormatException for other
	 * non-numeric text. The Integer is unboxed, so this compares values, not references.
	 */
	public static boolean isStatus100(String blockedType) {
		if (TextUtils.isEmpty(blockedType)) return false;
		Integer intValue = 100;
		int intResult = Integer.valueOf(blockedType).intValue();

		if(intValue == intResult) return true;

		return false;
	}

	/**
	 * Same parse and compare as isStatus100, against 200: "200" and "0200" both give true, and
	 * "100" gives false.
	 */
	public static boolean isStatus200(String blockedType) {
		if (TextUtils.isEmpty(blockedType)) return false;
		Integer intValue = 200;
		int intResult = Integer.valueOf(blockedType).intValue();

		if(intValue == intResult) return true;

		return false;
	}

	/**
	 * Same as isStatus100, against 300.
	 */
	public static boolean isStatus300(String blockedType) {
		if (TextUtils.isEmpty(blockedType)) return false;
		Integer intValue = 300;
		int intResult = Integer.valueOf(blockedType).intValue();

		if(intValue == intResult) return true;

		return false;
	}

	/**
	 * Same as isStatus100, against 400.
	 */
	public static boolean isStatus400(String blockedType) {
		if (TextUtils.isEmpty(blockedType)) return false;
		Integer intValue = 400;
		int intResult = Integer.valueOf(blockedType).intValue();

		if(intValue == intResult) return true;

		return false;
	}
}
