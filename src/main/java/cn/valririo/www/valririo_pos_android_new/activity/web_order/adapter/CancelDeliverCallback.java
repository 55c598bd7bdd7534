/*
 * Handles the server reply to a logistics cancel request sent from CancelReasonListener, reaching
 * the order row's holder through listener.task.callback.holder. On a successful reply it sets the
 * order's state to -1 and its logistics type to 1, saves it through TakeoutOrderDao, and then
 * takes one of two branches. With the deliverOnly flag from ReasonLoadCallback set, it hides the
 * delivery block and calls cancelOrder. Otherwise it toasts success, refreshes the buttons, posts
 * a state event and queries the logistics detail again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter;

import android.view.View;

import app.callback.ApiCallback;

import app.ui.ResourceUtil;

import app.db.TakeoutOrderDao;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import app.jalsazo.OrderApi;

import log.Logger2;

class CancelDeliverCallback implements ApiCallback {

    final CancelReasonListener listener;

    CancelDeliverCallback(CancelReasonListener listener) {
        this.listener = listener;
    }

    @Override
    public void error(ApiRespondData respondData) {
        // The loading message shown before the request is hidden first on every reply path. Only
        // the first server message is toasted, and a null or empty list shows nothing.
        listener.task.callback.holder.fragment.hideLoading();
        String[] messages = respondData.getMessages();
        Logger2.debug("chl", " error message : " + messages);
        if (messages != null && messages.length > 0) {
            ManagerApp.getInstance().showToast(messages[0]);
        }
    }

    @Override
    public void success(ApiRespondData respondData) {
        listener.task.callback.holder.fragment.hideLoading();
        if (respondData.isSuccess()) {
            listener.task.callback.holder.order.setState(-1);
            listener.task.callback.holder.order.setLogisticsOrderType(1);
            // The order is saved before either UI branch runs.
            TakeoutOrderDao.getInstance().updateOrder(listener.task.callback.holder.order);
            if (listener.task.callback.deliverOnly) {
                listener.task.callback.holder.llDeliver.setVisibility(View.GONE);
                listener.task.callback.holder.cancelOrder();
            } else {
                listener.task.callback.holder.fragment.showToast(ResourceUtil.getStringRes(R.string.cancel_success));
                listener.task.callback.holder.refreshStateButtons(-1);
                listener.task.callback.holder.postStateEvent(-1);
                OrderApi.queryLogisticsOrderDetail(listener.task.callback.holder.logisticsOrderUid, 102, listener.task.callback.holder.new DeliverOrderCallback());
            }
        } else {
            String[] messages = respondData.getMessages();
            Logger2.debug("chl", " error message : " + messages);
            if (messages != null && messages.length > 0) {
                // A rejected cancel is shown as a dialog titled for a failed delivery cancel, with
                // only the confirm button.
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withTitleAndMessage(ResourceUtil.getStringRes(R.string.title_cancel_deliver_fail), messages[0]);
                warningDialogFragment.setHideCancel(true);
                warningDialogFragment.showInFragment(listener.task.callback.holder.fragment);
            }
        }
    }
}
