/*
 * Builds and caches device identifiers and reports device, build and SIM details for the app.
 * getUid and generateGID first return a value stored in preferences when there is one. Otherwise
 * they join space-stripped hardware and telephony values and hash them, hash a random UUID when
 * nothing was readable, and save the result for later calls. getUid records in the static mGenType
 * which branch produced the uid, and getUidGenType reads it after calling getUid. The other
 * methods read Build fields, TelephonyManager, system properties, the common.properties asset or
 * the filesystem, and getDeviceModel and getDeviceId cache their first usable value in
 * preferences.
 */
package com.sohu.sohuacademy.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.sohu.sdk.common.toolbox.EncodeUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.NetworkUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohuacademy.preference.PreferenceTools;
import com.sohu.sohuacademy.system.PropertiesHelper;
import com.sohu.sohuacademy.system.SohuApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

public class DeviceInfoUtils {

    /*
     * 获取MD5加密过的手机标识
     * 
     * 加密过程： 1、IMEI+IMSI+CPU序列号+HW序列号 2、都拿不到用随机数替代 3、加密用MD5
     * 4、存入preference，如果存在就直接返回
     */
    private static final String OSTYPE = "02";// 系统类型
    /**
     * OSTYPE, MODELTYPE and APPID are joined in that order as the fixed 10-character head of every
     * generated gid.
     */
    private static final String MODELTYPE = "ffff";// 终端型号
    private static final String APPID = "1074";// appid
    /**
     * Matched against the whole CPU serial, so only a value made entirely of zeros, e.g.
     * "0000000000000000", is treated as missing.
     */
    private static final String REGEX_ONE_MORE_ZERO = "0+";// 为0匹配
    public static final String ANDROID_SYS = "android";// android系统
    /**
     * Passed as the default to the ro.serialno lookup; getHWSerialNumber treats this value as no
     * serial and returns null.
     */
    private static final String UNKNOWN_HW_SERIALNO = "unknown"; // HW序列号未知
    private static final String TAG = DeviceInfoUtils.class.getSimpleName();

    /**
     * Values reported by getUidGenType, one for each branch of getUid plus UID_GEN_TYPE_UNKNOW.
     */
    public static final int UID_GEN_TYPE_RANDOM = 0;
    public static final int UID_GEN_TYPE_DEVICE = 1;
    public static final int UID_GEN_TYPE_LOCAL_SAVED = 2;
    public static final int UID_GEN_TYPE_UNKNOW = -1;

    /**
     * Static for the process and written only by getUid, so it describes the latest getUid call
     * and stays UID_GEN_TYPE_UNKNOW until the first one.
     */
    private static int mGenType = UID_GEN_TYPE_UNKNOW;// uid标识的生成类型

    /**
     * 获得uid
     */
    public static String getUid(Context context) {
        // A stored uid is returned unchanged, so the id stays the same across launches once it has
        // been saved.
        String uid = PreferenceTools.getUid(context);
        if (!TextUtils.isEmpty(uid)) {
            // 本地有保存uid
            mGenType = UID_GEN_TYPE_LOCAL_SAVED;
        } else {
            TelephonyManager telephonyManager = null;
            String imei = null;
            String imsi = null;
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
                imsi = telephonyManager.getSubscriberId();
            }
            String cpusn = getCPUSerialNumber();
            String hwsn = getHWSerialNumber(context);
            // removeSpaceString maps null or empty parts to "", so a missing source simply drops
            // out; e.g. with IMSI null the input is IMEI + CPU serial + HW serial.
            String result = removeSpaceString(imei) + removeSpaceString(imsi) + removeSpaceString(cpusn)
                    + removeSpaceString(hwsn);
            // Empty only when all four sources are null or blank, in which case a random UUID is
            // hashed instead.
            if (!TextUtils.isEmpty(result)) {
                uid = EncodeUtils.cryptMD5(result);
                mGenType = UID_GEN_TYPE_DEVICE;// 根据硬件信息生成的uid
            } else {
                uid = EncodeUtils.cryptMD5(UUID.randomUUID().toString());
                mGenType = UID_GEN_TYPE_RANDOM;// 随机生成uid
            }
            // Once the preferences return this value, the next getUid call takes the stored branch
            // and reports UID_GEN_TYPE_LOCAL_SAVED.
            PreferenceTools.updateUid(context, uid);// 保存UID
        }
        return uid;
    }

    /**
     * 组装gid
     * 
     * @param context
     * @return
     */
    public static String generateGID(Context context) {
        String gid = PreferenceTools.getGid(context);
        if (!TextUtils.isEmpty(gid)) {
            LogUtils.d(TAG, "local saved gid:" + gid);
        } else {
            // One flag per position: IMEI present, IMSI present, MAC present, and last '1' for a
            // random hash or '0' for a device hash. Example: IMEI and MAC readable with IMSI null
            // gives "1010".
            char[] mask = {'0', '0', '0', '0'};
            TelephonyManager telephonyManager = null;
            String imei = null;
            String imsi = null;
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
                imsi = telephonyManager.getSubscriberId();
            }

            // mac地址
            String mac = NetworkUtils.getLocalMacAddress(context);

            if (!TextUtils.isEmpty(removeSpaceString(imei))) {
                mask[0] = '1';
            }

            if (!TextUtils.isEmpty(removeSpaceString(imsi))) {
                mask[1] = '1';
            }

            // checkMacParam strips colons and spaces at the ends, so the same cleaned MAC feeds
            // both the presence flag and the hash input.
            if (!TextUtils.isEmpty(checkMacParam(mac))) {
                mask[2] = '1';
            }

            String result = removeSpaceString(imei) + removeSpaceString(imsi) + checkMacParam(mac);

            if (!TextUtils.isEmpty(result)) {
                // mask末位为0，表示由设备信息生成
                mask[3] = '0';
                // Layout is OSTYPE + MODELTYPE + APPID + mask + hash, a 14-character prefix ahead
                // of the hash; the two branches hash with different EncodeUtils helpers.
                gid = OSTYPE + MODELTYPE + APPID + String.valueOf(mask) + EncodeUtils.getMD5Lower(result);
            } else {
                // mask末位为1，表示随机生成
                mask[3] = '1';
                gid = OSTYPE + MODELTYPE + APPID + String.valueOf(mask)
                        + EncodeUtils.encodeMD5(UUID.randomUUID().toString());
            }
            PreferenceTools.updateGid(context, gid);// 保存GID

            LogUtils.d(TAG, "imei:" + imei + ",\n" + "imsi:" + imsi + ",\n" + "mac:" + mac + ",\n" + "mask:"
                    + String.valueOf(mask) + ",\n" + "result:" + result + ",\n" + "gid:" + gid);
        }
        return gid;
    }

    /**
     * 取CPU序列号
     */
    public static String getCPUSerialNumber() {
        String cpuinfo = "";
        String result = "";
        try {
            // Runs cat on /proc/cpuinfo as a child process and appends its stdout in chunks of up
            // to 1024 bytes until end of stream.
            String[] args = new String[] {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            int len;
            while ((len = in.read(re)) != -1) {
                cpuinfo = cpuinfo + new String(re, 0, len);
            }
            // Takes the 17 characters after the first ": " that follows "Serial". Line breaks
            // inside that span are stripped below. With no Serial line the result stays "".
            int serialIndex = cpuinfo.indexOf("Serial");
            if (serialIndex >= 0) {
                int valueStart = cpuinfo.indexOf(": ", serialIndex) + 2;
                result = cpuinfo.substring(valueStart, valueStart + 17);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        result = result.replace("\n", "").replace("\r", "");
        // An all-zero serial is reported as null, and getUid's removeSpaceString then leaves it
        // out of the uid input.
        if (result.matches(REGEX_ONE_MORE_ZERO)) {
            result = null;
        }
        return result;
    }

    /*
     * 取HW序列号，读取系统属性ro.serialno，并在前面拼接机型信息，总长度不超过20
     */
    public static String getHWSerialNumber(Context context) {
        String serialnum = null;
        try {
            // SystemProperties is not public API, so it is reached by reflection; any exception is
            // caught below and leaves serialnum as it was, possibly null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serialnum = (String) (get.invoke(c, "ro.serialno", UNKNOWN_HW_SERIALNO));
            if (!UNKNOWN_HW_SERIALNO.equals(serialnum)) {
                // MI 二 Pro移动版
                // serialno：a6339c60 na-MI 二 Pro移动版-xiaomi
                // model:XiaomiMI 二 Pro移动版 na-MI 二 Pro移动版-xiaomi
                String[] ida = android.os.Build.MODEL.replaceAll(" ", "").split("-");
                String deviceId = ida[ida.length - 1];
                int didLength = deviceId.length();
                int snLength = serialnum.length();

                // Caps the result at 20 characters by trimming the model piece: a 15-character
                // piece with an 8-character serial keeps the piece's first 12, and 12 + 8 = 20.
                if (didLength + snLength > 20) {
                    serialnum = deviceId.substring(0, 20 - snLength) + serialnum;
                } else {
                    serialnum = deviceId + serialnum;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (UNKNOWN_HW_SERIALNO.equals(serialnum)) {
            serialnum = null;
        }
        return serialnum;
    }

    /**
     * 用于生成gid,过滤加密参数内容的空格
     * 
     * @param str
     * @return
     */
    private static String removeSpaceString(String str) {
        // Trims the value and removes every space; null or empty gives "", so the concatenations
        // never contain the text "null".
        return TextUtils.isEmpty(str) ? "" : str.trim().replaceAll(" ", "");
    }

    private static String checkMacParam(String str) {
        // MAC counterpart of removeSpaceString: trims the value and drops every colon, and null or
        // empty gives "".
        return TextUtils.isEmpty(str) ? "" : str.trim().replaceAll(":", "");
    }

    /**
     * 获得app版本号
     */
    public static String getAppVersion() {
        // Uses the application singleton's context, so callers pass none; returns the manifest
        // versionName, or "" after logging when the package lookup fails.
        Context _context = SohuApplication.getInstance().getApplicationContext();
        try {
            PackageInfo packInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        LogUtils.e(TAG, "getAppVersion NameNotFoundException !!!");
        return "";
    }

    /**
     * 获得手机制造商
     */
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * 获得手机型号,返回一个存储设备型号的字符串 设备的名字，例如：“Nexus S”。
     */
    public static String getDeviceModel(Context context) {
        // Build.MODEL is stored in preferences on first use, and later calls return the stored
        // model rather than reading Build again.
        String deviceModel = PreferenceTools.getDeviceModel(context);
        if (StringUtils.isEmpty(deviceModel)) {
            deviceModel = android.os.Build.MODEL;
            PreferenceTools.updateDeviceModel(context, deviceModel);
        }
        return deviceModel;
    }

    /**
     * 获得uid标识的生成类型
     * 
     * @param context
     */
    public static int getUidGenType(Context context) {
        // Calls getUid first so that mGenType is set. An empty uid reports UID_GEN_TYPE_UNKNOW,
        // and a call after the uid has been saved reports UID_GEN_TYPE_LOCAL_SAVED.
        String uid = getUid(context);
        return StringUtils.isEmpty(uid) ? UID_GEN_TYPE_UNKNOW : mGenType;
    }

    /**
     * Asset path read through PropertiesHelper by both getPartnerNo and getBuildNo.
     */
    private static final String FILE_COMMON_PROPERTIES = "/assets/common.properties";

    public static String getPartnerNo() {
        String partnerNo = PropertiesHelper.getValueA(FILE_COMMON_PROPERTIES, PropertiesHelper.PARTNERNO);
        // When the property holds the literal "@token@", "93" is returned in its place.
        if ("@token@".equals(partnerNo)) {
            // 如果拿不到这个参数，默认填充为93
            partnerNo = "93";
        }
        return partnerNo;
    }

    /**
     * 获取build号，拿不到时用当前时间，日期格式"MMddHHmm"
     */
    public static String getBuildNo() {
        String buildNo = PropertiesHelper.getValueA(FILE_COMMON_PROPERTIES, PropertiesHelper.BUILDNO);
        if ("@token@".equals(buildNo)) {
            // Fallback value is the current local time as two-digit month, day, hour and minute,
            // eight characters in all.
            SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmm");
            buildNo = String.valueOf(sdf.format(new Date(System.currentTimeMillis())));
        }
        return buildNo;
    }

    /**
     * 获得手机系统版本号
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获得手机IMEI号
     */
    public static String getDeviceId(Context context) {
        String deviceId = PreferenceTools.getDeviceId(context);
        // A non-blank cached IMEI is returned as is. Otherwise the IMEI is read fresh and saved
        // only if it is non-blank, so a missing IMEI returns "" and is read again on the next
        // call.
        if (!StringUtils.isNotBlank(deviceId)) {
            deviceId = getIMEINoCache(context);
            if (StringUtils.isNotBlank(deviceId)) {
                PreferenceTools.updateDeviceId(context, deviceId);
            } else {
                deviceId = "";
            }
        }
        return deviceId;
    }

    public static String getIMEINoCache(Context context) {
        String deviceId;
        // Never returns null: a missing TelephonyManager and a null device id both give "".
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            LogUtils.e(TAG, "[NetTools|getDeviceId]Error, cannot get TelephonyManager!");
            deviceId = "";
        } else {
            deviceId = (tm.getDeviceId());
            if (deviceId == null) {
                deviceId = "";
            }
        }
        return deviceId;
    }

    /**
     * 获得手机的运营商代码
     */
    public static String getMobileNetwrokCode(Context context) {
        String mnc = "-2";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String IMSI = telephonyManager.getSubscriberId();
            // IMSI号前面3位是MCC，紧接着2到3位是MNC
            // 中国移动 0
            // 中国联通 1
            // 中国电信 2-4
            if (IMSI != null) {
                // Compares the first five digits of the IMSI and returns the last two digits of
                // the matched prefix, e.g. "46002..." gives "02". A null IMSI, no TelephonyManager
                // or any other prefix leaves "-2".
                if (IMSI.startsWith("46000")) {
                    mnc = "00";
                } else if (IMSI.startsWith("46002")) {
                    mnc = "02";
                } else if (IMSI.startsWith("46001")) {
                    mnc = "01";
                } else if (IMSI.startsWith("46003")) {
                    mnc = "03";
                }
            }
        }
        return mnc;
    }

    /**
     * 获得ANDROID_ID(设备上第一次启动时的64位数，只要不恢复出厂设置就一直不会变)
     */
    public static String getAndroid_id(Context context) {
        // Returns the Settings.Secure value as it is, including null.
        String androidid = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        if (androidid == null) {
            androidid = null;
        }
        return androidid;
    }

    /**
     * 获得IMSI
     */
    public static String getIMSINoCache(Context context) {
        String IMSINo;
        // Same null handling as getIMEINoCache, applied to the subscriber id; the log text is
        // shared with that method.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            LogUtils.e(TAG, "[NetTools|getDeviceId]Error, cannot get TelephonyManager!");
            IMSINo = "";
        } else {
            IMSINo = (tm.getSubscriberId());
            if (IMSINo == null) {
                IMSINo = "";
            }
        }
        return IMSINo;
    }

    /**
     * android获得当前手机是否root 方法在/system/bin目录下以及其他目录寻找是否有su这个文件
     */
    public static boolean isRootSystem() {
        try {
            // Root is assumed when a file named su exists in any of these five directories; the
            // loop returns on the first match, and any exception gives false.
            String[] suSearchPaths =
                    {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
            for (int i = 0; i < suSearchPaths.length; i++) {
                File file = new File(suSearchPaths[i] + "su");
                if (file != null && file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取手机号码，并打印sim卡相关信息
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Collects SIM fields only to log them one per line; the value under "phone imei" comes
        // from getSimSerialNumber, and the returned number is read again from TelephonyManager.
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("phone number", tm.getLine1Number());
        maps.put("phone type", String.valueOf(tm.getPhoneType()));
        maps.put("phone operator", tm.getSimOperator());
        maps.put("phone operatorname", tm.getSimOperatorName());
        maps.put("phone imei", tm.getSimSerialNumber());
        for (Iterator<String> it = maps.keySet().iterator(); it.hasNext();) {
            String keyTemp = it.next();
            LogUtils.d(TAG, keyTemp + " is : " + maps.get(keyTemp));
        }
        return tm.getLine1Number();
    }

}
