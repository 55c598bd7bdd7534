/*
 * Maps the three VIP package statuses to UI runnables posted with runOnUiThread. Expiring soon and
 * normal both reload the mode, while expired shows the reason and turns recognition off.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import app.jalsazo.VipService;

class VipTypeCallback implements VipService.ServiceStatusCallback {


    final ActivationCheckCallback activation;

    VipTypeCallback(ActivationCheckCallback activation) {
        this.activation = activation;
    }

    @Override
    public void onExpiringSoon(String endDate) {
        // Each status is acted on only while the fragment is active; otherwise nothing is posted.
        if (activation.aiFragment.isActive()) {
            activation.aiFragment.getActivity().runOnUiThread(new ReloadAfterNoticeRunnable(this));
        }
    }

    @Override
    public void onExpired(String reason) {
        if (activation.aiFragment.isActive()) {
            activation.aiFragment.getActivity().runOnUiThread(new ShowErrorRunnable(this, reason));
        }
    }

    @Override
    public void onNormal() {
        if (activation.aiFragment.isActive()) {
            activation.aiFragment.getActivity().runOnUiThread(new ReloadAfterCompleteRunnable(this));
        }
    }
}
