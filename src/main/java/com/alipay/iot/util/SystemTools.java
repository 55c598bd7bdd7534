package com.alipay.iot.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Static helpers for system properties, connectivity, directory creation and version comparison;
 * every method is stateless.
 */
public class SystemTools {
	private final static String TAG = SystemTools.class.getSimpleName();
	
	/**
	 * get system property
	 * @return SystemProperties.get(key)
	 */
	public static String getSystemProperty(String key, String defValue) {
		String ret = defValue;
		try {
			// SystemProperties is hidden from the public SDK, so it is reached by reflection; any
			// failure leaves ret at defValue.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			// The method is static, so the receiver passed to invoke is ignored.
			ret = (String) (get.invoke(c, key, defValue));
		} catch (Exception e) {
			Log.d(TAG, "get system property failed: " + e.getMessage(), e);
		}
		return ret;
	}

	/**
	 * is network available
	 */
	public static boolean isNetworkAvailable(Context context) {
		// The application context is used so the lookup does not depend on the caller's lifetime.
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			return false;
		}

		NetworkInfo network = cm.getActiveNetworkInfo();

		// No active network at all also counts as unavailable.
		if ((network != null) && network.isAvailable()) {
			return true;
		}
		return false;
	}
	
	/**
	 * mkdirs if not exists
	 * @return if file already exists, returns true. otherwise returns result of mkdirs.
	 */
	public static boolean mkDir(String path){
		File addonsFolder = new File(path);
        // An existing plain file at this path also returns true, not only an existing directory.
        if (!addonsFolder.exists()) {
            return addonsFolder.mkdirs();
        }
        return true;
	}
	
	/**
	 * set system property.
	 */
	@SuppressWarnings("unchecked")
	public static void setSystemProperty(String key, String value) {
		// Failures, including a refused write, are only logged; the caller gets no signal.
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method set = c.getMethod("set", String.class, String.class);
			set.setAccessible(true);
			set.invoke(c, key, value);
		} catch (Exception e) {
			Log.d(TAG, "set system property failed: " + e.getMessage(), e);
		}
	}
	
	/**
	 * compare 2 version number
	 * @return
	 * <ul>
	 * 	<li>版本号页数均为3时:
	 * 		<ul>
	 * 			<li>1.2.0 -- 1.1.11 (1.2.0 > 1.1.11)</li>
	 * 			<li>1.3.0 -- 1.2.1 (1.3.0 > 1.2.1)</li>
	 * 			<li>1.1.1 -- 1.1.0 (1.1.1 > 1.1.0)</li>
	 * 			<li>1.1.0 -- 1.0.8 (1.1.0 > 1.0.8)</li>
	 * 		</ul>
	 * 	</li>
	 * 	<li>版本号页数均相同时:
	 * 		<ul>
	 * 			<li>1.20.0 -- 1.2.11 (1.20.0 > 1.2.11)</li>
	 * 			<li>1.3.30 -- 1.3.3 (1.3.30 > 1.3.3)</li>
	 * 			<li>1.2.0 -- 1.1.0 (1.2.0 > 1.1.0)</li>
	 * 			<li>1.3.30 -- 1.3.3 (1.3.30 > 1.3.3)</li>
	 * 		</ul>
	 * 	</li>
	 * 	<li>版本号页数不相同时:
	 * 		    取版本号页数小的要比较版本的每一页
	 * 		    如果这几页都相等那么页数多的版本号大
	 * 		    如果有任何一页大了 那么就认为这个版本号大
	 * 		    需要注意的是上面说的页相等或大于是按字符串比较的
	 * 		<ul>
	 * 			<li>1.1.12 -- 1.1.8 (1.1.12 > 1.1.8)</li>
	 * 			<li>1.0 -- 0.6.6 (1.0 > 0.6.6)</li>
	 * 			<li>1.0.1 -- 1.0 (1.0.1 > 1.0)</li>
	 * 			<li>2.6 -- 2.4.8 (2.6 > 2.4.8)</li>
	 * 			<li>2.6.5 -- 2.4.8 (2.6.5 > 2.4.8)</li>
	 * 			<li>2.6.11 -- 2.4.98 (2.6.11 > 2.4.98)</li>
	 * 		</ul>
	 * 		以上最后一条图示 看源代码逻辑
	 * 	</li>
	 *  <li>for example:</li>
	 *  <ul>
	 *      <li>1.1.12 -- 1.1.12 = 0</li>
	 *      <li>3.1.12 -- 1.1.12 > 0</li>
	 *      <li>1.1.12 -- 3.1.12 < 0</li>
	 *      <li>1 -- 1.1.12 < 0</li>
	 *      <li>1.1.12 -- 1 > 0</li>
	 *      <li>1.1.12 -- 1.2.4 < 0</li>
	 *      <li>1.2 -- 1 > 0</li>
	 *  </ul>
	 * </ul>
	 */
	public static int versionCompare(String version1, String version2) {
        String[] vals1 = version1.split("\\.");
        String[] vals2 = version2.split("\\.");
        // A longer segment counts as larger, and segments of equal length are compared as strings.
        // This equals numeric order only for digit-only segments. Example: "1.20.0" vs "1.2.11"
        // stops at index 1, lengths 2 and 1, so the result is 1. The result is a difference, not
        // just -1, 0 or 1.
        int i = 0;
        // set index to first non-equal ordinal or length of shortest version string
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
          i++;
        }
        // compare first non-equal ordinal number
        if (i < vals1.length && i < vals2.length) {
            int diff = vals1[i].length()-vals2[i].length();
            if (diff!=0){
                return diff;
            }

            int diff_val = vals1[i].compareTo(vals2[i]);
            if (diff_val!=0){
                return diff_val;
            }
        }
        // the strings are equal or one string is a substring of the other
        // e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
        return vals1.length - vals2.length;
	}
}
