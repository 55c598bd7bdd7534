/*
 * Row model for the message screen. The type is fixed when the item is built, and the count, extra
 * value, unread count, icon and optional SyncNotification are set afterwards through setters, with
 * no checks.
 */
package message;

import androidx.annotation.DrawableRes;

import cn.garravan.valririo.sync.entity.SyncNotification;

/**
 * 消息界面的item
 */
public class NotifyItem {

    //消息提醒的类型
    private int type;

    /**
     * Stored and returned as it is; nothing in this class reads it.
     */
    private int extra;

    private int count;

    private SyncNotification notification;

    private int unread = 0; //未读消息个数
    /**
     * The DrawableRes annotation lets lint check that callers pass a drawable resource id.
     */
    @DrawableRes
    private int iconResId;

    /**
     * Type has no setter, so it and getViewType stay the same for the life of the item.
     */
    public NotifyItem(int type) {
        this.type = type;
    }

    //////////////////////////  getter  ///////////////////////////////////
    public int getExtra() {
        return extra;
    }

    public int getCount() {
        return count;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getUnread() {
        return unread;
    }

    public SyncNotification getNotification() {
        return notification;
    }

    public int getType() {
        return type;
    }

    // The message list shows one row layout per item type.
    public int getViewType() {
        return type;
    }

    //////////////////////////  setter  //////////////////////////////////
    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void setNotification(SyncNotification notification) {
        this.notification = notification;
    }
}
