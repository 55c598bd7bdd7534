/*
 * Handler base that holds its owner only through weak references and, for each message, checks
 * them in order: the main activity, then a plain activity, then a fragment. If the first live
 * owner found is not finishing or being removed, onMessage gets msg.what as its tag; otherwise it
 * gets -11111, so subclasses can skip work for a screen that is gone. The constructor fills only
 * mainActivityRef, so the other two stay null unless a subclass sets them.
 */
package app.kitchen;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity;

import java.lang.ref.WeakReference;

public abstract class BaseHandler extends Handler {
    protected WeakReference<BaseMainActivity> mainActivityRef;
    protected WeakReference<Activity> activityRef;
    protected WeakReference<Fragment> fragmentRef;

    public BaseHandler(BaseMainActivity baseMainActivity) {
        mainActivityRef = new WeakReference<BaseMainActivity>(baseMainActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mainActivityRef != null && mainActivityRef.get() != null && !mainActivityRef.get().isFinishing()) {
            onMessage(msg, msg.what);
        }else if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            onMessage(msg, msg.what);
        }else if(fragmentRef != null && fragmentRef.get() != null && !fragmentRef.get().isRemoving()){
            onMessage(msg, msg.what);
        }else{
            // No owner is alive, yet the message is still delivered, marked with the fixed tag
            // -11111 in place of msg.what.
            onMessage(msg, -11111);
        }
    }

    public abstract void onMessage(Message msg, int tagId);
}
