/*
 * Command that looks up the dialer's own package info and returns "versionName(versionCode)" as an
 * already completed future.
 */
package app.dialer.command.builtin;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.dialer.command.Command;
import app.dialer.command.CommandLine;

import java.util.Locale;

public class VersionCommand implements Command {
  public final Context context;

  public VersionCommand(Context context) {
    this.context = context;
  }

  @Override
  public String getName() {
    return "version";
  }

  @Override
  public String getDescription() {
    return "Print dialer version";
  }

  @Override
  public ListenableFuture<String> execute(CommandLine commandLine) {
    try {
      PackageInfo packageInfo =
          context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // Locale.US keeps the digits ASCII, so versionName "1.2" and code 45 give "1.2(45)".
      return Futures.immediateFuture(
          String.format(Locale.US, "%s(%d)", packageInfo.versionName, packageInfo.versionCode));
    } catch (PackageManager.NameNotFoundException e) {
      // A missing package is thrown directly as RuntimeException, not returned as a failed future.
      throw new RuntimeException(e);
    }
  }
}
