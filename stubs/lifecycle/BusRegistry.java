// Stand-in for the usage-statistics SDK the app reports page lifecycle and the signed-in account to
// (onResume/onPause of every activity, the account after start-up). The SDK is not available, so
// nothing is recorded or sent.
package lifecycle;

import android.content.Context;

public class BusRegistry {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAccount(String account) {
    }
}
