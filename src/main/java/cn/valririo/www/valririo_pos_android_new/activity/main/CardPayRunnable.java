/*
 * Runs a card-payment confirmation step. It picks the prompt text for employee or customer card
 * mode and shows it in a dialog that cannot be dismissed. The payload is handed through a listener
 * to the activity's pay request once the dialog reports a result.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.activity.comm.CommDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.SpeechPlayer;

class CardPayRunnable implements Runnable {
    final SelfMainActivity mainActivity;
    final String payload;

    @Override
    public void run() {
        int stringRes = mainActivity.employeeCardMode ? R.string.confirm_employees_card_pay : R.string.confirm_customer_card_pay;
        String msg = mainActivity.getString(stringRes);
        // Only employee mode plays the spoken prompt; customer mode shows the dialog with no
        // sound.
        if (mainActivity.employeeCardMode) {
            SpeechPlayer.playShortMedia(mainActivity, "audio/confirm_pay.mp3");
        }
        CommDialogFragment commDialogFragment = CommDialogFragment.newInstanceWithMessage(msg);
        commDialogFragment.setListener(new CardPayDialogListener(this));
        // Back press and outside taps leave the dialog open.
        commDialogFragment.setCancelable(false);
        commDialogFragment.showDialog(mainActivity.getSupportFragmentManager());
    }

    CardPayRunnable(SelfMainActivity mainActivity, String payload) {
        this.mainActivity = mainActivity;
        this.payload = payload;
    }
}
