/*
 * On receiving its broadcast, opens WelcomeActivity if start-on-boot is enabled in AppSettings or
 * IndustryChecks.isAiWeighing() is true, and otherwise only logs. The intent's action is not
 * checked.
 */
package cn.valririo.www.valririo_pos_android_new.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.util.IndustryChecks;

import settings.AppSettings;

import log.Logger2;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.debug("接收启动广播...");

        boolean startOnBooted = AppSettings.isStartOnBooted();
        if (startOnBooted || IndustryChecks.isAiWeighing()) {
            Intent launchIntent = new Intent(context, WelcomeActivity.class);
            // A receiver's context is not an activity, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            Logger2.debug("开机自启动...");
        } else {
            Logger2.debug("取消开机自启动");
        }
    }
}
