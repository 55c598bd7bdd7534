package com.alipay.iot.sdk.utils;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;

public class DeviceManager {
    private static final String TAG = "DeviceManger";
    private static DeviceManager mInstance = null;

    /**
     * The instance is created lazily with no locking, so two threads calling this at the same time
     * can each build their own instance.
     */
    public static DeviceManager getInstance() {
        if (null == mInstance) {
            mInstance = new DeviceManager();
        }
        return mInstance;
    }

    public String getBuildVersionRelease() {
        // This vendor property takes precedence, and Build.VERSION.RELEASE is used only when the
        // property is absent or all whitespace.
        String buildVer = getSystemProperty("ro.alipayiot.build.version", "");
        if (isBlank(buildVer)) {
            buildVer = Build.VERSION.RELEASE;
        }
        return buildVer;
    }

    private String getSystemProperty(String key, String defValue) {
        try {
            // SystemProperties is reached by reflection; if the lookup or the call throws,
            // defValue is returned instead.
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", new Class<?>[]{String.class, String.class});
            return (String) (method.invoke(spClz, key, defValue));
        } catch (Exception e) {
            Log.d(TAG, "get system property failed: " + e.getMessage(), e);
        }
        return defValue;
    }

    public String getCpuIdProfile() {
        // The platform is resolved again on every call and is not cached, so each call reads the
        // system properties once more.
        int platformId = platformIdAdapter();
        return getCpuId(platformId);
    }

    public String getFlashIdProfile() {
        int platformId = platformIdAdapter();
        return getFlashId(platformId);
    }

    /**
     * Returns the characters from index 12 up to, but not including, the last one.
     */
    private static String buildSeed(String value) {
        StringBuilder builder = new StringBuilder();
        // The loop runs only when the length is at least 14; shorter input gives "". For example,
        // a length of 20 keeps indices 12 through 18, which is 7 characters.
        for (int i = 12; i < -1 + value.length(); i++) {
            builder.append(value.charAt(i));
        }
        return builder.toString();
    }


    public String getProductModel() {
        return Build.MODEL;
    }

    public String getProductManufacture() {
        return Build.MANUFACTURER;
    }

    private int platformIdAdapter() {
        // Stays -1 when nothing matches, and then getCpuId and getFlashId return "".
        int platformId = -1;

        String model = getProductModel();
        String product = getSystemProperty("ro.build.product", "");
        String platformStr = getSystemProperty("ro.board.platform", "");
        String device = getSystemProperty("ro.product.device", "");
        String name = getSystemProperty("ro.product.name", "");
        DeviceType[] types = DeviceType.values();

        // A blank board platform alone does not allow matching; at least one of model, product,
        // device or name must be non-empty.
        if (!model.isEmpty() || !product.isEmpty() || !device.isEmpty() || !name.isEmpty()) {
            // The first type in declared order that matches wins, so the order of DeviceType
            // values decides ties, and within one type the model match is tried before the four
            // property checks.
            for (DeviceType type : types) {
                // The model must equal the type's device name exactly, while the property values
                // only need to contain the platform string.
                if (model.equals(type.device())) {
                    platformId = type.id();
                    break;
                } else if (product.contains(type.platform())) {
                    platformId = type.id();
                    break;
                } else if (platformStr.contains(type.platform())) {
                    platformId = type.id();
                    break;
                } else if (device.contains(type.platform())) {
                    platformId = type.id();
                    break;
                } else if (name.contains(type.platform())) {
                    platformId = type.id();
                    break;
                }
            }
        }
        Log.d(TAG, "platformId = " + platformId);
        return platformId;
    }

    /**
     * get flash id
     */
    private String getFlashId(int platformId) {
        String flashId = "";
        Log.i(TAG, "getFlashId based platformId: " + platformId);

        // Each id group maps to a single file path, and getCpuId uses the same grouping, so
        // changing a group here means changing it there too.
        if (platformId == DeviceType.F1.id() || platformId == DeviceType.RK.id()) {
            flashId = getFlashIdFromRK();
        } else if (platformId == DeviceType.F4.id() || platformId == DeviceType.QCOM.id() || platformId == DeviceType.SUNMI.id()) {
            flashId = getFlashIdFromQcom();
        } else if (platformId == DeviceType.MARIO.id() || platformId == DeviceType.MTK.id()) {
            flashId = getFlashIdFromMtk();
        } else {
            flashId = "";
        }
        Log.i(TAG, "getFlashId flashId: " + flashId);
        return flashId;
    }

    private String getFlashIdFromRK() {
        String flashIdStr = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/block/mmcblk1/device/cid");
            if (pp != null) {
                ir = new InputStreamReader(pp.getInputStream());
                input = new LineNumberReader(ir);
                // Only the first line of the cat output is used; if there is no output, the id
                // stays "".
                String line = input.readLine();
                if (null != line) {
                    flashIdStr = line;
                }
            }
        } catch (Exception ex) {
            AlipayIoTLogger.e(TAG, "getFlashIdFromRK Exception: " + ex.getMessage());
        } finally {
            try {
                // The reader is closed before the LineNumberReader that wraps it; the second close
                // then acts on a stream that is already closed.
                if (ir != null) {
                    ir.close();
                }
            } catch (IOException e) {
                AlipayIoTLogger.e(TAG, "getFlashIdFromRK Exception: " + e.getMessage());
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                AlipayIoTLogger.e(TAG, "getFlashIdFromRK Exception: " + e.getMessage());
            }
        }
        Log.i(TAG, "getFlashIdFromRK flashIdStr: " + flashIdStr);
        // The result of this check is discarded; a blank id is still returned as read.
        isValidValue(flashIdStr);
        return flashIdStr;
    }

    private String getFlashIdFromQcom() {
        String flashIdStr = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/bus/mmc/devices/mmc0:0001/cid");
            if (pp != null) {
                ir = new InputStreamReader(pp.getInputStream());
                input = new LineNumberReader(ir);
                String line = input.readLine();
                if (null != line) {
                    flashIdStr = line;
                }
            }
        } catch (Exception ex) {
            AlipayIoTLogger.e(TAG, "getFlashIdFromQcom Exception: " + ex.getMessage());
        } finally {
            try {
                if (ir != null) {
                    ir.close();
                }
            } catch (IOException e) {
                AlipayIoTLogger.e(TAG, "getFlashIdFromQcom Exception: " + e.getMessage());
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                AlipayIoTLogger.e(TAG, "getFlashIdFromQcom Exception: " + e.getMessage());
            }
        }
        Log.i(TAG, "getFlashIdFromQcom flashIdStr: " + flashIdStr);
        isValidValue(flashIdStr);
        return flashIdStr;
    }

    private String getFlashIdFromMtk() {
        String flashIdStr = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/block/mmcblk0/device/cid");
            if (pp != null) {
                ir = new InputStreamReader(pp.getInputStream());
                input = new LineNumberReader(ir);
                String line = input.readLine();
                if (null != line) {
                    flashIdStr = line;
                }
            }
        } catch (Exception ex) {
            AlipayIoTLogger.e(TAG, "getFlashIdFromMtk Exception: " + ex.getMessage());
        } finally {
            try {
                if (ir != null) {
                    ir.close();
                }
            } catch (IOException e) {
                AlipayIoTLogger.e(TAG, "getFlashIdFromMtk Exception: " + e.getMessage());
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                AlipayIoTLogger.e(TAG, "getFlashIdFromMtk Exception: " + e.getMessage());
            }
        }
        Log.i(TAG, "getFlashIdFromMtk flashIdStr: " + flashIdStr);
        isValidValue(flashIdStr);
        return flashIdStr;
    }

    private boolean isValidValue(String val) {
        return !isBlank(val);
    }

    /**
     * Treats null, an empty string, and a string made only of whitespace as blank.
     */
    public boolean isBlank(String sequence) {
        if (null == sequence) {
            return true;
        }
        int l = sequence.length();
        if (l == 0) {
            return true;
        }
        for (int i = 0; i < l; i++) {
            if (!Character.isWhitespace(sequence.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * get cpu info
     */
    private String getCpuId(int platformId) {
        String cpuAddress = "";
        Log.i(TAG, "getCpu based platformId: " + platformId);
        if (platformId == DeviceType.F1.id() || platformId == DeviceType.RK.id()) {
            cpuAddress = getCpuIdFromRK();
        } else if (platformId == DeviceType.F4.id() || platformId == DeviceType.QCOM.id() || platformId == DeviceType.SUNMI.id()) {
            cpuAddress = getCpuIdFromQcom();
        } else if (platformId == DeviceType.MARIO.id() || platformId == DeviceType.MTK.id()) {
            cpuAddress = getCpuIdFromMtk();
        } else {
            cpuAddress = "";
        }
        Log.i(TAG, "getCpu cpuId: " + cpuAddress);
        return cpuAddress;
    }


    private String getCpuIdFromRK() {
        String cpuAddress = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            if (pp != null) {
                ir = new InputStreamReader(pp.getInputStream());
                input = new LineNumberReader(ir);
                // Reads at most 99 lines and stops at the first one containing "Serial"; the text
                // after its first colon, trimmed, is the id.
                for (int i = 1; i < 100; i++) {
                    String str = input.readLine();
                    if (str != null) {
                        if (str.contains("Serial")) {
                            // With no colon, indexOf gives -1, so substring starts at 0 and the
                            // whole line is kept.
                            cpuAddress = str.substring(str.indexOf(":") + 1,
                                    str.length()).trim();
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            AlipayIoTLogger.e(TAG, "getCpuIdFromRK Exception: " + ex.getMessage());
        } finally {
            try {
                if (ir != null) {
                    ir.close();
                }
            } catch (IOException e) {
                AlipayIoTLogger.e(TAG, "getCpuIdFromRK Exception: " + e.getMessage());
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                AlipayIoTLogger.e(TAG, "getCpuIdFromRK Exception: " + e.getMessage());
            }
        }
        Log.i(TAG, "getCpuIdFromRK cpuAddress: " + cpuAddress);
        // Only this RK path returns "" for a value that fails the CPU check; the Qcom and Mtk
        // paths call the check and drop its result, so they return whatever was read.
        if (isValidCPUValue(cpuAddress)) {
            return cpuAddress;
        }
        return "";
    }

    private String getCpuIdFromQcom() {
        String cpuAddress = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/devices/soc0/serial_number");
            if (pp != null) {
                ir = new InputStreamReader(pp.getInputStream());
                input = new LineNumberReader(ir);
                String str = input.readLine();
                if (str != null) {
                    cpuAddress = str;
                }
            }
        } catch (Exception ex) {
            AlipayIoTLogger.e(TAG, "getCpuIdFromQcom Exception: " + ex.getMessage());
        } finally {
            try {
                if (ir != null) {
                    ir.close();
                }
            } catch (IOException e) {
                AlipayIoTLogger.e(TAG, "getCpuIdFromQcom Exception: " + e.getMessage());
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                AlipayIoTLogger.e(TAG, "getCpuIdFromQcom Exception: " + e.getMessage());
            }
        }
        Log.i(TAG, "getCpuIdFromQcom cpuAddress: " + cpuAddress);
        isValidCPUValue(cpuAddress);
        return cpuAddress;
    }

    private String getCpuIdFromMtk() {
        String cpuAddress = "";
        InputStream is = null;
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/device-tree/chosen/atag,devinfo");
            if (process != null) {
                byte[] dataStr = new byte[64];
                is = process.getInputStream();
                // A single read may return fewer than 64 bytes; the rest of the buffer keeps its
                // zero fill, and those zeros are then turned into hex like real data.
                is.read(dataStr, 0, 64);
                StringBuilder builder = new StringBuilder();
                // Bytes 52 to 59 of the first 64 read become the id, each as unpadded hex: a byte
                // of 0x0A gives "a", not "0a", so the result runs from 8 to 16 characters and
                // different byte runs can give the same text.
                for (int i = 52; i < 60; i++) {
                    int mValue = dataStr[i] & 0x000000FF;
                    builder.append(Integer.toHexString(mValue));
                }
                if (builder.length() > 0) {
                    cpuAddress = builder.toString();
                }
            }
        } catch (Exception ex) {
            AlipayIoTLogger.e(TAG, "getCpuIdFromMtk Exception: " + ex.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                AlipayIoTLogger.e(TAG, "getCpuIdFromMtk Exception: " + e.getMessage());
            }
        }
        Log.i(TAG, "getCpuIdFromMtk cpuAddress: " + cpuAddress);
        isValidCPUValue(cpuAddress);
        return cpuAddress;
    }


    /**
     * A value counts only if it is not blank and not one character repeated: "0000" and "ffff"
     * fail, "0001" passes, and a one-character value always fails.
     */
    private boolean isValidCPUValue(String val) {
        if (isBlank(val)) {
            return false;
        }
        char first = val.charAt(0);
        for (int i = 1; i < val.length(); ++i) {
            if (val.charAt(i) != first) {
                return true;
            }
        }
        return false;
    }
}
