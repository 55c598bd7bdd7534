package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Activity;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * Base for the settings pages. It notifies closeListener when its view is destroyed.
 */
public abstract class SettingFragment extends BaseFragment {
    protected CloseListener closeListener;
    /**
     * The mode SettingActivity opened the page in.
     */
    protected int mode;

    public SettingFragment() {
        animType = 4;
    }

    public void notifyClose() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void onDestroyView() {
        // Also runs after an explicit notifyClose from SettingActivity, so the listener can fire
        // twice.
        notifyClose();
        super.onDestroyView();
    }

    /**
     * True when the page refuses its current input; SettingActivity then stops the back press
     * there.
     */
    public boolean checkInput() {
        return false;
    }

    /**
     * Stores the page's settings; SettingActivity calls it when the settings are left.
     */
    public void saveSettings() {
    }

    /**
     * Runs the runnable on the host activity's UI thread; a page that is no longer attached skips
     * it.
     */
    void runOnUi(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Called when this fragment is back on top of a nested stack. It does nothing by default.
     */
    public void onBackStackPopped() {

    }

    public interface CloseListener {
        void onClose();
    }
}
