/*
 * Builds, caches and returns one device identifier for the app. getDeviceId first returns the
 * shared deviceId field. If that is empty it tries the value stored through AppSettings. Only
 * after both are empty does it combine ANDROID_ID, the serial from getSerialNumber and a UUID from
 * getBuildInfoUuid, append the package name, and pass the result through CryptoUtil2.encrypt. When
 * none of those three parts is found, a random UUID is used instead, and only that random value is
 * written back to AppSettings.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import log.Logger2;
import settings.AppSettings;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 设备 ID 工具类，生成或获取基于设备硬件信息的唯一 ID。
 *
 */
public class DeviceIdUtil {

    /**
     * Static cache shared by every call; once it is non-empty, getDeviceId returns it without
     * reading settings or hardware again.
     */
    public static String deviceId; // 缓存的设备 ID

    /**
     * 通过 ANDROID_ID 获取设备 ID。
     *
     * @param context 上下文
     * @return ANDROID_ID 字符串，异常时返回空字符串
     */
    private static String getAndroidId(Context context) {
        try {
            // Any exception yields "", which getDeviceId treats like a missing ANDROID_ID; a null
            // result is handled by the same length check.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取设备唯一 ID。
     * <p>
     * 优先级：
     * 1. 返回缓存的 deviceId。
     * 2. 从偏好设置读取。
     * 3. 生成包含 ANDROID_ID、SERIAL、UUID 和包名的 ID，若无硬件信息则生成随机 UUID。
     *
     * @return 设备唯一 ID
     */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        // Overwrites the cache with the stored value even when that is empty, so an empty setting
        // falls through to the build steps below.
        deviceId = AppSettings.getLocalDeviceUid();

        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        StringBuilder sbDeviceId = new StringBuilder();
        // ANDROID_ID
        String id = getAndroidId(ManagerApp.getInstance());
        String serial = getSerialNumber();
        // getBuildInfoUuid returns "" on failure, so the replace still works and the UUID part is
        // simply skipped.
        String info = getBuildInfoUuid().replace("-", "");
        if (id != null && id.length() > 0) {
            sbDeviceId.append(id);
            Logger2.debug("jcs---->getDeviceId  androidid = " + id);
            // Each part found is followed by "|". With ANDROID_ID "abc" and serial "XYZ" the
            // builder holds "abc|XYZ|".
            sbDeviceId.append("|");
        }
        if (serial != null && serial.length() > 0) {
            sbDeviceId.append(serial);
            Logger2.debug("jcs---->getDeviceId  serial = " + serial);
            sbDeviceId.append("|");
        }
        if (info != null && info.length() > 0) {
            Logger2.debug("jcs---->getDeviceId  uuid = " + info);
            // The UUID is appended only when neither ANDROID_ID nor serial was added; otherwise it
            // is only logged.
            if (StringUtil2.isBlank(sbDeviceId.toString()))
                sbDeviceId.append(info);
        }

        if (sbDeviceId.length() > 0) {
            // A separator is added before the package name even after a trailing one, so
            // "abc|XYZ|" becomes "abc|XYZ||pkg", while a UUID-only builder becomes "uuid|pkg".
            sbDeviceId.append("|");
            sbDeviceId.append(ManagerApp.getInstance().getPackageName());
            Logger2.debug("jcs---->sbDeviceId = " + sbDeviceId.toString());
            deviceId = CryptoUtil2.encrypt(sbDeviceId.toString());
            Logger2.debug("jcs---->deviceId = " + deviceId);
            return deviceId;
        } else {
            // Reached only when all three parts were missing, so deviceId is still empty here; the
            // random UUID without hyphens is 32 hex characters.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                AppSettings.setLocalDeviceUid(deviceId);
            }
            return deviceId;
        }
    }

    /**
     * 获取基于设备硬件信息的 UUID。
     *
     * @return UUID 字符串，异常时返回空字符串
     */
    private static String getBuildInfoUuid() {
        try {
            String serial = Build.SERIAL;
            // A fixed prefix followed by eight single digits, each the length of a Build field mod
            // 10; for example a BOARD of length 12 contributes "2".
            String m_szDevIDShort = "3883756" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                    + Build.DEVICE.length() % 10 + Build.HARDWARE.length() % 10 + Build.ID.length() % 10
                    + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + serial.length() % 10;
            // The two String hash codes are int values widened to long and become the UUID's high
            // and low halves. A null Build.SERIAL throws inside the try, and the method then
            // returns "".
            UUID uuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
            return uuid.toString(); // 不需要替换掉 "-",因为在getDeviceId已经去掉了
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备序列号。
     * <p>
     * 1. 优先通过反射获取 SystemProperties 的 ro.serialno 和 ro.boot.serialno。
     * 2. 回退到 Build.SERIAL，过滤无效值。
     *
     * @return 序列号字符串，无法获取时返回空字符串
     */
    public static String getSerialNumber() {
        String serial = "";
        String buildSerial = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored; any
            // reflection failure leaves buildSerial empty.
            buildSerial = (String) get.invoke(c, "ro.serialno");
            //若没获取到，尝试在bootloader中获取
            if (StringUtil2.isEmpty(buildSerial)) {
                // Second property, read only when the first returned nothing.
                buildSerial = (String) get.invoke(c, "ro.boot.serialno");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(buildSerial)) {
            // Used when reflection failed or both properties were empty.
            buildSerial = Build.SERIAL;
        }

        // 过滤无效的序列号
        if (!Build.UNKNOWN.equals(buildSerial)) {
            // When the value equals Build.UNKNOWN, serial stays "", so getDeviceId skips the
            // serial part.
            serial = buildSerial;
        }
        Logger2.debug("jcs---->getSERIAL = " + serial);
        return serial;
    }
}
