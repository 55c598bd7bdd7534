/*
 * Mutable bundle for one notification: its NotifyType, a code and message, callback data, a single
 * ActionItem and a list of new-notify detail items. Nothing in the class ties which fields are
 * filled to the notify type, so any of them may be null.
 */
package cn.valririo.www.hostclient.communication.entity;

import cn.valririo.www.hostclient.communication.common.ActionItem;
import cn.valririo.www.hostclient.communication.common.NotifyType;
import java.util.List;

public class NotifyInformation {
    /**
     * Fields named like their types compile because Java keeps type and variable names apart.
     * Inside this class, the simple name NotifyType or ActionItem used in an expression means the
     * field, not the type.
     */
    private NotifyType NotifyType;
    private int Code;
    private String Msg;
    private ActionRequestCallbackData CallbackData;
    private ActionItem ActionItem;
    private List<NewNotifyResponse.ClientActionDetailItem> NewNotifyActionDetailItems;

    public NotifyType getNotifyType() {
        return NotifyType;
    }

    public void setNotifyType(NotifyType notifyType) {
        this.NotifyType = notifyType;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        this.Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        this.Msg = msg;
    }

    public ActionRequestCallbackData getCallbackData() {
        return CallbackData;
    }

    public void setCallbackData(ActionRequestCallbackData callbackData) {
        this.CallbackData = callbackData;
    }

    public ActionItem getActionItem() {
        return ActionItem;
    }

    public void setActionItem(ActionItem actionItem) {
        this.ActionItem = actionItem;
    }

    public List<NewNotifyResponse.ClientActionDetailItem> getNewNotifyActionDetailItems() {
        return NewNotifyActionDetailItems;
    }

    public void setNewNotifyActionDetailItems(List<NewNotifyResponse.ClientActionDetailItem> newNotifyActionDetailItems) {
        this.NewNotifyActionDetailItems = newNotifyActionDetailItems;
    }
}
