package calllog.sim;

import app.core.feature.reflect.MethodInvoker;
import app.calllog.tips.DebugLog;
import app.dialer.common.concurrent.ThreadUtils;
import app.phone.dialer.telecom.CallLogUriHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-account cache of label, color, visibility, icon and own numbers, plus a slot-to-account map.
 * Each entry stays until its clear method is called.
 */
public class SimAccountCache {

  /** The cached account labels. */
  public final Map<PhoneAccountHandle, String> labelCache;

  /** The cached account highlight colors. */
  public final Map<PhoneAccountHandle, Integer> colorCache;

  /** The cached account visibilities. */
  public final Map<PhoneAccountHandle, Boolean> visibilityCache;

  /** The cached account primary phone numbers. */
  public final Map<PhoneAccountHandle, String> primaryNumbers;

  /** The cached account secondary phone numbers. */
  public final Map<PhoneAccountHandle, String> secondaryNumbers;

  /** The cached account drawables. */
  public final Map<PhoneAccountHandle, Drawable> iconCache;

  /** The cached slot accounts. */
  public final Map<Integer, PhoneAccountHandle> slotAccounts;

  /** The context. */
  public final Context context;
  
  /**
   * While this is false, getAccountIcon returns null even for cached icons.
   */
  public boolean showAccount = false;

  /**
   * Constructor.
   *
   */
  public SimAccountCache(Context context) {
    super();
    this.labelCache = new ArrayMap<>();
    this.colorCache = new ArrayMap<>();
    this.visibilityCache = new ArrayMap<>();
    // The number maps are ConcurrentHashMaps because matchesNormalizedNumber reads them without
    // the lock. The ArrayMaps are only used inside synchronized methods.
    this.primaryNumbers = new ConcurrentHashMap<>();
    this.secondaryNumbers = new ConcurrentHashMap<>();
    this.iconCache = new ArrayMap<>();
    this.slotAccounts = new ArrayMap<>();
    this.context = context;
  }

  /**
   * Matches a number against the cached numbers for an account.
   *
   * @param account The account.
   * @param number The number to match.
   * @return Whether the number matches.
   */
  public synchronized boolean matchesNumber(
      PhoneAccountHandle account, CharSequence number) {
    if (TextUtils.isEmpty(number)) {
      return false;
    }
    // The lock is held only on this path. matchesNormalizedNumber itself is unsynchronized.
    return matchesNormalizedNumber(account, number.toString());
  }

  /**
   * Returns the account drawable or {@code null}.
   *
   * @param account The account.
   * @return The drawable.
   */
  public synchronized Drawable getAccountIcon(PhoneAccountHandle account) {
    DebugLog.debug("calllogsim", "getAccountDrawable isNeedShowAccount = " + showAccount);
    if (!showAccount) {
        return null;
    }
    if (iconCache.containsKey(account)) {
      return iconCache.get(account);
    }
    return null;
  }

  /**
   * Returns the account label or {@code null}.
   *
   * @param account The account.
   * @return The label.
   */
  public synchronized String getAccountLabel(PhoneAccountHandle account) {
    if (labelCache.containsKey(account)) {
      return labelCache.get(account);
    }
    // A null label is cached as well, so the lookup is not repeated until clearLabelCaches.
    String label = ThreadUtils.getAccountLabel(context, account);
    labelCache.put(account, label);
    return label;
  }

  /**
   * Clears the label caches.
   *
   */
  public synchronized void clearLabelCaches() {
    labelCache.clear();
    colorCache.clear();
    // Numbers, icons and slot accounts are not cleared here; each has its own clear method.
    visibilityCache.clear();
  }

  /**
   * Returns the account color.
   *
   * @param account The account.
   * @return The account color.
   */
  public synchronized int getAccountColor(PhoneAccountHandle account) {
    if (colorCache.containsKey(account)) {
      // Unboxing cannot fail, because only int values are ever stored.
      return colorCache.get(account);
    }
    PhoneAccount accountImpl = CallLogUriHelper.getPhoneAccount(context, account);
    // An unknown account caches NO_HIGHLIGHT_COLOR, so it is not looked up again.
    int color = (accountImpl == null) ? PhoneAccount.NO_HIGHLIGHT_COLOR : accountImpl.getHighlightColor();
    colorCache.put(account, color);
    return color;
  }

  /**
   * Clears the cached phone numbers.
   *
   */
  public synchronized void clearNumberCaches() {
    primaryNumbers.clear();
    secondaryNumbers.clear();
  }

  /**
   * Clears the cached slot accounts.
   *
   */
  public synchronized void clearSlotAccounts() {
    slotAccounts.clear();
  }

  /**
   * Puts a cached fallback phone number.
   *
   * @param account The account.
   * @param number The fallback number.
   */
  public synchronized void putFallbackNumber(PhoneAccountHandle account,
      String number) {
    // Fallback numbers are tested only after the primary number fails to match.
    secondaryNumbers.put(account, number);
  }

  /**
   * Puts a cached primary phone number.
   *
   * @param account The account.
   * @param number The primary number.
   */
  public synchronized void putPrimaryNumber(PhoneAccountHandle account,
      String number) {
    primaryNumbers.put(account, number);
  }

  public void setShowAccount(boolean showAccount) {
    this.showAccount = showAccount;
  }
  
  /**
   * Returns the account handle in the given slot or {@code null}.
   *
   * @param slotId The slot ID.
   * @return The account handle.
   */
  public synchronized PhoneAccountHandle getSlotAccount(int slotId) {
    // A slot with no stored account gives null.
    return slotAccounts.get(slotId);
  }

  /**
   * Puts an account into a slot.
   *
   * @param slotId The slot ID.
   * @param account The account.
   */
  public synchronized void putSlotAccount(int slotId, PhoneAccountHandle account) {
    slotAccounts.put(slotId, account);
  }

  /**
   * Clears the cached drawables.
   */
  public synchronized void clearIcons() {
    iconCache.clear();
  }

  /**
   * Puts an account drawable.
   *
   * @param account The account.
   * @param drawable The drawable.
   */
  public synchronized void putAccountIcon(PhoneAccountHandle account, Drawable drawable) {
    Log.d("calllogsim", "putAccountDrawable drawable = " + drawable);
    iconCache.put(account, drawable);
  }
  
  /**
   * Matches a normalized number against the cached numbers for an account.
   *
   * @param account The account.
   * @param number The number to match.
   * @return Whether the number matches.
   */
  public final boolean matchesNormalizedNumber(PhoneAccountHandle account, String number) {
    // An empty number or a null account never matches.
    if (TextUtils.isEmpty(number) || account == null) {
      return false;
    }
    // PhoneNumberUtils.extractNetworkPortionAlt is hidden, so it is called via reflection.
    String tmpNumber = (String) MethodInvoker.invoke(
        MethodInvoker.getMethod(PhoneNumberUtils.class, "extractNetworkPortionAlt", String.class),
        null, number);
    // Matching uses the network portion of the number and the loose PhoneNumberUtils.compare. A
    // match on either the primary or the fallback number is enough.
    if (primaryNumbers.containsKey(account)
        && PhoneNumberUtils.compare(tmpNumber, primaryNumbers.get(account))) {
      return true;
    }
    if (secondaryNumbers.containsKey(account)
        && PhoneNumberUtils.compare(tmpNumber, secondaryNumbers.get(account))) {
      return true;
    }
    return false;
  }

}
