/*
 * Builds a full-screen popup that shows the system menu as a grid and turns a tapped entry into a
 * numeric action for OnMenuActionListener. The constructor picks a string-array of labels from the
 * POS type, app type and POS mode in AppSettings, and splices in extra labels for certain VIP or
 * app types. It then sizes the grid from the label count and the screen height, and posts creation
 * of the adapter to the UI thread. show() and dismiss() toggle the popup. On a tap, the label is
 * matched against string resources, and the refund and unattended-mode entries run extra checks
 * before the listener is called.
 */
package app.menu;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import config.AppSettings;
import app.config.RamStatic;
import app.ui.ResourceUtil;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.util.ArrayList;

import log.Logger2;

import app.jalsazo.VipService;

import flags.AppFlags;

public class MenuPopup implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Labels in display order; onItemClick matches by text, not by position, so reordering labels
     * changes only the layout.
     */
    private String[] menuItems;
    private GridView gridView;
    private Activity activity;
    private PopupWindow popupWindow;
    private OnMenuActionListener listener;

    /**
     * columnLimit is the widest the grid may be and columnCount is the width actually used; both
     * start at 5, rise to 6 for long menus, and columnCount shrinks for short ones.
     */
    private int columnLimit = 5;
    private int columnCount = 5;

    private MenuGridAdapter adapter;

    public MenuPopup(@NonNull final Activity activity, @NonNull OnMenuActionListener listener) {
        // The first matching condition wins, so posType 3, 1, 4 or 5 overrides both appType and
        // posMode.
        if (AppSettings.posType == 3) {
            menuItems = ResourceUtil.getStringArray2(R.array.system_menu_hys);
        } else if (AppSettings.posType == 4 || AppSettings.posType == 1) {
            menuItems = ResourceUtil.getStringArray2(R.array.system_menu_hys_buy);
        } else if (AppSettings.posType == 5) {
            menuItems = ResourceUtil.getStringArray2(R.array.system_menu_self);
        } else if ("cloudDutyTV".equals(AppSettings.appType)) {
            menuItems = ResourceUtil.getStringArray2(R.array.system_menu_cloud_duty_tv);
        } else {
            switch (AppSettings.posMode) {
                case 0:
                    menuItems = ResourceUtil.getStringArray2(R.array.system_menu_retail);
                    break;
                case 5:
                    menuItems = ResourceUtil.getStringArray2(R.array.system_menu_pet_new);
                    break;
                case 7:
                    menuItems = ResourceUtil.getStringArray2(R.array.system_menu_fresh);
                    break;
                default:
                    menuItems = ResourceUtil.getStringArray2(R.array.system_menu);
                    // The acceptance-notice entry goes in at index 14. With 20 base labels,
                    // indices 0 to 13 are copied, 14 gets the notice, 15 to 20 get base labels 14
                    // to 19, and index 21 is set just below.
                    if (VipService.isType1800Active()) {
                        String[] newMenuItems = new String[menuItems.length + 2];
                        for (int i = 0; i < menuItems.length + 1; i++) {
                            if (i == 14) {
                                newMenuItems[i] = ResourceUtil.getStringRes(R.string.menu_acceptance_notice);
                            } else if (i < 14) {
                                newMenuItems[i] = menuItems[i];
                            } else {
                                newMenuItems[i] = menuItems[i - 1];
                            }
                        }
                        // The array grows by two in total: every shifted base item is kept, and
                        // the mobile-download entry is appended after the original final entry.
                        newMenuItems[newMenuItems.length - 1] = ResourceUtil.getStringRes(R.string.menu_yidong);
                        menuItems = newMenuItems;
                    }
            }
        }
        // Runs after every branch above, so any menu set gets the mobile-download label appended
        // as its last entry when appType is "yidong".
        if (AppSettings.appType.equals("yidong")) {
            String[] newMenuItems = new String[menuItems.length + 1];
            for (int i = 0; i < menuItems.length; i++) {
                newMenuItems[i] = menuItems[i];
            }
            newMenuItems[newMenuItems.length - 1] = ResourceUtil.getStringRes(R.string.menu_yidong);
            menuItems = newMenuItems;
        }
        // 菜单项较多时改为6列
        if (menuItems.length > 15) {
            // Both values rise so that the shrink check further down compares against 6; 16 labels
            // therefore lay out as 6 columns in 3 rows.
            columnLimit = 6;
            columnCount = 6;
        }
        this.activity = activity;
        this.listener = listener;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_menu, null);
        LinearLayout ll_root = (LinearLayout) contentView.findViewById(R.id.root_rl);
        LinearLayout pop_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll);
        ImageView ib_close = (ImageView) contentView.findViewById(R.id.close_ib);
        gridView = (GridView) contentView.findViewById(R.id.menu_gv);

        // A short menu uses one column per label, so 3 labels give a single row 3 cells wide
        // instead of 5.
        if (menuItems.length < columnLimit) {
            columnCount = menuItems.length;
        }

        // Extra pixels added to the grid height, set only when rows have to be cut to fit the
        // screen.
        int n = 0;
        // Rounds the row count up. For example, 17 labels in 6 columns gives 2 full rows plus a
        // remainder of 5, so 3 rows.
        int rows = menuItems.length / columnCount;
        if (menuItems.length % columnCount != 0 || menuItems.length == 0) {
            rows += 1;
        }
        Logger2.info("columnCount = " + columnCount);
        // Adds one pixel per gap between columns. For example, 6 columns of 150 px give 900 + 5 =
        // 905 px.
        int popWidth = columnCount * ResourceUtil.getDimenPx(activity, R.dimen.system_menu_item_width) +
                columnCount - 1;
        int systemMenuItemHeight = ResourceUtil.getDimenPx(activity, R.dimen.system_menu_item_height);
        Point screenSize = ClickGuard.getScreenSize(activity);
        int northHeight = ResourceUtil.getDimenPx(activity, R.dimen.menu_margin_top) * 2 + 20;// 北部区域的高度
        int screenHeight = screenSize.y;// 屏幕高度
        int menuGvHeight;
        // When the full grid plus the top area would overflow the screen, rows are cut to what
        // fits and the rest are reached by scrolling the GridView. For example, 100 px rows, a 120
        // px top area and a 400 px screen give (400 − 120) / 100 = 2 rows.
        if (systemMenuItemHeight * rows + northHeight > screenHeight) {
            // 按钮太多，剪报当前高度
            rows = (screenHeight - northHeight) / systemMenuItemHeight;
            n = 20;
        }
        // Adds one pixel per divider between rows plus the overflow padding. In the example above
        // this is 2 × 100 + 1 + 20 = 221 px.
        menuGvHeight = rows * systemMenuItemHeight + (rows - 1) + n;
        Logger2.info("popWidth = " + popWidth);
        Logger2.info("menuGvHeight = " + menuGvHeight);
        ViewGroup.LayoutParams pop_llLayoutParams = pop_ll.getLayoutParams();
        pop_llLayoutParams.width = popWidth;
        pop_ll.setLayoutParams(pop_llLayoutParams);
        ViewGroup.LayoutParams menu_gvLayoutParams = gridView.getLayoutParams();
        menu_gvLayoutParams.height = menuGvHeight;
        gridView.setLayoutParams(menu_gvLayoutParams);

        gridView.setNumColumns(columnCount);
        gridView.setOnItemClickListener(this);
        ib_close.setOnClickListener(this);
        // The adapter is only created when this posted runnable runs, so until then it is null and
        // show() skips re-attaching it.
        ll_root.post(new Runnable() {
            @Override
            public void run() {
                adapter = new MenuGridAdapter(activity, menuItems);
                adapter.setColumnCount(columnCount);
                gridView.setAdapter(adapter);
            }
        });
        // The window covers the whole screen, while the visible panel keeps the width set on
        // pop_ll above.
        popupWindow = new CustomPopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow.setAnimationStyle(R.style.popStyle);
    }

    /**
     * Does nothing when the popup is already hidden.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shows the popup centred over the activity's decor view, then re-attaches the adapter once it
     * exists so the grid is rebuilt on each show.
     */
    public void show() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            if (adapter != null) {
                gridView.setAdapter(adapter);
            }
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String menu = "";
        // A position past the label array leaves the label empty, so the popup stays open and no
        // action matches.
        if (position < menuItems.length) {
            menu = menuItems[position];
        }
        Logger2.info("MenuPop onItemClick menu = " + menu);
        if (!StringUtil2.isEmpty(menu)) {
            popupWindow.dismiss();
        }
        // The checks are separate ifs compared against localized resource text, so a label fires
        // every action whose resource string equals it. The ids do not follow menu order; for
        // example, inbound records send 16 and outbound records send 9.
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_handover))) {// 交接班
            listener.onMenuSelected(0);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_open_cash_box))) {// 开钱箱
            listener.onMenuSelected(1);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_back))) {// 退货/退款
            // 需要存在一个不在AppFlags.codes中的启用支付方式
            boolean hasRefundablePaymethod = false;
            // Refund is offered only if at least one enabled pay method exists whose code is not
            // 3, 11 or 13 and is not listed in AppFlags.payCodes. For example, if the only enabled
            // methods have codes 3 and 11, a toast is shown instead.
            for (SdkCustomerPayMethod customerPayMethod : RamStatic.payMethodsBackup) {
                Integer code = customerPayMethod.getCode();

                // 只判断启用了的支付方式
                if (customerPayMethod.getEnable() != 1 ||
                        code == 3 ||
                        code == 11 ||
                        code == 13) {
                    continue;
                }

                // Scans AppFlags.payCodes linearly; one match rules out this method and the search
                // moves on to the next one.
                boolean find = false;
                for (int key : AppFlags.payCodes) {
                    if (code == key) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    hasRefundablePaymethod = true;
                    break;
                }
            }
            if (!hasRefundablePaymethod) {
                ManagerApp.getInstance().showToast(R.string.need_refund_payment);
            } else {
                listener.onMenuSelected(2);
            }
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_add_customer))) {// 会员
            listener.onMenuSelected(3);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_ticket_history))) {// 交易记录
            listener.onMenuSelected(4);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_add))) {// 商品添加
            listener.onMenuSelected(5);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_check))) {// 盘点
            listener.onMenuSelected(6);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_check_zero))) {// 零库存盘点
            listener.onMenuSelected(7);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_request))) {// 申请
            listener.onMenuSelected(8);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_flow_in))) {// 入库记录
            listener.onMenuSelected(16);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_flow_out))) {// 出库记录
            listener.onMenuSelected(9);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_flow_sync))) {
            listener.onMenuSelected(13);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_web_order))) {// 网上订单
            listener.onMenuSelected(14);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_produce))) { // 解体生产
            listener.onMenuSelected(10);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_discard))) { // 报废
            listener.onMenuSelected(11);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_setting))) { // 系统设置
            listener.onMenuSelected(12);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_msg_center))) { // 消息中心
            listener.onMenuSelected(15);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_label_print))) { // 标签打印
            listener.onMenuSelected(17);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.cash_income_expense))) { // 现金收支管理
            listener.onMenuSelected(18);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_language))) { // 语言
            listener.onMenuSelected(19);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_appointment))) { // 预约中心
            listener.onMenuSelected(20);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_pet))) { // 宠物助手
            listener.onMenuSelected(21);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_prepaidcard))) {// 售卡
            listener.onMenuSelected(22);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_check_stock))) {// 查询库存
            listener.onMenuSelected(23);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_product_edit))) {// 商品编辑
            listener.onMenuSelected(25);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_order_hexiao))) {// 卡券核销
            listener.onMenuSelected(24);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_package_print))) {// 内容打印
            listener.onMenuSelected(26);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_adjust_product_price))) {// 商品改价
            listener.onMenuSelected(27);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_yidong))) {// 移动端下载
            listener.onMenuSelected(28);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_case_product))) {
            listener.onMenuSelected(29);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_acceptance_notice))) {// 验收通知单
            listener.onMenuSelected(30);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.set_the_scale))) {// 打开电子秤
            listener.onMenuSelected(31);
        }
        if (menu.equals(ResourceUtil.getStringRes(R.string.menu_unattended_mode))) {// 值守模式
            // Unattended mode needs VIP type 5500 to be active, unless appType is "zspotSelfSale".
            // Otherwise a single-button warning dialog is shown, and only when the activity is a
            // BaseActivity; in every other case the tap does nothing.
            ArrayList<Integer> vipTypes = new ArrayList<>(1);
            vipTypes.add(5500);
            if (!VipService.hasActiveVipType(vipTypes) && !AppSettings.appType.equals("zspotSelfSale")) {
                if (activity instanceof BaseActivity) {
                    SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.withMessage("您的账号未开启云值守服务，详细可联系销售");
                    fragment.setSingleButtonMode(true);
                    fragment.showInActivity((BaseActivity) activity);
                }
            } else {
                listener.onMenuSelected(104);
            }
        }

    }

    /**
     * Only the close icon is registered for this handler, so it always closes the popup.
     */
    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }

    /**
     * Receives the action id chosen in onItemClick; the ids used here are 0 to 31 and 104.
     */
    public interface OnMenuActionListener {
        void onMenuSelected(int actionId);
    }

}
