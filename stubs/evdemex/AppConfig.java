// Stand-in for the Alipay IoT device SDK start-up that EvdeMexHelper runs before BPaaS (the SDK
// is not on a registry and its device service is not installed here): initIot always reports
// failure and iotInited stays false.
package evdemex;

import app.callback.ResultCallback;

class AppConfig {
    static boolean iotInited;

    static void initIot(ResultCallback callback) {
        callback.error("Iot service not installed");
    }
}
