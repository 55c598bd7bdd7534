/*
 * Shows the invoice service's reply after a void call returns: it hides loading, toasts the reply
 * and refreshes the order.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import cn.valririo.www.vo.TaiwanReplyResult;

class VoidReplySuccessRunnable implements Runnable {
    final VoidTicketCallback this$1;
    final Object val$object;

    @Override
    public void run() {
        this.this$1.this$0.activity.hideLoading();
        // The object must be a TaiwanReplyResult.Reply; its message is toasted as it comes,
        // without any check of the outcome.
        TaiwanReplyResult.Reply reply = (TaiwanReplyResult.Reply)this.val$object;
        this.this$1.this$0.activity.showToast(reply.message);
        this.this$1.this$0.activity.refreshOrder(this.this$1.this$0.reload);
    }

    VoidReplySuccessRunnable(VoidTicketCallback this$1, Object object) {
        this.this$1 = this$1;
        this.val$object = object;
    }
}
