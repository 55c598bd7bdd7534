/*
 * Shows a full-screen popup with a grid of system menu entries and turns a tap on one into an
 * integer code for a MenuListener. The constructor chooses the entry texts from work mode, shop
 * type, sell mode and VIP state, then sizes the grid's columns and rows to fit the screen. Taps
 * are matched by comparing the tapped text with localized string resources, so each entry's code
 * depends on its text and not on its position. The listener does the actual work; a few entries
 * are checked here first, refund for a usable pay method and unattended mode for a service.
 */
package app.pos.menu;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.util.ArrayList;

import config.AppSettings;
import app.config.RamStatic;
import app.weborder.VipServiceManager;
import app.menu.MenuGridAdapter;
import app.ui.ResourceUtil;
import config.AppSettings;
import log.Logger2;

/**
 * Handles taps on grid entries and on the close button, and is registered as the listener for
 * both.
 */
public class MenuPopup implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Activity activity;
    private String[] menuTexts;

    private PopupWindow popupWindow;
    private MenuListener listener;
    private MenuGridAdapter adapter;
    /**
     * Upper bound for columnCount; both start at 5 and rise to 6 when there are more than 15
     * entries.
     */
    private int maxColumns = 5;
    private int columnCount = 5;
    private GridView gridView;

    /**
     * Work mode wins over shop type, and shop type over sell mode: mode 3, modes 4 and 1, and mode
     * 5 each pick their own array before cloudDutyTV or any sell mode is looked at.
     */
    public MenuPopup(@NonNull final Activity activity, @NonNull final MenuListener listener) {
        if (AppSettings.workMode == 3) {
            menuTexts = ResourceUtil.getStringArray2(R.array.system_menu_hys);
        } else if (AppSettings.workMode == 4 || AppSettings.workMode == 1) {
            menuTexts = ResourceUtil.getStringArray2(R.array.system_menu_hys_buy);
        } else if (AppSettings.workMode == 5) {
            menuTexts = ResourceUtil.getStringArray2(R.array.system_menu_self);
        } else if ("cloudDutyTV".equals(AppSettings.shopType)) {
            menuTexts = ResourceUtil.getStringArray2(R.array.system_menu_cloud_duty_tv);
        } else {
            if (AppSettings.sellMode == 0) {
                menuTexts = ResourceUtil.getStringArray2(R.array.system_menu_retail);
            } else if (AppSettings.sellMode == 5) {
                menuTexts = ResourceUtil.getStringArray2(R.array.system_menu_pet_new);
            } else if (AppSettings.sellMode == 7) {
                menuTexts = ResourceUtil.getStringArray2(R.array.system_menu_fresh);
            } else {
                menuTexts = ResourceUtil.getStringArray2(R.array.system_menu);
                // The array grows by two. Indices 0–13 are copied, 14 gets the acceptance notice,
                // and later entries shift up one. The extra last slot gets the yidong entry.
                // For example, 20 entries give 22, with index 21 becoming yidong. system_menu
                // needs at least 14 entries, or menuTexts[l] runs past its end.
                if (VipServiceManager.isVip1800Active()) {
                    // insert the acceptance notice at position 14 and put the yidong entry last
                    String[] arrayTimeLeft = new String[menuTexts.length + 2];
                    for (int l = 0; l < menuTexts.length + 1; l++) {
                        if (l == 14) {
                            arrayTimeLeft[l] = ResourceUtil.getStringRes(R.string.menu_acceptance_notice);
                        } else if (l < 14) {
                            arrayTimeLeft[l] = menuTexts[l];
                        } else {
                            arrayTimeLeft[l] = menuTexts[l - 1];
                        }
                    }
                    arrayTimeLeft[arrayTimeLeft.length - 1] = ResourceUtil.getStringRes(R.string.menu_yidong);
                    menuTexts = arrayTimeLeft;
                }
            }
        }
        // Runs after every branch above, so a yidong shop gets one extra last entry whichever
        // array was chosen.
        if (AppSettings.shopType.equals("yidong")) {
            String[] arrayTimeLeft = new String[menuTexts.length + 1];
            for (int l = 0; l < menuTexts.length; l++) {
                arrayTimeLeft[l] = menuTexts[l];
            }
            arrayTimeLeft[arrayTimeLeft.length - 1] = ResourceUtil.getStringRes(R.string.menu_yidong);
            menuTexts = arrayTimeLeft;
        }
        // Checked after all insertions, so the added entries count. For example, 15 base entries
        // plus the two VIP extras give 17 and so six columns.
        if (menuTexts.length > 15) {
            maxColumns = 6;
            columnCount = 6;
        }


        this.activity = activity;
        this.listener = listener;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_menu, null);
        LinearLayout rootRl = (LinearLayout) contentView.findViewById(R.id.root_rl);
        LinearLayout popLl = (LinearLayout) contentView.findViewById(R.id.pop_ll);
        ImageView closeIb = (ImageView) contentView.findViewById(R.id.close_ib);
        gridView = (GridView) contentView.findViewById(R.id.menu_gv);

        // A short menu gets one column per entry, so 3 entries give 3 columns in one row instead
        // of a wide grid with empty cells.
        if (menuTexts.length < maxColumns) {
            columnCount = menuTexts.length;
        }

        // Integer ceiling division: 17 entries in 6 columns give (17 + 5) / 6 = 3 rows.
        int rowCount = (menuTexts.length + columnCount - 1) / columnCount;

        Logger2.info("columnCount = " + columnCount);

        // Adds one pixel for each gap between columns. Five columns of width W give 5W + 4.
        int popWidth = columnCount * ResourceUtil.getDimenPx(activity, R.dimen.system_menu_item_width) + columnCount - 1;
        int menuGvHeight;
        int marginTop = ResourceUtil.getDimenPx(activity, R.dimen.menu_margin_top);
        int marginBottom = 20;
        int extraHeight = 0;
        int row = ResourceUtil.getDimenPx(activity, R.dimen.system_menu_item_height);
        // If the rows plus two top margins and the bottom margin are taller than the screen,
        // rowCount is cut to what fits and the bottom margin is added to the grid height. For
        // example, rows of 100, margins of 30 and 20 and a screen of 500 turn six rows into (500 -
        // 60 - 20) / 100 = 4, giving height 400 + 3 + 20 = 423.
        Point screenSize = ClickGuard.getScreenSize(activity);
        // limit the rows to what fits on the screen
        if (row * rowCount + 2 * marginTop + marginBottom > screenSize.y) {
            rowCount = (screenSize.y - marginTop * 2 - marginBottom) / row;
            extraHeight = marginBottom;
        }
        // Like the width, adds one pixel per gap between rows.
        menuGvHeight = row * rowCount + rowCount - 1 + extraHeight;

        Logger2.info("popWidth = " + popWidth);
        Logger2.info("menuGvHeight = " + menuGvHeight);

        ViewGroup.LayoutParams layoutParams = popLl.getLayoutParams();
        layoutParams.width = popWidth;
        popLl.setLayoutParams(layoutParams);

        layoutParams = gridView.getLayoutParams();
        layoutParams.height = menuGvHeight;
        gridView.setLayoutParams(layoutParams);

        gridView.setNumColumns(columnCount);
        gridView.setOnItemClickListener(this);

        closeIb.setOnClickListener(this);

        // The adapter is made in a runnable posted to the root view, so adapter stays null until
        // that runnable runs.
        rootRl.post(new Runnable() {
            @Override
            public void run() {
                adapter = new MenuGridAdapter(activity, menuTexts);
                adapter.setColumnCount(columnCount);
                gridView.setAdapter(adapter);
            }
        });

        // The window covers the whole screen; the grid sits inside at the width and height set
        // above.
        popupWindow = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow.setAnimationStyle(R.style.popStyle);
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shows the popup centered on the activity's window and sets the adapter again if it has been
     * made, so the grid is bound when the popup opens.
     */
    public void showPopup() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0,
                    0);
            if (adapter != null) {
                gridView.setAdapter(adapter);
            }
        }
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position past the end of the texts leaves the empty string, which matches no entry
        // below and does not dismiss the popup.
        String menu = "";
        if (position < menuTexts.length) {
            menu = menuTexts[position];
        }
        Logger2.info("MenuPop onItemClick menu = " + menu);

        // The popup closes before the listener runs, for any entry with non-blank text, even one
        // that matches no check below.
        if (!StringUtil2.isBlank(menu) && popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // Every check is a separate if and compares against the localized text, so two resources
        // with the same text would fire both codes. The codes are not in text order; for example,
        // flow in sends 16 and flow out sends 9.
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_handover))) {
            listener.onMenuSelected(0);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_open_cash_box))) {
            listener.onMenuSelected(1);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_back))) {
            // a refund needs at least one enabled pay method that supports it
            boolean needRefund = false;
            // Pay methods with codes 3, 11 and 13 never count, and neither do codes listed in
            // AppSettings.refundCodes. The search stops at the first enabled method that passes
            // both checks.
            for (SdkCustomerPayMethod payMethod : RamStatic.payMethodsBackup) {
                Integer code = payMethod.getCode();
                if (payMethod.getEnable() == 1
                        && code != 3
                        && code != 11
                        && code != 13) {

                    boolean isRemoved = false;
                    for (int removeCode : AppSettings.refundCodes) {
                        if (code == removeCode) {
                            isRemoved = true;
                            break;
                        }
                    }

                    if (!isRemoved) {
                        needRefund = true;
                        break;
                    }
                }
            }
            // With no such method a toast is shown and code 2 is never sent.
            if (!needRefund) {
                ManagerApp.getInstance().showResToast(R.string.need_refund_payment);
            } else {
                listener.onMenuSelected(2);
            }
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_add_customer))) {
            listener.onMenuSelected(3);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_ticket_history))) {
            listener.onMenuSelected(4);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_add))) {
            listener.onMenuSelected(5);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_check))) {
            listener.onMenuSelected(6);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_check_zero))) {
            listener.onMenuSelected(7);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_request))) {
            listener.onMenuSelected(8);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_flow_in))) {
            listener.onMenuSelected(16);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_flow_out))) {
            listener.onMenuSelected(9);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_flow_sync))) {
            listener.onMenuSelected(13);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_web_order))) {
            listener.onMenuSelected(14);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_produce))) {
            listener.onMenuSelected(10);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_discard))) {
            listener.onMenuSelected(11);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_setting))) {
            listener.onMenuSelected(12);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_msg_center))) {
            listener.onMenuSelected(15);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_label_print))) {
            listener.onMenuSelected(17);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.cash_income_expense))) {
            listener.onMenuSelected(18);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_language))) {
            listener.onMenuSelected(19);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_appointment))) {
            listener.onMenuSelected(20);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_pet))) {
            listener.onMenuSelected(21);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_prepaidcard))) {
            listener.onMenuSelected(22);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_check_stock))) {
            listener.onMenuSelected(23);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_edit))) {
            listener.onMenuSelected(25);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_order_hexiao))) {
            listener.onMenuSelected(24);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_package_print))) {
            listener.onMenuSelected(26);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_adjust_product_price))) {
            listener.onMenuSelected(27);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_yidong))) {
            listener.onMenuSelected(28);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_case_product))) {
            listener.onMenuSelected(29);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_acceptance_notice))) {
            listener.onMenuSelected(30);
        }

        if (menu.equals(ResourceUtil.getStringRes(R.string.set_the_scale))) {
            listener.onMenuSelected(31);
        }

        // Code 104 is sent only when VIP type 5500 is active or the shop type is zspotSelfSale;
        // otherwise a warning dialog is shown.
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_unattended_mode))) {
            ArrayList<Integer> list = new ArrayList<>(1);
            list.add(Integer.valueOf(5500));
            if (VipServiceManager.isAnyVipTypeActive(list) || AppSettings.shopType.equals("zspotSelfSale")) {
                listener.onMenuSelected(104);
            } else {

                // The dialog needs a BaseActivity to attach to; with any other activity the tap
                // ends with no message.
                if (activity instanceof BaseActivity) {
                    SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.newInstance("您的账号未开启云值守服务，详细可联系销售");
                    fragment.setSingleButtonMode(true);
                    fragment.showInActivity(((BaseActivity) activity));
                }

            }
        }
    }

    /**
     * Only the close button uses this handler; it just dismisses the popup.
     */
    @Override
    public void onClick(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * menuCode is one of the integer codes sent by onItemClick, such as 0 for handover or 104 for
     * unattended mode.
     */
    public interface MenuListener {
        void onMenuSelected(int menuCode);
    }
}
