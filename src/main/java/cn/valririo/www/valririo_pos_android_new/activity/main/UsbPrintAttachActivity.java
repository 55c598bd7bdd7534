/*
 * Activity that only logs its creation and finishes immediately, so it never shows any content.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.app.Activity;
import android.os.Bundle;

import app.log.SdkLogger;

public class UsbPrintAttachActivity extends Activity {
    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SdkLogger.getInstance().debug("UsbPrintAttachActivity onCreate");
        finish();
    }
}
