/*
 * Receives subsidy statistics and posts a SubsidyUpdater on the activity's content layout, so the
 * result is applied on the UI thread; the refresh flag is kept for the payment step that follows.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import app.weborder.CustomerApi;
import cn.valririo.www.mo.CustomerAttachedInfo;

class SubsidyCallback implements CustomerApi.SubsidyCallback {
    final MainActivity activity;
    final boolean refresh;

    @Override
    public void onResult(CustomerAttachedInfo.SubsidyAmountStatitis statistics) {
        activity.contentLayout.post(new SubsidyUpdater(this, statistics));
    }

    SubsidyCallback(MainActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }
}
