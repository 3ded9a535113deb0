/*
 * Schedules a background fetch of one server message at the next configured time of day, shows it
 * as a notification and handles the tap on it. setNewAlarm or setDelayAlarm arms a single
 * broadcast alarm for ACTION_CHECK_MESSAGE. pullMessage then requests the message, stores any new
 * fetch timings through refreshConf and posts the message through refreshMessage and
 * newNotification. Tapping the notification broadcasts ACTION_RESPONSE_MESSAGE, which
 * responseNofication turns into launching the target app or opening a download page; it also
 * records a click statistic that the next pullMessage sends and clears. State lives in PhoneUtils
 * preferences: timing sections, last message id, a per-device random delay fraction and the
 * pending statistic.
 */
package com.qihoo.gamecenter.sdk.plugin.Schedule;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.qihoo.gamecenter.sdk.plugin.net.http.HttpRequester;
import com.qihoo.gamecenter.sdk.plugin.profile.MidGenerator;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.PhoneUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.QueryParam;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only state kept in fields is static (SECITONS and mIsInit), so every instance in the process
 * shares the same default fetch time; everything else is read from and written to preferences on
 * each call.
 */
public class ScheduleTask {
    private static final String TAG = "Plugin.ScheduleTask";
    /**
     * Default width, in minutes, of the random window added after a section's start time; it is
     * used when the server gives no offset or no sections.
     */
    private static final String SECTION_OFFSET = "10";
    /**
     * Number of built-in default sections; loops over SECITONS run up to this bound, so it must
     * not exceed that array's length.
     */
    private static final int SECTION_COUNT = 1;
    public static final String META_APPKEY = "QIHOO_SDK_APPKEY";
    private static final String SECTION_COUNT_KEY = "com.qihoo.gamecenter.sdk.plugin.scheduletask.preference.key.section_count";
    private static final String SECTION_INDEX_KEY = "com.qihoo.gamecenter.sdk.plugin.scheduletask.preference.key.section_index";
    public static final String SECTION_DELAY = "com.qihoo.gamecenter.sdk.plugin.scheduletask.preference.key.delay_random";
    private static final String SECTION_LAST_ID = "com.qihoo.gamecenter.sdk.plugin.scheduletask.preference.key.section_last_id";
    /**
     * Replaced by the constructor with a randomized "H:M" string on first construction, so this
     * literal only applies before any instance exists.
     */
    private static String[] SECITONS = {"10:00"};//if server not data,it will by default
    /**
     * Retry delay used by setDelayAlarm: 5 minutes.
     */
    private static final long DELAY_MILLIS = 1000 * 60 * 5;
    private static final String STATE_URL = "http://relation.gamebox.example//system/adclick?";
    public static final String APPSTORE_WEB_SITE = "http://m.appstore.example/detail/index?";
    /**
     * Static so the default fetch time is randomized once per process, not once per instance.
     */
    private static boolean mIsInit = false;
    public static final String START_ACTIVITY_FROM_OUTSIDE_FROM ="from_out_side";
    public static final String START_ACTIVITY_SOURCE_STYPE_TYPE="from_out_side_start_type";
    // action
    public static final String ACTION_CHECK_MESSAGE = "com.qihoo.gamecenter.sdk.plugin.scheduletask.action.check_message";
    public static final String ACTION_RESPONSE_MESSAGE = "com.qihoo.gamecenter.sdk.plugin.scheduletask.action.response_message";

    // key
    public static final String INTENT_KEY_NAME = "com.qihoo.gamecenter.sdk.plugin.scheduletask.intent.key_name";
    public static final String INTENT_KEY_PKG = "com.qihoo.gamecenter.sdk.plugin.scheduletask.intent.key_pkg";
    public static final String INTENT_KEY_ICON = "com.qihoo.gamecenter.sdk.plugin.scheduletask.intent.key_icon";
    public static final String INTENT_KEY_SOFTID = "com.qihoo.gamecenter.sdk.plugin.scheduletask.intent.key_softid";
    public static final String INTENT_KEY_MSG_TYPE = "com.qihoo.gamecenter.sdk.plugin.scheduletask.intent.msg_type";
    public static final String INTENT_SENDER_PKG = "com.qihoo.gamecenter.sdk.plugin.scheduletask.intent.key_senderpkg";
    /**
     * Message types from the server's "type" field; type 0 is rejected by refreshMessage, and any
     * other value is passed through to the notification intent.
     */
    public static final int MSG_TYPE_INVAILED = 0;
    public static final int MSG_TYPE_START = 1;
    public static final int MSG_TYPE_INSTALL = 2;

    private static final String APPSTORE_PKGNAME = "com.qihoo.appstore";
    /**
     * Minimum app store versionCode that downloadGame will hand a download to; older or absent
     * stores get the web page instead.
     */
    private static final int APPSTORE_VERSION_MIN = 199801;
    /**
     * Values stored as the pending notify_action statistic: "1" when the tapped game was launched,
     * "2" when a download was started.
     */
    private static final String STAT_ACTION_OPEN = "1";
    private static final String STAT_ACTION_INSTALL = "2";
    // appstore
    public static final int APP_STORE_INTENT_START_APP_INFO_INDEX = 30;
    public static final String START_ACTIVITY_INDEX = "start_activity_index";
    public static final String START_TYPE = "401";
    public static final String START_ACTIVITY_TO_APP_INFO_AUTO_DOWNLOAD_KEY = "auto_download";


    /**
     * Spreads devices over a start time between 10:00 and 11:59. The hour is 10 plus 0 or 1, and
     * the minute is 0 to 59, stored without zero padding; for example, h=11 and m=7 gives "11:7".
     * getNextCheckTime parses it with Integer.parseInt, so padding is not needed.
     */
    public ScheduleTask() {
        if (!mIsInit) {
            mIsInit = true;
            Random random = new Random(System.currentTimeMillis());
            int h = 10, m;
            h += (Math.abs(random.nextInt()) % 2);//10-11
            m = Math.abs(random.nextInt()) % 60;//0-59
            String section = Integer.toString(h) + ":" + Integer.toString(m);
            SECITONS = new String[]{section};
            Logger.debug(TAG, "init fetch time: " + section);
        }
    }

    /**
     * 消息监听器
     *
     * @param context   插件上下文
     * @param paramsIn  定时任务传入参数
     */
    public void schedule(Context context, Intent paramsIn) {
        // The work is delegated to ScheduleIntentTask with this instance, so it can call back into
        // the package-private methods such as pullMessage and setNewAlarm.
        new ScheduleIntentTask(this, context, paramsIn).execute();
    }

    // 获取最新的消息
    final void pullMessage(Context context, String qid) {
        Logger.debug(TAG, "function = pullMessage");
        // getAppKey may return null; getIMEIEx may also return null when neither the device id nor
        // the Wi-Fi MAC is available. Null and empty values are both sent as a bare "name=" by the
        // loop below.
        String appKey = getAppKey(context);
        String imei = getIMEIEx(context);
        // Id of the last message that was actually notified; the server is given it so it can pick
        // the next message.
        int last = PhoneUtils.getInt(context, SECTION_LAST_ID);// 上一次消息id
        String encryptId = MidGenerator.generateMid(imei);

        List<QueryParam> params = new ArrayList<QueryParam>();
        params.add(new QueryParam("appid", appKey));
        params.add(new QueryParam("qid", qid));
        params.add(new QueryParam("mid", encryptId));
        params.add(new QueryParam("id", String.valueOf(last)));
        // Pending click statistic recorded by responseNofication; each entry is "" when none is
        // pending, so the three notify parameters are always present in the query.
        String[] stats = getNotifyStatParam(context);
        params.add(new QueryParam("nofiy_from", stats[0]));
        params.add(new QueryParam("notify_to", stats[1]));
        params.add(new QueryParam("notify_action", stats[2]));

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://relation.gamebox.example/system/getnoti?");
        int len = params.size();
        // Joins the parameters with "&", encoding non-empty values. For example, appid "k1" and an
        // empty qid produce "appid=k1&qid=&...".
        for (int i = 0; i < len; i++) {
            if (TextUtils.isEmpty(params.get(i).value)){
                urlBuilder.append(params.get(i).name + "=");
            } else {
                urlBuilder.append(params.get(i).name + "=" + URLEncoder.encode(params.get(i).value));
            }
            if (i != len - 1) {
                urlBuilder.append("&");
            }
        }
        Logger.debug(TAG, "appid = " + appKey);
        Logger.debug(TAG, "qid = " + qid);
        Logger.debug(TAG, "mid = " + encryptId);
        Logger.debug(TAG, "id = " + last);
        Logger.debug(TAG, "url = " + urlBuilder.toString());
        String res = HttpRequester.create(context, ViewUtils.getUserAgent())
                    .request(urlBuilder.toString());
        if (!TextUtils.isEmpty(res)) {
            // The three statistic preferences are emptied before parsing, so even a reply that
            // fails to parse counts as delivered and the click is not resent.
            saveNotifyStatParam(context, "", "", "");// 有回复才清除已送出的统计，请求失败时留到下次拉取
            try {
                JSONObject jb = new JSONObject(res);
                int errno = jb.getInt("errno");
                if (0 == errno) {
                    JSONObject data = jb.getJSONObject("data");
                    if (null != data) {
                        // "conf" is optional (optJSONObject), but a missing "noti" makes
                        // getJSONObject throw; the catch below swallows that, after the timings
                        // have already been saved.
                        refreshConf(context, data.optJSONObject("conf"));
                        refreshMessage(context, data.getJSONObject("noti"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the stored fetch sections with the server's "timings" array, each stored as
     * "timing:offset" under SECTION_INDEX_KEY_n, with the total under SECTION_COUNT_KEY. A null
     * conf leaves everything unchanged. If "timings" is absent, getJSONArray throws before
     * anything is removed, so the old sections stay.
     */
    private void refreshConf(Context context, JSONObject conf) {
        Logger.debug(TAG, "function = refreshConf");
        if (null != conf) {
            try {
                JSONArray sections = conf.getJSONArray("timings");
                int len = sections.length();
                // 先清除以前的配置
                int oldCount = PhoneUtils.getInt(context, SECTION_COUNT_KEY);
                // Removes exactly the keys written last time, indexes 0 to oldCount-1, so no stale
                // section survives a shorter new list.
                String[] keys = new String[oldCount];
                for (int i = 0; i < oldCount; i++) {
                    keys[i] = SECTION_INDEX_KEY + "_" + i;
                }
                Logger.debug(TAG, "clear old conf");
                Logger.debug(TAG, "new count = " + len);
                PhoneUtils.remove(context, keys);

                //若下一个拉取时间段设置为空，则采用本地配置新的时间段
                int index = 0;
                if (0 != len) {
                    // Entries with an empty timing are skipped and the rest are renumbered
                    // densely. For example,
                    // [{"timing":"9:30"},{"timing":""},{"timing":"20:00","offset":"5"}] stores
                    // _0="9:30:10" and _1="20:00:5" with count 2. The timing must be "H:M",
                    // because getNextCheckTime splits the stored value into exactly three parts.
                    for (int i = 0; i < len; i++) {
                        JSONObject data = sections.getJSONObject(i);
                        if (null != data) {
                            String timing = data.optString("timing", "");
                            if (!TextUtils.isEmpty(timing)) {
                                String offset = data.optString("offset", "");
                                if (TextUtils.isEmpty(offset)) {
                                    offset = SECTION_OFFSET;
                                }
                                Logger.debug(TAG, "timing_" + index + " = " + timing);
                                Logger.debug(TAG, "offset_" + index + " = " + offset);
                                PhoneUtils
                                        .putString(context, SECTION_INDEX_KEY + "_" + index, timing + ":" + offset);
                                index++;
                            }
                        }
                    }
                    // If every entry was skipped, the count is 0; reinitSection then writes the
                    // default section on the next getNextCheckTime.
                    PhoneUtils.putInt(context, SECTION_COUNT_KEY, index);// 把所有配置的数量存储起来
                } else {
                    // An empty array falls back to the default section SECITONS[0] with the
                    // default offset, for example "10:42:10".
                    for (int i = index; i < SECTION_COUNT; i++) {
                        PhoneUtils.putString(context, SECTION_INDEX_KEY + "_" + i, SECITONS[i]
                                + ":" + SECTION_OFFSET);
                        Logger.debug(TAG, "timing_" + i + " = " + SECITONS[i]);
                        Logger.debug(TAG, "offset_" + i + " = " + SECTION_OFFSET);
                    }
                    PhoneUtils.putInt(context, SECTION_COUNT_KEY, 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //刷新消息
    private void refreshMessage(Context context, JSONObject noti) {
        Logger.debug(TAG, "function = refreshMessage");
        if (null != noti) {
            int id = noti.optInt("id", 0);
            String game_app_id = noti.optString("appid", "");
            int msgType = noti.optInt("type", MSG_TYPE_INVAILED);
            String title = noti.optString("popupcontent", "");
            String softId = noti.optString("soft_id", "");
            String gameName = noti.optString("name", "");
            String gamePkg = noti.optString("pname", "");
            Logger.debug(TAG, "msgid  is " + id);
            Logger.debug(TAG, "appid  is " + game_app_id);
            Logger.debug(TAG, "popupcontent  is " + title);
            Logger.debug(TAG, "name  is " + gameName);
            Logger.debug(TAG, "pname  is " + gamePkg);
            Logger.debug(TAG, "type  is " + msgType);
            if (!TextUtils.isEmpty(game_app_id) && !TextUtils.isEmpty(gameName)) {
                if (msgType == MSG_TYPE_INVAILED) {
                    Logger.debug(TAG, "错误的消息类型 " + msgType);
                } else {
                    // Without both a package name and a soft id, the message is treated as being
                    // about this app itself, so tapping it launches this package.
                    if (TextUtils.isEmpty(gamePkg) || TextUtils.isEmpty(softId)) {
                        gamePkg = context.getPackageName();
                    }
                    // Skipped while the target package is the top activity of any of up to 1000
                    // tasks. SECTION_LAST_ID is not advanced in that case, so the server is sent
                    // the same last id next time.
                    if (isRunning(context, gamePkg, 1000)) {
                        Logger.debug(TAG, "应用正在运行 " + gamePkg);
                    } else {
                        // Saved before the notification is built, so the id counts as delivered
                        // even if newNotification returns null.
                        PhoneUtils.putInt(context, SECTION_LAST_ID, id);
                        NotificationManager nm = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // A message without soft_id (for this game itself) is numbered by its id.
                        int notifyId = TextUtils.isEmpty(softId) ? id : Integer.valueOf(softId);
                        Notification notif = newNotification(context, gameName, title,
                                gamePkg, softId, msgType, notifyId);
                        if (null != notif) {
                            nm.notify(notifyId, notif);
                        }
                    }
                }
            } else {
                Logger.debug(TAG, "appkey或  游戏名为空");
            }
        }
    }

    /**
     * Writes the default section only when no section count is stored (or the stored count is 0),
     * for example on first run or after refreshConf stored none. Stored server sections are left
     * untouched.
     */
    private void reinitSection(Context context) {
        Logger.debug(TAG, "function = reinitSection");
        int count = PhoneUtils.getInt(context, SECTION_COUNT_KEY);
        if (0 == count) {
            for (int i = 0; i < SECTION_COUNT; i++) {
                PhoneUtils.putString(context, SECTION_INDEX_KEY + "_" + i, SECITONS[i]
                        + ":" + SECTION_OFFSET);
                Logger.debug(TAG, "timing_" + i + " = " + SECITONS[i]);
                Logger.debug(TAG, "offset_" + i + " = " + SECTION_OFFSET);
            }
            PhoneUtils.putInt(context, SECTION_COUNT_KEY, SECTION_COUNT);
        }
    }

    /**
     * 设置下一次的拉取时间
     *
     * @param context the context
     */
    final void setNewAlarm(Context context) {
        Logger.debug(TAG, "function = setNewAlarm");
        long triggerTime = getNextCheckTime(context);
        Logger.debug(TAG, "getNextCheckTime = " + triggerTime);
        // setDelayAlarm builds the same intent with the same request code 0, so both methods
        // address one PendingIntent; arming either one cancels and replaces whatever the other
        // set.
        Intent schedule = new Intent(ACTION_CHECK_MESSAGE);
        schedule.putExtra(INTENT_KEY_PKG, context.getPackageName());
        schedule.setPackage(context.getPackageName());
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                schedule, PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.cancel(pendingIntent);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
    }

    // 返回下一次时间
    public long getNextCheckTime(Context context) {
        Logger.debug(TAG, "function = getNextCheckTime");
        long result;
        Time now = new Time();
        now.setToNow();
        Logger.debug(TAG, "now month = " + (now.month + 1) + " day= "
                + now.monthDay + " hour= " + now.hour + " min = " + now.minute);
        Time alarm = new Time();
        float offset_ul = PhoneUtils.getFloat(
                context, SECTION_DELAY);
        // A stored value of -1.0 is treated as unset. A fraction in [0,1) is then drawn once and
        // persisted, so each device keeps the same position inside every offset window across
        // runs.
        if (-1.0f == offset_ul) {
            offset_ul = (float) Math.random();
            PhoneUtils.putFloat(context, SECTION_DELAY, offset_ul);
        }
        // Guarantees a non-zero count for the read that follows.
        reinitSection(context);

        boolean isDefault = false;
        int count = PhoneUtils.getInt(context, SECTION_COUNT_KEY);
        // Assignment inside the condition: isDefault becomes true only when no count is stored, in
        // which case the built-in section is used.
        if (isDefault = (0 == count ? true : false)) {
            count = SECTION_COUNT;
        }
        int[] timesH = new int[count];
        int[] timesM = new int[count];
        int[] timesO = new int[count];

        if (!isDefault) {
            for (int i = 0; i < count; i++) {
                try {
                    String section = PhoneUtils.getString(context, SECTION_INDEX_KEY + "_" + i);
                    String[] ss = section.split(":");
                    timesH[i] = Integer.parseInt(ss[0]);
                    timesM[i] = Integer.parseInt(ss[1]);
                    timesO[i] = Integer.parseInt(ss[2]);
                    Logger.debug(TAG, "timesH" + i + " = " + timesH[i]);
                    Logger.debug(TAG, "timesM" + i + " = " + timesM[i]);
                    Logger.debug(TAG, "timesO" + i + " = " + timesO[i]);
                } catch (NullPointerException e) {
                    isDefault = true;
                    break;
                } catch (NumberFormatException e) {
                    isDefault = true;
                    break;
                } catch (PatternSyntaxException e) {
                    isDefault = true;
                    break;
                } catch (Exception e) {
                    isDefault = true;
                    break;
                }
            }
        }
        // Rebuilds the arrays with SECITONS and SECTION_OFFSET, so the result depends only on the
        // default section.
        if (isDefault) {
            count = SECTION_COUNT;
            timesH = new int[count];
            timesM = new int[count];
            timesO = new int[count];
            for (int i = 0; i < count; i++) {
                String[] ss = SECITONS[i].split(":");
                timesH[i] = Integer.parseInt(ss[0]);
                timesM[i] = Integer.parseInt(ss[1]);
                timesO[i] = Integer.parseInt(SECTION_OFFSET);
                Logger.debug(TAG, "timesH" + i + " = " + timesH[i]);
                Logger.debug(TAG, "timesM" + i + " = " + timesM[i]);
                Logger.debug(TAG, "timesO" + i + " = " + timesO[i]);
            }
        }
        for (int i = 0; i < count; i++) {
            // Starts from midnight-based H:00 today; the minutes are added as millis and
            // normalized by set(long). For example, M=50 plus an offset of 15 gives 65 minutes,
            // which is H+1:05.
            alarm.set(0, 0, timesH[i], now.monthDay, now.month, now.year);
            int offset = (int) (timesO[i] * offset_ul);
            int offset_millis = (offset + timesM[i]) * 60 * 1000;
            alarm.set(alarm.toMillis(false) + offset_millis);
            // Strictly after now: a section that falls in the current second is not chosen, and
            // the tomorrow branch handles it.
            if (alarm.after(now)) {
                Logger.debug(TAG, "alarm month = " + (alarm.month + 1) + " day= "
                        + alarm.monthDay + " hour= " + alarm.hour + " min = "
                        + alarm.minute);
                result = alarm.toMillis(false);
                return result;
            }
        }

        // 没有找到符合条件的时间
        alarm.set(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
        alarm.set(0, 0, timesH[0], alarm.monthDay, alarm.month, alarm.year);
        int offset = (int) (timesO[0] * offset_ul);
        int offset_millis = (offset + timesM[0]) * 60 * 1000;
        alarm.set(alarm.toMillis(false) + offset_millis);
        Logger.debug(TAG, "alarm month = " + (alarm.month + 1) + " day= "
                + alarm.monthDay + " hour= " + alarm.hour + " min = "
                + alarm.minute);
        result = alarm.toMillis(false);
        return result;
    }

    /**
     * Used as a short retry: arms the shared check alarm for 5 minutes from now, replacing any
     * alarm set by setNewAlarm.
     */
    public void setDelayAlarm(Context context) {
        Logger.debug(TAG, "function = setDelayAlarm");
        Time delayTime = new Time();
        delayTime.set(System.currentTimeMillis() + DELAY_MILLIS);
        Logger.debug(TAG, "deyTime month = " + (delayTime.month + 1) + " day= "
                + delayTime.monthDay + " hour= " + delayTime.hour + " min = "
                + delayTime.minute);
        Intent schedule = new Intent(ACTION_CHECK_MESSAGE);
        schedule.putExtra(INTENT_KEY_PKG, context.getPackageName());
        schedule.setPackage(context.getPackageName());
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                schedule, PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.cancel(pendingIntent);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, delayTime.toMillis(false),
                pendingIntent);
    }

    /**
     * Reads the app key from the QIHOO_SDK_APPKEY manifest meta-data of this package. It returns
     * null when the package is not found, when there is no meta-data bundle or no such key (the
     * NullPointerException path), or when the value is empty.
     */
    private String getAppKey(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            String appKey;
            appKey = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(META_APPKEY).toString();
            if (!TextUtils.isEmpty(appKey)) {
                return appKey;
            } else {
                Logger.error(TAG, "AndroidManifest.xml配置不正确，请检查<meta-data>属性值符合接入文档的要求！");
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "包名不存在");
            return null;
        } catch (NullPointerException e) {
            Logger.error(TAG, "AndroidManifest.xml配置不正确，请检查<meta-data>是否位于<application>区块内！");
            return null;
        }
    }

    /**
     * Launches a package through its launcher intent unless it is already in front. For another
     * package only the topmost task is checked; for this app up to 1000 tasks are checked, so it
     * is not relaunched while any of its tasks exist. It does nothing when the package has no
     * launcher activity.
     */
    private void startGame(Context cxt, String startPkg) {
        Logger.debug(TAG, "function = startGame");
        Logger.debug(TAG, "start pkg " + startPkg);
        if (!TextUtils.isEmpty(startPkg)) {
            int st = 1;
            if (cxt.getPackageName().equals(startPkg)) {
                st = 1000;
            }
            if (!isRunning(cxt, startPkg, st)) {
                PackageManager pm = cxt.getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage(startPkg);
                if (null != intent) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    cxt.startActivity(intent);
                }
            }
        }
    }

    /**
     * Returns null unless READ_PHONE_STATE is granted, checked through the package manager for
     * this package before getDeviceId is called.
     */
    private String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        boolean result = false;
        if (context.getPackageManager().checkPermission(
                "android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        String deviceId = null;
        if (result) {
            deviceId = telephonyManager.getDeviceId();
        }
        return deviceId;
    }

    /**
     * Device identifier for the mid parameter: the device id, or the Wi-Fi MAC address when that
     * is empty; the result may still be null.
     */
    private String getIMEIEx(Context context) {
        String imei = getIMEI(context);
        if (TextUtils.isEmpty(imei)) {
            imei = getWifiMac(context);
        }
        return imei;
    }

    /**
     * Any failure, including a missing Wi-Fi service, yields null.
     */
    private String getWifiMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo conn = wifi.getConnectionInfo();
            if (null != conn) {
                return conn.getMacAddress();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Handles a tapped notification whose intent carries the extras set by newNotification.
     */
    public void responseNofication(Context context, Intent intent) {
        String startPkg = intent.getStringExtra(ScheduleTask.INTENT_KEY_PKG);
        Logger.debug(TAG, "function = responseNofication");
        Logger.debug(TAG, "pkg = " + startPkg);
        if (!TextUtils.isEmpty(startPkg)) {
            String senderPkg = intent.getStringExtra(ScheduleTask.INTENT_SENDER_PKG);
            // Intents whose sender package extra differs from this app, including a missing extra,
            // are ignored entirely, with no launch and no statistic.
            if (!context.getPackageName().equals(senderPkg)) {
                return;
            }
            // Installed targets are launched and recorded as STAT_ACTION_OPEN; others go to
            // download and are recorded as STAT_ACTION_INSTALL. The record overwrites any earlier
            // unsent click, so only the latest one reaches the next pullMessage.
            boolean installed = isInstalledApp(context, startPkg);
            if (installed) {
                startGame(context, startPkg);
                saveNotifyStatParam(context,
                        ViewUtils.getStatFrom(context),
                        intent.getStringExtra(ScheduleTask.INTENT_KEY_SOFTID), STAT_ACTION_OPEN);
            } else {
                downloadGame(context, intent);
                saveNotifyStatParam(context,
                        ViewUtils.getStatFrom(context),
                        intent.getStringExtra(ScheduleTask.INTENT_KEY_SOFTID), STAT_ACTION_INSTALL);
            }
        }
    }

    /**
     * Prefers the app store app when it is installed with versionCode at least
     * APPSTORE_VERSION_MIN; otherwise opens the web detail page in a browser.
     */
    private void downloadGame(Context cxt, Intent intent) {
        Logger.debug(TAG, "function = downloadGame");
        if (isInstalledApp(cxt, APPSTORE_PKGNAME)) {
            int version = getAppVersion(cxt, APPSTORE_PKGNAME);
            Logger.debug(TAG, "助手版本号 = " + version);
            Logger.debug(TAG, "匹配的助手版最小本号 = " + APPSTORE_VERSION_MIN);
            if (APPSTORE_VERSION_MIN <= version) {
                downloadFromAppStore(cxt, intent, true);
                return;
            }
        }
        downloadFromWebSite(cxt, intent);
    }

    /**
     * Returns 0 for a package that is not installed, which is below APPSTORE_VERSION_MIN.
     */
    private int getAppVersion(Context cxt, String pname) {
        int result = 0;
        PackageManager pm = cxt.getPackageManager();
        PackageInfo pkInfo = null;
        try {
            pkInfo = pm.getPackageInfo(pname, 0);
            if (null != pkInfo) {
                result = pkInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Opens the app store's app-detail screen for the package in INTENT_KEY_PKG, with autoDownload
     * passed through. It returns 0 when started, -1 when the package extra is empty, -2 when the
     * store has no launcher intent or the activity is not found, and -3 on any other failure.
     */
    private int downloadFromAppStore(Context cxt, Intent intent, boolean autoDownload) {
        int ret = 0;
        String pkgName = intent.getStringExtra(ScheduleTask.INTENT_KEY_PKG);
        Logger.debug(TAG, "function = downloadFromAppStore");
        Logger.debug(TAG, "pkgName = " + pkgName);
        if (TextUtils.isEmpty(pkgName)) {
            return -1;
        }
        PackageManager pm = cxt.getPackageManager();
        Intent intentAppStore = pm.getLaunchIntentForPackage(APPSTORE_PKGNAME);
        if (null == intentAppStore) {
            return -2;
        }
        intentAppStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentAppStore.putExtra(START_ACTIVITY_FROM_OUTSIDE_FROM, cxt.getPackageName());
        intentAppStore.putExtra(START_ACTIVITY_SOURCE_STYPE_TYPE, START_TYPE);
        intentAppStore.putExtra(START_ACTIVITY_INDEX, APP_STORE_INTENT_START_APP_INFO_INDEX);
        intentAppStore.putExtra("pkg_name", pkgName);
        intentAppStore.putExtra(START_ACTIVITY_TO_APP_INFO_AUTO_DOWNLOAD_KEY, autoDownload);
        try {
            cxt.startActivity(intentAppStore);
        } catch (ActivityNotFoundException e) {
            ret = -2;
        } catch (Exception e) {
            ret = -3;
        }
        return ret;
    }

    /**
     * Builds the detail URL from the raw extras by string concatenation, so a missing extra
     * appears as the text "null". It throws ActivityNotFoundException when no app can view the
     * URL.
     */
    private void downloadFromWebSite(Context cxt, Intent intent) {
        String softId = intent.getStringExtra(ScheduleTask.INTENT_KEY_SOFTID);
        String pkgName = intent.getStringExtra(ScheduleTask.INTENT_KEY_PKG);
        String strUrl = APPSTORE_WEB_SITE + "pname=" + pkgName + "&id="
                + softId;
        Logger.debug(TAG, "function = downloadFromWebSite");
        Logger.debug(TAG, "softid = " + softId);
        Logger.debug(TAG, "pkgName = " + pkgName);
        Logger.debug(TAG, "url = " + strUrl);
        Uri uri = Uri.parse(strUrl);
        Intent startIntent = new Intent(Intent.ACTION_VIEW, uri);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(startIntent);
    }

    // 发送状态
    private void sendState(Context context, String qid, String softid,
                           String action) {
        // Runs AdClickStatTask on a new thread so the caller is not blocked; nothing waits for it
        // or collects its result.
        new Thread(new AdClickStatTask(this, qid, softid, action, context)).start();
    }

    /**
     * Stores the single pending click statistic; pullMessage sends it and then clears it by
     * passing three empty strings.
     */
    private void saveNotifyStatParam(Context context, String from, String to, String action) {
        Logger.debug(TAG, "saveNotifyStatParam: from=" + from + " to=" + to + " action=" + action);
        PhoneUtils.putString(context, "notify_stat_from", from);
        PhoneUtils.putString(context, "notify_stat_to", to);
        PhoneUtils.putString(context, "notify_stat_action", action);
    }

    /**
     * Returns [from, to, action] in the same order pullMessage maps them to query parameters, with
     * every missing value normalized to "".
     */
    private String[] getNotifyStatParam(Context context) {
        Logger.debug(TAG, "getNotifyStatParam Entry!");
        String from = PhoneUtils.getString(context, "notify_stat_from");
        if (TextUtils.isEmpty(from)) {
            from = "";
        }
        String to = PhoneUtils.getString(context, "notify_stat_to");
        if (TextUtils.isEmpty(to)) {
            to = "";
        }
        String action = PhoneUtils.getString(context, "notify_stat_action");
        if (TextUtils.isEmpty(action)) {
            action = "";
        }
        return new String[]{from, to, action};
    }

    /**
     * True only when the package manager knows the package; NameNotFoundException means not
     * installed.
     */
    private boolean isInstalledApp(Context cxt, String pkgName) {
        boolean result = false;
        PackageManager pm = cxt.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(pkgName, 0);
            if (null != appInfo) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Checks the package of the top activity of up to topNum running tasks, ignoring case.
     */
    private boolean isRunning(Context context, String pkgName, int topNum) {
        Logger.debug(TAG, "function = isRunning");
        boolean result = false;
        List<ActivityManager.RunningTaskInfo> runningTask = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(topNum);
        for (ActivityManager.RunningTaskInfo task : runningTask) {
            if (task.topActivity.getPackageName().equalsIgnoreCase(pkgName)) {
                result = true;
                break;
            }
        }
        Logger.debug(TAG, "pkg " + pkgName + " isRunning = " + result);
        return result;
    }

    /**
     * Builds the notification for one message, with this app's icon, sound and auto-cancel.
     * Tapping it sends an ACTION_RESPONSE_MESSAGE broadcast limited to this package, carrying the
     * target package, soft id, name, type and sender package.
     */
    private Notification newNotification(Context context, String contentTitle,
                                         String contentText, String pkg, String softId, int msgType, int id) {
        Logger.debug(TAG, "function = newNotification");
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .createNotificationChannel(new NotificationChannel(TAG, "游戏消息", NotificationManager.IMPORTANCE_DEFAULT));
        // The channel id is TAG, the same id just created above; creating an existing channel
        // again only updates its name.
        Notification n = new Notification.Builder(context, TAG).build();
        n.icon = context.getApplicationInfo().icon;
        Logger.debug(TAG, "notification.icon = " + n.icon);
        n.when = System.currentTimeMillis();
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.defaults = Notification.DEFAULT_SOUND;
        Intent intent = new Intent(ScheduleTask.ACTION_RESPONSE_MESSAGE);
        intent.putExtra(ScheduleTask.INTENT_KEY_PKG, pkg);
        intent.putExtra(ScheduleTask.INTENT_KEY_SOFTID, softId);
        intent.putExtra(ScheduleTask.INTENT_KEY_NAME, contentTitle);
        intent.putExtra(ScheduleTask.INTENT_KEY_MSG_TYPE, msgType);
        intent.putExtra(ScheduleTask.INTENT_SENDER_PKG, context.getPackageName());
        intent.setPackage(context.getPackageName());
        // The request code is the notification id, so each message gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT makes a new message with the same id replace the extras of the old
        // one.
        PendingIntent pending = PendingIntent.getBroadcast(context,
                id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        n.setLatestEventInfo(context, contentTitle, contentText, pending);
        return n;
    }
}
