/*
 * Shows a single notice popup, anchored at the top of the screen, and routes its button clicks
 * back to MainActivity. Each show call records remindType, then builds or reuses a
 * CustomPopupWindow whose layout depends on whether the type is 5, and sets the text. onClick
 * later reads remindType, product and callback to choose what happens next. The showing flag is
 * shared by show, dismiss and the window's dismiss listener, so calling show while the popup is
 * visible only replaces its text. showForProduct and showWithCallback set product or callback
 * around show, and neither field is ever cleared.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.vo.SdkProduct;

import app.db.ExpiredRemindDao;

/**
 * 订单提醒弹窗控制器。
 * 管理外卖新单、自助点餐、新消息、预约单、临期商品等通知弹窗的显示与交互。
 */
public class OrderNoticePopup implements View.OnClickListener {

    // ======================== 回调接口 ========================

    public interface PopupCallback {
        /**
         * Called after the popup has been dismissed through the remind-later button, whatever the
         * remindType.
         */
        void onRemindLater();
        /**
         * Called after dismissal when the view button is pressed and remindType is outside 1 to 5.
         * This is the case for showWithCallback, which uses type -1.
         */
        void onViewClick();
    }

    // ======================== 成员变量 ========================

    private MainActivity activity;
    /**
     * Created only when the content view is inflated again, and reused by every other show call.
     */
    private CustomPopupWindow popupWindow;
    private View contentView;
    private TextView contentText;
    /**
     * Set to true by show, and to false by dismiss and by the window's dismiss listener, so an
     * outside touch also clears it.
     */
    private boolean showing = false;
    /**
     * Records whether contentView came from the expired-product layout, so show can tell when it
     * must inflate again.
     */
    private boolean expiredLayout = false;

    /**
     * The type from the latest show call, read by onClick and the dismiss listener. It is updated
     * even when that call only refreshes the text of a visible popup.
     */
    private int remindType = 1;
    /**
     * Assigned only by showForProduct, after show returns. A later show call keeps whichever
     * product was set last.
     */
    private SdkProduct product;
    private PopupCallback callback;

    public OrderNoticePopup(MainActivity activity) {
        this.activity = activity;
    }

    // ======================== 公开方法 ========================

    /**
     * 关闭弹窗。
     */
    public void dismiss() {
        // The window is dismissed only while it is flagged as showing. The flag is reset in every
        // case.
        if (popupWindow != null && showing) {
            popupWindow.dismiss();
        }
        showing = false;
    }

    /**
     * 显示通用弹窗。根据 type 参数选择使用临期商品布局或默认布局。
     *
     * @param container 用于定位弹窗的视图
     * @param text      要展示的文本内容，为空时不更新文本；type 为 3 时固定显示新消息提示
     * @param type      remindType: 1=外卖, 2=自助点餐, 3=新消息, 4=预约单, 5=临期商品
     */
    public void show(View container, String text, int type) {
        remindType = type;
        // While the popup is visible, only non-empty text is applied. The layout, the position and
        // the fixed type-3 text are left alone, but remindType above has already changed, so
        // clicks act on the new type.
        if (showing) {
            if (!TextUtils.isEmpty(text)) {
                contentText.setText(text);
            }
            return;
        }

        // The layout is inflated again whenever the popup switches between the expired-product
        // layout (type 5) and the default layout.
        if (contentView == null || expiredLayout != (type == 5)) {
            expiredLayout = type == 5;
            if (type == 5) {
                contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.pop_expired_remind, null);
                // Only the expired-product layout has the no-longer-remind button. Every button
                // reports to onClick, which dispatches by view id.
                TextView noRemindTv = (TextView) contentView.findViewById(R.id.no_longer_remind_tv);
                contentText = (TextView) contentView.findViewById(R.id.content_tv);
                TextView laterBtn = (TextView) contentView.findViewById(R.id.remind_later_tv);
                TextView viewBtn = (TextView) contentView.findViewById(R.id.view_tv);

                noRemindTv.setOnClickListener(this);
                laterBtn.setOnClickListener(this);
                viewBtn.setOnClickListener(this);
            } else {
                contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.pop_web_order_coming, null);
                contentText = (TextView) contentView.findViewById(R.id.content_tv);
                TextView laterBtn = (TextView) contentView.findViewById(R.id.remind_later_tv);
                TextView viewBtn = (TextView) contentView.findViewById(R.id.view_tv);

                laterBtn.setOnClickListener(this);
                viewBtn.setOnClickListener(this);
            }

            // A new window is built for each newly inflated view, so the dismiss listener below is
            // registered once per inflation.
            popupWindow = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showing = false;

                    // Every dismissal of a type-5 popup with a product postpones that product's
                    // reminder. This includes outside touches and the no-longer-remind button,
                    // whose dismiss call reaches this listener.
                    if (remindType == 5 && product != null) {
                        ExpiredRemindDao.getInstance().postponeRemind(product.getUid());
                    }
                }
            });
        }

        // Type 3 ignores the text argument and always shows the fixed new-message string.
        if (remindType == 3) {
            contentText.setText(R.string.new_store_notification);
        } else if (!TextUtils.isEmpty(text)) {
            contentText.setText(text);
        }

        // A background drawable is set so that touches outside the popup dismiss it. The popup is
        // placed at the top of the container's window with no offset.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(container, Gravity.TOP, 0, 0);

        showing = true;
    }

    /**
     * 显示绑定了商品信息的弹窗，通常用于临期商品提醒；临期商品类型时同时播报文本。
     *
     * @param container   用于定位弹窗的视图
     * @param text        弹窗展示的文本内容
     * @param remindType  提醒类型
     * @param sdkProducts 商品信息，用于后续操作
     */
    public void showForProduct(View container, String text, int remindType, SdkProduct sdkProducts) {
        // The product is stored after show, so it is in place before any click or dismissal but
        // not while show is running.
        show(container, text, remindType);
        product = sdkProducts;
        if (remindType == 5) {
            // Only type 5 is spoken, and it is spoken even when show merely refreshed a popup that
            // was already visible.
            SpeechPlayer.speak(activity, text);
        }
    }

    /**
     * 显示弹窗并设置交互回调。内部调用 show() 展示基础弹窗。
     *
     * @param container 用于定位弹窗的视图
     * @param text      弹窗展示的文本内容
     * @param callback  操作回调，包含稍后提醒和查看操作
     */
    public void showWithCallback(View container, String text, PopupCallback callback) {
        // The callback is stored before show. Type -1 matches no branch in onClick, so the view
        // button falls through to onViewClick.
        this.callback = callback;
        show(container, text, -1);
    }

    /**
     * 使用默认提醒类型显示弹窗，等同于 show(container, text, 1)。
     *
     * @param container 用于定位弹窗的视图
     * @param text      弹窗展示的文本内容
     */
    public void showDefault(View container, String text) {
        show(container, text, 1);
    }

    // ======================== 事件处理 ========================

    @Override
    public void onClick(View v) {
        // Each button dismisses the popup before acting, so the dismiss listener has already run
        // by the time the follow-up action starts.
        int id = v.getId();
        if (id == R.id.no_longer_remind_tv) {
            if (product != null) {
                ExpiredRemindDao.getInstance().disableRemind(product.getUid());
            }
            dismiss();
        } else if (id == R.id.remind_later_tv) {
            dismiss();
            if (callback != null) {
                callback.onRemindLater();
            }
        } else if (id == R.id.view_tv) {
            dismiss();
            // The activity's top popup is also dismissed before navigating to the screen chosen by
            // remindType.
            activity.dismissTopPopup();

            if (remindType == 1) {
                activity.goToTakeOutOrder();
            } else if (remindType == 2) {
                activity.goToSelfOrder();
            } else if (remindType == 3) {
                activity.openMessageCenter();
            } else if (remindType == 4) {
                // Type 4 chooses between two appointment screens according to
                // IndustryChecks.isModeZeroTwoSix().
                if (IndustryChecks.isModeZeroTwoSix()) {
                    activity.goToBakeAppointment();
                } else {
                    activity.goToAppointment();
                }
            } else if (remindType == 5) {
                if (product != null) {
                    activity.showProduceFragment(product.getUid());
                }
            } else if (callback != null) {
                callback.onViewClick();
            }
        }
    }

    // ======================== 查询方法 ========================

    /**
     * 判断当前是否正在显示弹窗。
     *
     * @return true 表示弹窗正在显示
     */
    public boolean isShowing() {
        return showing;
    }
}
