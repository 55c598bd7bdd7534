/*
 * Builds a dropdown popup listing message categories, each with its count read from
 * RamStatic.messageData. Everything is inflated, wired and counted once, in the constructor, so
 * the counts shown are those at construction and a new instance is needed to refresh them. Some
 * rows are switched to visible according to settings, industry mode or pending service notices.
 * Tapping a row with a positive count opens the matching screen through MainActivity and closes
 * the popup; with no messages it shows a toast and leaves the popup open.
 */
package app.ui.message;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;


import app.config.RamStatic;
import app.prefs.AppSettings;
import app.ui.ResourceUtil;

import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.IndustryChecks;

import log.Logger2;

import message.MessageManager;

//各种消息弹窗
public class MessagePopup implements View.OnClickListener {

    /**
     * Cast to MainActivity for every click, so the popup must be created by a MainActivity.
     */
    private Activity activity;
    private CustomPopupWindow popupWindow;
    private View contentView;
    //记录每个消息的数量显示
    private TextView birthdayCountView;//顾客生日
    private TextView shelfLifeCountView;//保质期
    private TextView remindItemsCountView;//周期消耗提醒
    private TextView stockCountView;//库存预警
    private TextView systemCountView;//系统消息
    private TextView webOrderCountView;//网单
    private TextView flowSyncCountView;//流水同步
    private TextView selfServiceOrderCountView; //自助点单
    private TextView remindTicketCountView;//提醒小票
    private TextView productPriceScheduleCountView;//商品调价计划
    private TextView serviceExpireCountView;//服务到期

    /**
     * All views, listeners, counts and the popup window are set up here; nothing is shown until
     * showAtAnchor is called.
     */
    public MessagePopup(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the popup window alone decides the size.
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_message_list, null);
        birthdayCountView = (TextView) contentView.findViewById(R.id.msg_birthday_count_tv);
        shelfLifeCountView = (TextView) contentView.findViewById(R.id.msg_shelf_life_count_tv);
        remindItemsCountView = (TextView) contentView.findViewById(R.id.msg_remind_items_count_tv);
        stockCountView = (TextView) contentView.findViewById(R.id.msg_stock_count_tv);
        systemCountView = (TextView) contentView.findViewById(R.id.msg_system_count_tv);
        webOrderCountView = contentView.findViewById(R.id.msg_web_order_tv);
        flowSyncCountView = contentView.findViewById(R.id.msg_flow_sync_tv);
        selfServiceOrderCountView = contentView.findViewById(R.id.msg_self_service_order_tv);
        remindTicketCountView = contentView.findViewById(R.id.msg_remind_ticket_count_tv);
        productPriceScheduleCountView = contentView.findViewById(R.id.msg_product_price_schedule_count_tv);
        serviceExpireCountView = contentView.findViewById(R.id.service_expire_count_tv);

        // The row views are the click targets; their count text views sit inside them.
        View birthdayLl = contentView.findViewById(R.id.birthday_ll);
        View shelfLifeLl = contentView.findViewById(R.id.shelf_life_ll);
        View remindItemsLl = contentView.findViewById(R.id.remind_items_ll);
        View stockLl = contentView.findViewById(R.id.stock_ll);
        View systemLl = contentView.findViewById(R.id.system_ll);
        View webOrderLl = contentView.findViewById(R.id.web_order_ll);
        View flowSyncLl = contentView.findViewById(R.id.flow_sync_ll);
        View selfServiceOrderLl = contentView.findViewById(R.id.self_service_order_ll);
        View remindTicketLl = contentView.findViewById(R.id.remind_ticket_ll);
        View productPriceScheduleLl = contentView.findViewById(R.id.product_price_schedule_ll);
        View serviceExpireLl = contentView.findViewById(R.id.service_expire_ll);

        //客户生日提醒（<=-1不启用）
        int birthdayRange = settings.AppSettings.getCustomerBirthdayRange();
        // Shown only for values of 0 or more; -1 or less keeps the row and its divider as the
        // layout declares them, since this code never hides a row.
        if (birthdayRange > -1) {
            birthdayLl.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.birthday_divider).setVisibility(View.VISIBLE);
        }

        //保质期预警（<=-1不启用）
        if (!IndustryChecks.isModeThreeOrEight() && settings.AppSettings.getShelfLifeWarnDay() > -1) {
            // Needs both conditions: the industry mode check must be false and the shelf-life
            // warning days must be 0 or more.
            shelfLifeLl.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.shelf_life_divider).setVisibility(View.VISIBLE);
        }

        // The stock row and its divider are made visible with no condition.
        stockLl.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.stock_divider).setVisibility(View.VISIBLE);

        //点击事件
        birthdayLl.setOnClickListener(this);
        shelfLifeLl.setOnClickListener(this);
        remindItemsLl.setOnClickListener(this);
        remindTicketLl.setOnClickListener(this);
        stockLl.setOnClickListener(this);
        systemLl.setOnClickListener(this);
        webOrderLl.setOnClickListener(this);
        flowSyncLl.setOnClickListener(this);
        selfServiceOrderLl.setOnClickListener(this);
        productPriceScheduleLl.setOnClickListener(this);
        serviceExpireLl.setOnClickListener(this);
        // Uses the same "enabled setting or a pending service notice" condition as the click
        // handler below, so a visible row can usually open its section even when its count is
        // zero.
        boolean serviceExpireEnabled = config.AppSettings.isServiceExpireEnabled();
        if (serviceExpireEnabled || MessageManager.findServiceNotify() != null) {
            serviceExpireLl.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.service_expire_divider).setVisibility(View.VISIBLE);
        }

        //加载数量
        updateCounts();

        // Width comes from a dimension resource in pixels; height wraps the rows.
        int width = ResourceUtil.getDimenPx(activity, R.dimen.pop_meesage_width);
        popupWindow = new CustomPopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The dismiss listener only logs; it does no cleanup or state change.
                Logger2.debug("chl", "PopupMessageCenter dismiss");
            }
        });
    }

    /**
     * Each count is turned into a String first because TextView.setText(int) would treat the
     * number as a string resource id.
     */
    private void updateCounts() {
        birthdayCountView.setText(String.valueOf(RamStatic.messageData.getMsgBirthdayCount()));
        shelfLifeCountView.setText(String.valueOf(RamStatic.messageData.getMsgShelfLifeCount()));
        remindItemsCountView.setText(String.valueOf(RamStatic.messageData.getMsgRemindItemsCount()));
        stockCountView.setText(String.valueOf(RamStatic.messageData.getMsgStockCount()));
        systemCountView.setText(String.valueOf(RamStatic.messageData.getMsgSystemCount()));
        webOrderCountView.setText(String.valueOf(RamStatic.messageData.getMsgWebOrderCount()));
        flowSyncCountView.setText(String.valueOf(RamStatic.messageData.getMsgFlowSyncCount()));
        selfServiceOrderCountView.setText(String.valueOf(RamStatic.messageData.getmMsgSelfServiceOrderCount()));
        remindTicketCountView.setText(String.valueOf(RamStatic.messageData.getMsgRemindTicketsCount()));
        productPriceScheduleCountView.setText(String.valueOf(RamStatic.messageData.getMsgProductPriceScheduleCount()));
        int serviceExpireCount = RamStatic.messageData.getmMsgServiceExpireCount();
        serviceExpireCountView.setText(String.valueOf(serviceExpireCount));
    }

    public void showAtAnchor(View anchorView) {
        // Centres the popup under the anchor: an anchor 200 px wide with a popup 400 px wide gives
        // (200 - 400) / 2 = -100, shifting the popup 100 px left.
        int xOffset = (anchorView.getWidth() - popupWindow.getWidth()) / 2;
        popupWindow.showAsDropDown(anchorView, xOffset, 0);
    }

    @Override
    public void onClick(View v) {
        // Maps each row to its screen; the message-center calls pass 1 birthday, 2 periodic items,
        // 3 stock, 4 shelf life, 5 remind ticket, 7 price schedule and 9 service expiry, while the
        // system row uses the no-argument form.
        int vid = v.getId();
        switch (vid) {
            case R.id.birthday_ll:
                // Each case follows this pattern: a live count read again from RamStatic (not the
                // text shown) decides between navigating and closing the popup, or a toast with
                // the popup left open.
                if (RamStatic.messageData.getMsgBirthdayCount() > 0) {
                    ((MainActivity) activity).openMessageCenter(1);
                    popupWindow.dismiss();
                } else {
                    ((MainActivity) activity).showToastRes(R.string.no_birthday_notify);
                }
                break;
            case R.id.shelf_life_ll:
                if (RamStatic.messageData.getMsgShelfLifeCount() > 0) {
                    ((MainActivity) activity).openMessageCenter(4);
                    popupWindow.dismiss();
                } else {
                    ((MainActivity) activity).showToastRes(R.string.no_shelf_life_warn);
                }
                break;
            case R.id.remind_items_ll:
                if (RamStatic.messageData.getMsgRemindItemsCount() > 0) {
                    ((MainActivity) activity).openMessageCenter(2);
                    popupWindow.dismiss();
                } else {
                    ((MainActivity) activity).showToastRes(R.string.no_periodic_consumption_warn);
                }
                break;
            case R.id.remind_ticket_ll:
                if (RamStatic.messageData.getMsgRemindTicketsCount() > 0) {
                    ((MainActivity) activity).openMessageCenter(5);
                    popupWindow.dismiss();
                } else {
                    ((MainActivity) activity).showToastRes(R.string.no_message_remind_ticket_warn);
                }
                break;
            case R.id.stock_ll:
                if (RamStatic.messageData.getMsgStockCount() > 0) {
                    ((MainActivity) activity).openMessageCenter(3);
                    popupWindow.dismiss();
                } else {
                    ((MainActivity) activity).showToastRes(R.string.no_under_stock_product);
                }
                break;
            case R.id.system_ll:
                if (RamStatic.messageData.getMsgSystemCount() > 0) {
                    ((MainActivity) activity).openMessageCenter();
                    popupWindow.dismiss();
                } else {
                    ((MainActivity) activity).showToastRes(R.string.no_system_notify);
                }
                break;
            case R.id.web_order_ll:
                // Web orders also need posType 0; with any other posType the "no web order" toast
                // appears even when orders are pending.
                if (RamStatic.messageData.getMsgWebOrderCount() > 0 && config.AppSettings.posType == 0) {
                    ((MainActivity) activity).goToTakeOutOrder();
                    popupWindow.dismiss();
                } else {
                    ((MainActivity) activity).showToastRes(R.string.no_web_order_notify);
                }
                break;
            case R.id.flow_sync_ll:
                if (RamStatic.messageData.getMsgFlowSyncCount() > 0) {
                    ((MainActivity) activity).openFlowSyncList();
                    popupWindow.dismiss();
                } else {
                    ((MainActivity) activity).showToastRes(R.string.no_flow_sync_notify);
                }
                break;
            case R.id.self_service_order_ll:
                if (RamStatic.messageData.getmMsgSelfServiceOrderCount() > 0) {
                    ((MainActivity) activity).goToSelfOrder();
                    popupWindow.dismiss();
                } else {
                    ((MainActivity) activity).showToastRes(R.string.no_self_service_order_notify);
                }
                break;

            case R.id.product_price_schedule_ll:
                if (RamStatic.messageData.getMsgProductPriceScheduleCount() > 0) {
                    ((MainActivity) activity).openMessageCenter(7);
                    popupWindow.dismiss();
                } else {
                    ((MainActivity) activity).showToastRes(R.string.no_product_price_schedule_notify);
                }
                break;

            case R.id.service_expire_ll:
                // A pending service notice alone is enough to open section 9, even when the
                // service expiry count is 0.
                if (RamStatic.messageData.getmMsgServiceExpireCount() > 0 || MessageManager.findServiceNotify() != null) {
                    ((MainActivity) activity).openMessageCenter(9);
                    popupWindow.dismiss();
                } else {
                    ((MainActivity) activity).showToastRes(R.string.no_message_service_expire);
                }
                break;
            // Clicks from views not listed above are ignored.
            default:
                break;
        }
    }
}
