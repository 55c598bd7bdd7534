package app.main.bar;

import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment;

/**
 * The bar shown at the top of the sell screen; the sell screen tells it of mode, network and
 * notice changes.
 */
public interface MainBarCallback {
    void refreshMenuBar();

    void showNoticeBadge();

    void onModeChanged(int lastMode, int newMode);

    void updateNetState(int netState);

    void playNoticeShake();

    void setMode(int lastMode, int mode);

    void setMainSellFragment(MainSellFragment mainSellFragment);
}
