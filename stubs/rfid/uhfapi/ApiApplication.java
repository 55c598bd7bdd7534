// Stand-in for the UHF RFID reader API's rfid.uhfapi.ApiApplication (device SDK, not on a
// registry): keeps the application context the API works in.
package rfid.uhfapi;

import android.content.Context;

public class ApiApplication {
    private static Context appContext;

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
