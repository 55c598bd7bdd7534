/*
 * Handles the buttons of the takeout-downgrade notice. Viewing opens the takeout order search for
 * the prompt's order number, and remind-later does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

class DowngradeConfirmListener implements OrderNoticePopup.PopupCallback {
    final TakeoutDowngradePrompt prompt;

    DowngradeConfirmListener(TakeoutDowngradePrompt p) {
        this.prompt = p;
    }

    @Override
    public void onViewClick() {
        prompt.activity.goToTakeOutOrderSearch(prompt.items.getOrderNo());
    }

    @Override
    public void onRemindLater() {
    }
}
