/*
 * Builds a horizontal quick-menu bar of up to seven fixed entries and adds it to a container of
 * MainActivity. The constructor picks the entries once, dropping those that isItemVisible rejects.
 * setVisibilityMode and refresh then build or rebuild the views from that list, but only while
 * isMenuVisible holds for the current settings. A tap on an entry first checks whether the cart
 * holds products, then either opens the coupon screen, opens settings, or hands the entry's menu
 * id to the activity.
 */
package app.pos.menu;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.ui.ResourceUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.vo.coupon.CouponTabEnum;

import java.util.ArrayList;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;
import app.adapter.CustomerNavigator;
import coupon.ScanningCodeCouponHelper;
import app.ui.ResourceUtil;

/**
 * Bar of quick menu entries shown in MainActivity.
 * The entries are added to the given container, separated by thin dividers.
 */
public class MenuBarView {

    private final MainActivity activity;
    private final LinearLayout container;
    /**
     * Fixed at construction, so a change to AppSettings.shopType or to the zero-check icon
     * settings only shows up in a new MenuBarView, not after refresh.
     */
    private final List<MenuItem> items;

    public MenuBarView(MainActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
        this.items = buildItems();
    }

    public void release() { }

    // ============ Construction and Rendering ============
    private void addItemViews() {
        // n entries get n - 1 dividers, one before each entry but the first, so four entries give
        // entry, divider, entry, divider, entry, divider, entry.
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) container.addView(createDivider());
            container.addView(createItemView(items.get(i)));
        }
    }

    private View createDivider() {
        View divider = new View(activity);
        divider.setBackgroundColor(ResourceUtil.resolveThemeAttr(activity, R.attr.gray06));
        // The divider is 1dp wide and as tall as the bar; the entries fill the rest of the width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ResourceUtil.dpToPx(activity, 1), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        divider.setLayoutParams(lp);
        return divider;
    }

    /**
     * Codes 4, 14, 7, 3 and 12 match what MenuPopup sends for ticket history, web order, zero
     * check, add customer and settings. The two entries with id 0 are told apart by their action
     * type instead.
     */
    private List<MenuItem> buildItems() {
        // menu ids are the codes MenuPopup reports for the same entries
        MenuItem[] all = new MenuItem[]{
                new MenuItem(R.string.menu_ticket_history, R.drawable.ic_menu_history_ticket, 4, ACTION_FUNCTION),
                new MenuItem(R.string.menu_web_order, R.drawable.ic_menu_web_order, 14, ACTION_FUNCTION),
                new MenuItem(R.string.menu_product_check_zero, getProductCheckZeroIcon(), 7, ACTION_FUNCTION),
                new MenuItem(R.string.menu_add_customer, R.drawable.ic_menu_add_customer, 3, ACTION_FUNCTION),
                new MenuItem(R.string.scanning_code_order, R.drawable.ic_menu_coupon_sale, 0, ACTION_SCANNING_COUPON),
                new MenuItem(R.string.menu_setting, R.drawable.ic_menu_setting, 12, ACTION_FUNCTION),
                new MenuItem(R.string.all_functions, R.drawable.ic_menu_all_functions_blue, 0, ACTION_ALL_FUNCTIONS),
        };
        List<MenuItem> visibles = new ArrayList<>(all.length);
        for (MenuItem item : all) {
            if (isItemVisible(item)) visibles.add(item);
        }
        return visibles;
    }

    private View createItemView(MenuItem data) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_menu_new, container, false);
        // Width 0 with weight 1 gives every entry an equal share of the bar's width, whatever its
        // text length.
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        vlp.gravity = Gravity.CENTER;
        itemView.setLayoutParams(vlp);
        itemView.setClickable(true);

        ImageView iv = itemView.findViewById(R.id.menu_iv);
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(ResourceUtil.dpToPx(activity, 40), ResourceUtil.dpToPx(activity, 40));
        ilp.gravity = Gravity.CENTER_HORIZONTAL;
        iv.setLayoutParams(ilp);
        iv.setImageResource(data.iconRes);

        TextView tv = itemView.findViewById(R.id.menu_tv);
        tv.setText(data.title);

        View badge = itemView.findViewById(R.id.cnt_tv);
        // The shared layout may hold a count badge; the bar never shows counts, so the badge is
        // hidden when present.
        if (badge != null) badge.setVisibility(View.GONE);

        itemView.setOnClickListener(v -> onItemClicked(data, v));
        return itemView;
    }

    private int getProductCheckZeroIcon() {
        // The new icon is used only when zero check is enabled, the industry is catering and the
        // shop type is not valririoFood; any other mix gets the default icon.
        if (AppSettings.zeroCheckEnabled && IndustryUtils.isCatering() && !"valririoFood".equals(AppSettings.shopType)) {
            return R.drawable.ic_menu_product_check_zero_new;
        }
        return R.drawable.ic_menu_product_check_zero;
    }

    // ============ Click Handling ============
    private void onItemClicked(MenuItem data, View v) {
        handleItemClick(data);
    }

    private void handleItemClick(MenuItem data) {
        // Settings (12), zero check (7) and all functions are refused with a warning while the
        // cart holds products. Other entries open whatever the cart holds.
        if (isRestrictedItem(data) && hasCartItems()) {
            activity.showToastRes(R.string.selling_warning);
            return;
        }
        switch (data.actionType) {
            case ACTION_SCANNING_COUPON:
                openScanningCodeCoupon();
                break;
            case ACTION_ALL_FUNCTIONS:
                activity.openSettings();
                break;
            // ACTION_FUNCTION entries reach MainActivity through their menu id, the same code path
            // the popup's codes feed.
            default:
                activity.handleActionCode(data.menuId);
                break;
        }
    }

    // entries that may not be opened while the cart holds products
    private boolean isRestrictedItem(MenuItem data) {
        return data.actionType == ACTION_ALL_FUNCTIONS
                || data.menuId == 12
                || data.menuId == 7;
    }

    private boolean hasCartItems() {
        // A null product list counts as an empty cart.
        List<Product> cartItems = RamStatic.sdkClientContext.sellingData.products;
        return cartItems != null && cartItems.size() > 0;
    }

    private void openScanningCodeCoupon() {
        // Work mode 4 makes the tap do nothing. Otherwise the coupon helper is set to the
        // scanning-code tab before the coupon screen opens.
        if (AppSettings.workMode != 4) {
            ScanningCodeCouponHelper.setTabMode(0);
            ScanningCodeCouponHelper.setCouponTab(CouponTabEnum.Scanning_code);
            CustomerNavigator.showCouponSelectNew(activity, 0, null);
        }
    }

    // ============ Public methods ============

    /** Shows the bar when normalFlag is 1 and the menu is available, hides it otherwise. */
    public void setVisibilityMode(int normalFlag) {
        if (container == null) {
            return;
        }

        if (!isMenuVisible()) {
            container.setVisibility(View.GONE);
            return;
        }
        // Views are built lazily on the first call and then reused; the child-count check keeps
        // later calls from adding a second set.
        if (container.getChildCount() == 0) {
            addItemViews();
        }
        // When the menu is available but normalFlag is not 1, the views are still built but the
        // bar stays hidden.
        container.setVisibility(normalFlag == 1 ? View.VISIBLE : View.GONE);
    }

    /** Rebuilds the menu entries. */
    public void refresh() {
        if (container == null) {
            return;
        }

        // Old views are removed first, so calling this twice never doubles the entries. The item
        // list is not rebuilt, and the container's visibility is left as it is when the menu is
        // available.
        container.removeAllViews();
        if (!isMenuVisible()) {
            container.setVisibility(View.GONE);
            return;
        }
        addItemViews();
    }

    /** Whether the current work mode is none of the special modes. */
    public static boolean isNormalMode() {
        // Work modes 1 to 5 are the special modes; any other value, including 0, counts as normal.
        int mode = AppSettings.workMode;
        return mode != 1 && mode != 3
                && mode != 4
                && mode != 2
                && mode != 5;
    }

    private boolean isMenuVisible() {
        // All three checks must pass: sell mode 1, IndustryUtils.isModeOne(), and a normal work
        // mode.
        return AppSettings.sellMode == 1 && IndustryUtils.isModeOne() && isNormalMode();
    }

    private static boolean isItemVisible(MenuItem data) {
        // Only the web order entry (14) is ever hidden, and only for the jpJiYong shop type.
        return data.menuId != 14 || !"jpJiYong".equals(AppSettings.shopType);
    }

    // ============ Data Model ============
    private static final int ACTION_FUNCTION = 0;
    private static final int ACTION_SCANNING_COUPON = 1;
    private static final int ACTION_ALL_FUNCTIONS = 2;

    private static class MenuItem {
        final int title;
        final int iconRes;
        final int menuId;
        final int actionType;

        MenuItem(int title, int iconRes, int menuId, int actionType) {
            this.title = title;
            this.iconRes = iconRes;
            this.menuId = menuId;
            this.actionType = actionType;
        }
    }
}
