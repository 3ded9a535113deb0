/*
 * Static helpers for a login and payment UI: unit conversion, soft-keyboard control, link styling,
 * input checks, device and network queries, and storage of two login records on external storage.
 * One record is an encoded account in a config file under a hidden directory; saveQtAccount writes
 * it and falls back to preferences, and checkQtAccount reads it back through getQtAccount to
 * compare. The other is an account and token pair in a sibling config2 file: saveDeviceLoginInfo
 * DES-encrypts and then Base64-encodes each value, getDeviceLoginInfo reverses both steps, and
 * clearDeviceLoginInfo deletes the file. The login device id is cached in a static field after its
 * first lookup.
 */
package com.qihoo.gamecenter.paysdk.plugin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.login.view.ClickSpan;
import com.qihoo.gamecenter.paysdk.plugin.login.view.LinkMethodHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.CharBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class ViewUtil
{
  public static long lastTime = 0L;
  public static String defaultNickname = "无名大侠";
  private static final String[] CONTACT_PROJECTION = { "display_name", "contact_id" };
  private static final String[] PHONE_PROJECTION = { "contact_id", "data1" };

  /**
   * Matched exactly and case-sensitively by isWeakPassword, so each case variant that should count
   * needs its own entry, as with both "Password" and "password".
   */
  private static final String[] WEAK_PASSWORDS = { "asdasd", "asdfgh", "asdfghjkl", "Iloveyou", "qwerty", "Password", "Passwd", "Woaini", "Wodemima", "Woaiwojia", "zxcvbn", "tamade", "nimade", "123abc", "0123456", "0123456789", "100200", "102030", "121212", "111222", "115415", "123000", "123123", "123789", "12301230", "123321", "123456", "1234560", "123465", "1234567", "12345678", "123456789", "1234567890", "123123123", "1314520", "1314521", "147258369", "147852369", "159357", "168168", "201314", "211314", "321321", "456456", "4655321", "521521", "5201314", "520520", "741852", "741852963", "7758258", "7758521", "654321", "852963", "987654", "963852741", "000000", "111111", "11111111", "112233", "666666", "888888", "abcdef", "abcabc", "abc123", "a1b2c3", "aaa111", "123qwe", "qweasd", "admin", "password", "p@ssword", "passwd", "iloveyou", "1qaz2wsx", "qwertyuiop", "qq123456", "1q2w3e4r", "123456abc", "abc123456", "qazwsxedc", "1q2w3e4r5t" };

  private static boolean initialized = false;
  /**
   * Null means not yet computed. Once getLoginDeviceId sets it, even to an empty string, it is
   * reused for as long as the class stays loaded.
   */
  private static String cachedDeviceId = null;

  /**
   * Converts density-independent pixels using the display's density, and the int cast truncates
   * toward zero. For example, at density 1.5, 10 dp gives 15 px and 3 dp gives 4.5, which becomes
   * 4.
   */
  public static int dpToPx(Context paramContext, float paramFloat)
  {
    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paramFloat, paramContext.getResources().getDisplayMetrics());
  }

  public static int dip2px(Context context, float dip)
  {
    return dpToPx(context, dip);
  }

  /**
   * Builds a 6-character code from a 32-character alphabet that leaves out l, o, 0 and 1. That
   * gives 32^6 = 1,073,741,824 possible codes.
   */
  public static String generateRandomCode()
  {
    Random localRandom = new SecureRandom();
    String str = "abcdefghijkmnpqrstuvwxyz23456789";
    StringBuilder localStringBuilder = new StringBuilder();
    for (int i = 0; i < 6; i++)
      localStringBuilder.append(str.charAt(localRandom.nextInt(32)));
    String code = localStringBuilder.toString();
    // If the random code is an exact entry in the weak-password list, a fixed code is returned in
    // its place.
    if (isWeakPassword(code)) {
      return "ptq64a";
    }
    return code;
  }

  /**
   * Returns JSON with the keys errno and errmsg. If building it throws, the exception is swallowed
   * and the result is null.
   */
  public static String buildErrorJson(int paramInt, String paramString)
  {
    String result = null;
    try {
      JSONObject jsonobject = new JSONObject();
      jsonobject.put("errno", paramInt);
      jsonobject.put("errmsg", paramString);
      result = jsonobject.toString();
    } catch (Exception localException) {
    }
    return result;
  }

  /**
   * Character codes for '0' to '9' and 'A' to 'F', so md5 produces uppercase hex.
   */
  private static final char[] HEX_DIGITS = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70 };

  /**
   * Returns the 32-character uppercase hex MD5 of the string's bytes in the platform default
   * charset. If MD5 is unavailable, it returns the input unchanged.
   */
  public static String md5(String paramString)
  {
    try {
      MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
      localMessageDigest.update(paramString.getBytes());
      byte[] arrayOfByte = localMessageDigest.digest();
      StringBuilder localStringBuilder = new StringBuilder(2 * arrayOfByte.length);
      for (int i = 0; i < arrayOfByte.length; i++) {
        // The mask 0xF0 strips the sign extension of a negative byte before the shift. For byte
        // 0x3C, the high nibble 3 gives '3' and the low nibble 12 gives 'C'. For byte -1, both
        // nibbles are 15 and give "FF".
        localStringBuilder.append(HEX_DIGITS[((arrayOfByte[i] & 0xF0) >>> 4)]);
        localStringBuilder.append(HEX_DIGITS[(arrayOfByte[i] & 0xF)]);
      }
      paramString = localStringBuilder.toString();
    } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
      localNoSuchAlgorithmException.printStackTrace();
    }
    return paramString;
  }

  /**
   * Does nothing if no view has focus, if there is no input method service, or if the focused view
   * is not attached to a window and so has no token.
   */
  public static void hideSoftKeyboard(Activity activity) {
    InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    View localView = activity.getCurrentFocus();
    if ((localView != null) && (inputmethodmanager != null)) {
      IBinder localIBinder = localView.getWindowToken();
      if (localIBinder != null)
        inputmethodmanager.hideSoftInputFromWindow(localIBinder, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * The context must be an Activity, or the cast throws ClassCastException. Unlike the Activity
   * overload, this one only checks for a focused view before hiding, and it hides with flag 0.
   */
  public static void hideSoftKeyboard(Context paramContext)
  {
    InputMethodManager manager = (InputMethodManager)paramContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    View localView = ((Activity)paramContext).getCurrentFocus();
    if (localView == null) {
      return;
    }
    manager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
  }

  /**
   * SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to show it.
   */
  public static void showSoftKeyboard(Context context, View view) {
    InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (manager != null)
      manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }

  /**
   * Non-empty accounts are stored encoded. The record goes to the external config file when
   * storage is mounted, and any failure or unmounted storage leads to the preference fallback
   * below.
   */
  public static void saveQtAccount(Context paramContext, String paramString)
  {
    boolean savedOK = false;
    TraceLog.log("Utils", "saveQTLoginAccount Entry account : " + paramString);
    if (!TextUtils.isEmpty(paramString)) {
      paramString = Encoder.encode(paramString);
      TraceLog.log("Utils", "encode: " + paramString);
    }

    try {
      String stateString = Environment.getExternalStorageState();
      if (stateString.equals(Environment.MEDIA_MOUNTED))
      {
        String path = Environment.getExternalStorageDirectory() + "/.360gamecentersdk";
        File file = new File(path);
        // If a plain file holds the directory path, mkdirs cannot create the directory, and the
        // later file steps then fail into the catch.
        if ((!file.exists()) || (file.isFile()))
          file.mkdirs();
        path = path + "/config";
        file = new File(path);
        if (!file.exists()) {
          file.delete();
          file.createNewFile();
        }
        if (file.exists()) {
          JSONObject info = new JSONObject();
          info.put("p", paramString);

          // Opening with append false truncates the file, so each save replaces the previous
          // record.
          try (FileOutputStream fileout = new FileOutputStream(file, false)) {
            fileout.write(info.toString().getBytes());
          }
          savedOK = true;
          TraceLog.log("Utils", "save qt account in sdcard ok!");
        }
      }
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }

    // The preference copy is written only when the external write did not complete, so a later
    // read can find the account in only one of the two places.
    if (!savedOK) {
      TraceLog.log("Utils", "save qt account in sdcard failed, save at preference!");
      PreferenceStore.putString(paramContext, "qt_login_account", paramString);
      return;
    }
  }

  /**
   * The click span and the underline and color spans take separate ranges, so the tappable part
   * can differ from the styled part. With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of a
   * range is not covered by the span.
   */
  public static void setLinkText(TextView textview, SpannableString spannablestring, ClickSpan clickspan, int underlineStart, int underlineEnd, int clickStart, int clickEnd) {
    if ((spannablestring == null) || (clickspan == null)) {
      return;
    }
    spannablestring.setSpan(clickspan, clickStart, clickEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannablestring.setSpan(new UnderlineSpan(), underlineStart, underlineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannablestring.setSpan(new ForegroundColorSpan(Color.parseColor("#168fff")), underlineStart, underlineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    textview.setText(spannablestring);
    // A TextView only passes taps to clickable spans when a movement method is set, so this call
    // is what makes the click span react.
    textview.setMovementMethod(LinkMethodHolder.getInstance());
  }

  /**
   * Does nothing unless both values are non-empty. Unlike saveQtAccount, a failed external write
   * has no fallback and is only printed.
   */
  public static void saveDeviceLoginInfo(String token, String account)
  {
    TraceLog.log("TRACE_ACCOUNT", "saveDeviceIdLoginInfo account=" + account);
    if ((TextUtils.isEmpty(token)) || (TextUtils.isEmpty(account))) {
      return;
    }
    try {
      String str = Environment.getExternalStorageState();
      if (str.equals(Environment.MEDIA_MOUNTED))
      {
        str = Environment.getExternalStorageDirectory() + "/.360gamecentersdk";
        File file = new File(str);
        if ((!file.exists()) || (file.isFile()))
          file.mkdirs();
        str = str + "/config2";
        file = new File(str);
        if (!file.exists()) {
          file.delete();
          file.createNewFile();
        }
        if (file.exists()) {
          JSONObject info = new JSONObject();
          // The same 8-byte constant serves as both the DES key and the CBC IV. The encrypted
          // bytes are Base64-encoded so they can be stored as JSON strings.
          String token_enc = new String(Base64Util.encode(desEncrypt(token.getBytes(), "!o0\"1&_M".getBytes())));
          account = new String(Base64Util.encode(desEncrypt(account.getBytes(), "!o0\"1&_M".getBytes())));
          info.put("a", account);
          info.put("t", token_enc);

          try (FileOutputStream fileout = new FileOutputStream(file, false)) {
            fileout.write(info.toString().getBytes());
          }
        }
      }
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  public static void setScreenOrientation(boolean landscape, Activity activity)
  {
    // From API 9 on, the sensor variants let the device turn to either landscape or either
    // portrait direction. Older releases get the single fixed orientation.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    } else {
      activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  /**
   * The key bytes also serve as the IV, so they must be exactly 8 bytes long. Returns null for
   * null or empty input and for any cipher failure. PKCS5 padding rounds the output up to the next
   * multiple of 8, so 11 bytes become 16 and 8 bytes also become 16.
   */
  private static byte[] desEncrypt(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
  {
    if ((paramArrayOfByte1 != null) && (paramArrayOfByte1.length > 0)) {
      try {
        IvParameterSpec spec = new IvParameterSpec(paramArrayOfByte2);
        SecretKeySpec key = new SecretKeySpec(paramArrayOfByte2, "DES");
        Cipher localCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        localCipher.init(Cipher.ENCRYPT_MODE, key, spec);
        return localCipher.doFinal(paramArrayOfByte1);
      }
      catch (Exception localException) {
      }
    }
    return null;
  }

  public static String getSdkVersion()
  {
    return "Qhopensdk-".concat("0.8.8");
  }

  /**
   * Returns true only for SIM_STATE_READY, and logs the state only in that case.
   */
  public static boolean isSimReady(Context context) {
    TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    int simState = telephonymanager.getSimState();
    if (TelephonyManager.SIM_STATE_READY == simState) {
      TraceLog.log("Utils", "simState = " + simState);
      return true;
    }
    return false;
  }

  /**
   * Encodes the candidate in the same way saveQtAccount does before storing, then compares it to
   * the stored value ignoring case. Returns false when either value is empty.
   */
  public static boolean checkQtAccount(Context paramContext, String paramString)
  {
    boolean result = false;
    if (!TextUtils.isEmpty(paramString)) {
      paramString = Encoder.encode(paramString);
      String qt_account = getQtAccount(paramContext);
      if (!TextUtils.isEmpty(qt_account)) {
        result = paramString.equalsIgnoreCase(qt_account);
      }
    }
    return result;
  }

  /**
   * Because the pattern is [0-9]* and matches() needs the whole string to fit, an empty string
   * returns true. "123" matches and "12a" does not, and a null argument throws.
   */
  public static boolean isNumeric(String paramString) {
    Pattern pattern = Pattern.compile("[0-9]*");
    Matcher matcher = pattern.matcher(paramString);
    if (matcher.matches()) {
      return true;
    }
    return false;
  }

  /**
   * The inverse of desEncrypt with the same key-as-IV rule. Returns null on empty input or on any
   * failure, such as wrong padding or a length that is not a multiple of 8.
   */
  private static byte[] desDecrypt(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
  {
    if ((paramArrayOfByte1 != null) && (paramArrayOfByte1.length > 0)) {
      try {
        IvParameterSpec localIvParameterSpec = new IvParameterSpec(paramArrayOfByte2);
        SecretKeySpec localSecretKeySpec = new SecretKeySpec(paramArrayOfByte2, "DES");
        Cipher localCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        localCipher.init(Cipher.DECRYPT_MODE, localSecretKeySpec, localIvParameterSpec);
        return localCipher.doFinal(paramArrayOfByte1);
      }
      catch (Exception localException) {
      }
    }
    return null;
  }

  /**
   * Returns a new JSONObject holding the decrypted account under "a" and token under "t". It
   * returns null when storage is not mounted, the file is missing or larger than 102400 bytes,
   * either field is empty, or any step throws.
   */
  public static JSONObject getDeviceLoginInfo()
  {
    TraceLog.log("TRACE_ACCOUNT", "getDeviceLoginInfo");
    JSONObject loginInfo = null;
    FileReader filereader = null;
    String token;
    String account;
    try {
      String stateString = Environment.getExternalStorageState();
      if (!stateString.equals(Environment.MEDIA_MOUNTED))
      {
        TraceLog.log("Utils", "sdcard not mounted!");
      } else {
        String path = Environment.getExternalStorageDirectory() + "/.360gamecentersdk/config2";
        File file = new File(path);
        if (!file.exists()) {
          TraceLog.log("Utils", "file not exist!");
        } else {
          long fileLen = file.length();
          TraceLog.log("Utils", "file len: " + Long.toString(fileLen));
          if (fileLen > 102400L) {
            TraceLog.log("Utils", "file too long!");
          } else {
            filereader = new FileReader(file);
            // The buffer is sized from the byte length, and a single read fills it.
            CharBuffer cb = CharBuffer.allocate((int)file.length());
            filereader.read(cb);
            String info = new String(cb.array());
            TraceLog.log("Utils", "info len: " + info.length());
            JSONObject obj = new JSONObject(info);
            account = obj.optString("a", "");
            token = obj.optString("t", "");
            if ((TextUtils.isEmpty(account)) || (TextUtils.isEmpty(token))) {
              loginInfo = null;
            } else {
              // If decryption fails, desDecrypt returns null and the String constructor throws.
              // The catch below then leaves loginInfo null.
              account = new String(desDecrypt(Base64Util.decode(account.getBytes(), Base64.DEFAULT), "!o0\"1&_M".getBytes()));
              token = new String(desDecrypt(Base64Util.decode(token.getBytes(), Base64.DEFAULT), "!o0\"1&_M".getBytes()));
              if ((TextUtils.isEmpty(account)) || (TextUtils.isEmpty(token))) {
                loginInfo = null;
              } else {
                loginInfo = new JSONObject();
                loginInfo.put("a", account);
                loginInfo.put("t", token);
                TraceLog.log("Utils", "out info: account=" + account);
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      TraceLog.log("Utils", "get info exception", e);
    }
    finally {
      // Closes the reader on every path, including after an exception, and ignores any error from
      // closing.
      if (filereader != null) {
        try {
          filereader.close();
        } catch (Exception e) {
        }
      }
    }
    TraceLog.log("TRACE_ACCOUNT", "getDeviceLoginInfo found=" + (loginInfo != null));
    return loginInfo;
  }

  /**
   * A network that is only connecting also counts as available.
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (manager == null) {
      return false;
    }
    NetworkInfo myNetworkInfo = manager.getActiveNetworkInfo();
    return (myNetworkInfo != null) && (myNetworkInfo.isConnectedOrConnecting());
  }

  /**
   * Accepts exactly 11 digits that start with 1 and have 3 to 8 as the second digit. "13812345678"
   * passes, while "12812345678" fails on its second digit.
   */
  public static boolean isPhoneNumber(String phoneNumber)
  {
    if (TextUtils.isEmpty(phoneNumber)) {
      return false;
    }
    Pattern pattern = Pattern.compile("1[3-8][0-9]{9}$");
    Matcher matcher = pattern.matcher(phoneNumber);
    if (matcher.matches()) {
      return true;
    }
    return false;
  }

  public static String getLoginDeviceId(Context context) {
    TraceLog.log("TRACE_ACCOUNT", "getLoginDeviceId");
    String loginDeviceId;
    if (cachedDeviceId != null) {
      TraceLog.log("TRACE_ACCOUNT", "getLoginDeviceId=" + cachedDeviceId);
      return cachedDeviceId;
    }

    // Without READ_PHONE_STATE, the id is empty. Because the empty result is cached too, granting
    // the permission later has no effect until the class is loaded again.
    if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
      TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      String deviceId = telManager.getDeviceId();
      String nsi = telManager.getSubscriberId();
      // Both the device id and the subscriber id must be present. Their concatenation is what gets
      // encoded.
      if ((!TextUtils.isEmpty(deviceId)) && (!TextUtils.isEmpty(nsi)))
        loginDeviceId = Encoder.encode(deviceId + nsi);
      else
        loginDeviceId = "";
    }
    else {
      loginDeviceId = "";
    }
    TraceLog.log("TRACE_ACCOUNT", "getLoginDeviceId=" + loginDeviceId);
    cachedDeviceId = loginDeviceId;
    return loginDeviceId;
  }

  /**
   * Removes only the config2 record, leaving the config file and the preference value in place. It
   * does nothing when storage is not mounted.
   */
  public static void clearDeviceLoginInfo()
  {
    TraceLog.log("TRACE_ACCOUNT", "clearDeviceLoginInfo");
    try {
      String stateString = Environment.getExternalStorageState();
      if (stateString.equals(Environment.MEDIA_MOUNTED))
      {
        String path = Environment.getExternalStorageDirectory() + "/.360gamecentersdk/config2";
        File file = new File(path);
        if (file.exists())
          file.delete();
      }
    }
    catch (Exception localException)
    {
      TraceLog.log("Utils", "clear info exception", localException);
    }
  }

  /**
   * A null argument returns false, because equals on a list entry never matches null.
   */
  public static boolean isWeakPassword(String paramString)
  {
    String[] arrayOfString = WEAK_PASSWORDS;
    int i = arrayOfString.length;
    for (int j = 0; j < i; j++) {
      String str = arrayOfString[j];
      if (str.equals(paramString)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns null or an empty string when the file is missing, larger than 50 bytes, unmounted or
   * unreadable. In those cases the preference value written by saveQtAccount's fallback is
   * returned instead.
   */
  private static String getQtAccount(Context paramContext)
  {
    String result = "";
    FileReader filereader = null;
    try {
      TraceLog.log("Utils", "get QT account entry");
      String stateString = Environment.getExternalStorageState();
      if (stateString.equals(Environment.MEDIA_MOUNTED))
      {
        String path = Environment.getExternalStorageDirectory() + "/.360gamecentersdk/config";
        File file = new File(path);
        if (file.exists()) {
          long fileLen = file.length();
          TraceLog.log("Utils", "file len: " + Long.toString(fileLen));
          if (fileLen > 50L) {
            TraceLog.log("Utils", "file too long!");
            result = null;
          } else {
            filereader = new FileReader(file);
            CharBuffer cb = CharBuffer.allocate((int)file.length());
            filereader.read(cb);
            String info = new String(cb.array());
            JSONObject obj = new JSONObject(info);
            result = obj.optString("p", "");
            TraceLog.log("Utils", "read qt account: " + result);
          }
        }
        else {
          TraceLog.log("Utils", "qt account not exist in sdcard");
          result = null;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally {
      if (filereader != null) {
        try {
          filereader.close();
        } catch (Exception e) {
        }
      }
    }
    // An empty or null sdcard result sends the lookup to preferences, so a missing or oversized
    // file never stops the stored account from being found there.
    if (TextUtils.isEmpty(result)) {
      result = PreferenceStore.getString(paramContext, "qt_login_account");
      TraceLog.log("Utils", "get from sdcard read preference: " + result);
    }
    return result;
  }
}
