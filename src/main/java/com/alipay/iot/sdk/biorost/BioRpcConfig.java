/*
 * Resolves the backend environment, picks matching RPC and MQTT endpoints, and supplies the
 * app-info, signing and log callbacks the transport layer plugs into. getConfig reads the
 * environment and routing values from a settings content provider, and they are cached in static
 * fields, so every instance shares them. getRpcHost and getMqttHost both branch on getEnv's result
 * and fall back to the release endpoints for any value they do not recognise. The nested classes
 * are independent adapters: one reports device identity, one delegates signing to the security
 * API, and one forwards transport log levels to the SDK logger.
 */
package com.alipay.iot.sdk.biorost;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.android.iot.iotsdk.transport.bifrost.api.BifrostAppInfoCallback;
import com.alipay.android.iot.iotsdk.transport.bifrost.api.BifrostHostInfo;
import com.alipay.android.iot.iotsdk.transport.bifrost.api.BifrostLogCatCallback;
import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.sdk.utils.AlipayIoTLogger;
import com.alipay.mobile.common.netsdkextdependapi.security.SecurityManager;
import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;

public class BioRpcConfig {

    private static BioRpcConfig mInstance;
    //从配置 provider 获取到的env
    private static String mEnv;
    //从配置 provider 获取到的sofa通道
    private static String mSofaRouter;

    //可能存在的key
    private static final String KEY_SOFA_ROUTER = "sofa_router";
    /**
     * Reported as the app id by BioAppInfoCallbackImpl.
     */
    public static final String SDK_COM_PRODUCT_KEY = "IoTSvcStd_Component_A";
    // 环境配置
    public static final String ENV_DEV = "dev";
    public static final String ENV_SIT = "sit";
    public static final String ENV_PRE = "pre";
    public static final String ENV_ONLINE = "online";

    /**
     * Fixed RPC endpoints, one per environment, which getRpcHost returns as shared instances. All
     * use port 443 except the dev entry, which uses port 80 and is the only one built with false
     * as the third argument.
     */
    private BifrostHostInfo RPC_REL =
            new BifrostHostInfo("iotapi.alipay.com:443", "", true);
    private BifrostHostInfo RPC_PRE =
            new BifrostHostInfo("iotapipre.alipay.com:443", "", true);
    private BifrostHostInfo RPC_SIT =
            new BifrostHostInfo("iothub.test.alipay.net:443", "", true);
    private BifrostHostInfo RPC_DEV =
            new BifrostHostInfo("iothub.stable.alipay.net:80", "", false);

    //home config provider
    private static final String getConfig(Context context, String key) {
        // Queries the given key under /config/ of the settings provider and returns the value
        // column. A null cursor or an empty result yields an empty string, while exceptions from
        // the resolver propagate to the callers, which catch them.
        String CONTENT_URI = "content://com.alipay.android.phone.inside.unisetting.UniContentProvider";
        String result = "";
        Cursor c = context.getContentResolver().query(Uri.parse(CONTENT_URI + "/config/" + key),
                null, null, null, null);
        if (c != null) {
            // Only the first row is read and any further rows are ignored; the cursor is closed on
            // both the found and the not-found path.
            if (c.moveToNext()) {
                result = c.getString(c.getColumnIndex("value"));
            }
            c.close();
        }
        return result;
    }

    public static BioRpcConfig getInstance() {
        if (mInstance == null) {
            mInstance = new BioRpcConfig();
        }
        return mInstance;
    }

    //获取环境，dev，sit，pre，online
    public final String getEnv(Context context) {
        // The cache is filled only by a non-empty result, so an empty or missing setting is
        // queried again on every call. If the query throws, mEnv keeps its previous value, which
        // is null before any success, and that null is returned.
        if (TextUtils.isEmpty(mEnv)) {
            try {
                mEnv = getConfig(context, "env");
            } catch (Exception e) {
                AlipayIoTLogger.e("BioConfig, getEnv exception", "");
            }
        }
        return mEnv;
    }


    public BifrostHostInfo getMqttHost(Context context) {
        // A new host object is built on each call. For example, env "sit" gives port 8883. Dev is
        // the only branch on port 1883 with false as the third argument. Any other value,
        // including null or empty, falls through to the release host on 8883.
        String env = getEnv(context);
        BifrostHostInfo mqttHost;
        if (ENV_DEV.equals(env)) {
            mqttHost = new BifrostHostInfo("iothub.stable.alipay.net:1883", "", false);
        } else if (ENV_SIT.equals(env)) {
            mqttHost = new BifrostHostInfo("iothub.test.alipay.net:8883", "", true);
        } else if (ENV_PRE.equals(env)) {
            mqttHost = new BifrostHostInfo("iothubpre.alipay.com:8883", "", true);
        } else {
            mqttHost = new BifrostHostInfo("iothub.alipay.com:8883", "", true);
        }
        return mqttHost;
    }

    /**
     * 返回的是rpc服务器域名和 port
     */
    public BifrostHostInfo getRpcHost(Context context) {
        BifrostHostInfo host;
        String env = getEnv(context);
        // Unlike getMqttHost, this returns the shared field instances. A null env fails every
        // equals check and selects RPC_REL, the same choice as an explicit online value.
        if (ENV_DEV.equals(env)) {
            host = RPC_DEV;
        } else if (ENV_SIT.equals(env)) {
            host = RPC_SIT;
        } else if (ENV_PRE.equals(env)) {
            host = RPC_PRE;
        } else if (ENV_ONLINE.equals(env)) {
            host = RPC_REL;
        } else {
            host = RPC_REL;
        }
        return host;
    }


    //获取sofa通道
    public final String getSofaRouter(Context context) {
        // Caches the same way as getEnv: only a non-empty value is kept, and after an exception
        // the previous value, possibly null, is returned.
        if (TextUtils.isEmpty(mSofaRouter)) {
            try {
                mSofaRouter = getConfig(context, KEY_SOFA_ROUTER);
            } catch (Exception e) {
                AlipayIoTLogger.e("EnvUtils", "getSofaRouter exception");
            }
        }
        return mSofaRouter;
    }


    public static class BioAppInfoCallbackImpl implements BifrostAppInfoCallback {
        @Override
        public String getAppId() {
            return BioRpcConfig.SDK_COM_PRODUCT_KEY;
        }

        @Override
        public String getAppKey() {
            return "";
        }

        @Override
        public String getDeviceId() {
            String did = APIManager.getInstance().getDeviceAPI().getDeviceId();
            // A null device id becomes an empty string, while the client version is returned as
            // is.
            return did == null ? "" : did;
        }

        @Override
        public String getClientVersion() {
            return APIManager.getInstance().getVersion();
        }
    }

    public static class BioSecManager implements SecurityManager {
        private static BioSecManager singleton;

        /**
         * Once the instance is set, the unlocked read returns it directly; the re-check under the
         * lock stops two first callers from each creating one.
         */
        public static final BioSecManager getInstance() {
            if (null != singleton) {
                return singleton;
            }

            synchronized (BioSecManager.class) {
                if (null == singleton) {
                    singleton = new BioSecManager();
                }
            }

            return singleton;
        }

        private BioSecManager() {
        }

        @Override
        public SignResult signature(SignRequest signRequest) {
            SignResult signResult = new SignResult(); // 必须先进行new
            // A null request, null content or a null signature all return the fresh result with
            // neither sign nor success set. Only a non-null signature from the security API marks
            // it successful.
            if (signRequest != null && signRequest.content != null) {
                String content = signRequest.content;
                String result = APIManager.getInstance().getSecurityApi().securitySign(content);
                if (result == null) {
                    return signResult;
                }
                signResult.sign = result;
                signResult.setSuccess(true);
            }
            return signResult;
        }

        @Override
        public String getApDid() {
            return "";
        }

        @Override
        public byte[] encrypt(byte[] bytes, String s) throws Exception {
            return new byte[0];
        }

        @Override
        public byte[] encrypt(byte[] bytes) throws Exception {
            if (bytes == null) {
                return new byte[0];
            }
            return bytes;
        }

        @Override
        public String encrypt(String s) throws Exception {
            return s;
        }

        @Override
        public String decrypt(String s) throws Exception {
            return s;
        }

        @Override
        public byte[] decrypt(byte[] bytes) throws Exception {
            if (bytes == null) {
                return new byte[0];
            }
            return bytes;
        }

        @Override
        public byte[] decrypt(byte[] bytes, String s) throws Exception {
            if (bytes == null) {
                return new byte[0];
            }
            return bytes;
        }
    }

    /**
     * Routes transport log levels to the SDK logger: info goes to i, fatal to e, and verbose,
     * debug, warn and error all go to d.
     */
    public static class BifrostLogCatCallbackImpl implements BifrostLogCatCallback {

        @Override
        public void verbose(String s, String s1) {
            AlipayIoTLogger.d(s, s1);
        }

        @Override
        public void debug(String s, String s1) {
            AlipayIoTLogger.d(s, s1);
        }

        @Override
        public void info(String s, String s1) {
            AlipayIoTLogger.i(s, s1);
        }

        @Override
        public void warn(String s, String s1) {
            AlipayIoTLogger.d(s, s1);
        }

        @Override
        public void error(String s, String s1) {
            AlipayIoTLogger.d(s, s1);
        }

        @Override
        public void fatal(String s, String s1) {
            AlipayIoTLogger.e(s, s1);
        }
    }


}
