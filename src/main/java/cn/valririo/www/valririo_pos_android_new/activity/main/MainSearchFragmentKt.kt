/*
 * Helpers for MainSearchFragment that build the top menu bar and act on its taps. setupMenuBar
 * sizes and colours the bar from AppSettings.mainStyle and grayMainBar, and sets up the logo
 * through updateLogoState. It also creates the BarMenuAdapter, whose click lambda first offers
 * each tap to handleMenuClick and otherwise passes an action code to
 * MainActivity.handleActionCode. handleMenuClick holds the entries that need fragment-level logic,
 * such as message routing, the wholesale toggle and the quick cash panel. switchWholesaleMode
 * refreshes fragment.barMenuAdapter, so setupMenuBar must have run before it. shakeSync animates
 * the bar item at adapter position 1.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.WholesaleRetailSwitchEvent
import cn.valririo.www.valririo_pos_android_new.activity.checkout.DiscountRulesSelectFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BarMenuAdapter
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.ZenveFenSearchFragmentNew
import cn.valririo.www.valririo_pos_android_new.activity.setting.AiAdFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.LinearItemDecoration
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.vo.SdkCashier
import app.ui.ActivityLauncher
import app.ui.ResourceUtil
import app.menu.mapMenuToCode
import app.menu2.MainBarMenus
import config.AppSettings
import app.config.RamStatic
import settings.AppSettings as AppSettings2
import app.log.SdkLogger
import app.ui.message.MessagePopup
import app.weborder.VipServiceManager

/**
 * Matches menu against localized string resources, so callers pass the display name, not a code.
 * It returns true for every matched entry, even when it only showed a toast or did nothing. It
 * returns false for unknown names, so the caller can map them to an action code instead.
 */
fun handleMenuClick(
    fragment: MainSearchFragment,
    view: View,
    menu: String,
): Boolean {
    when (menu) {
        fragment.getString(R.string.all_functions) -> {
            // Settings stay closed while the current sale holds any product; only an empty product
            // list opens them.
            if (RamStatic.sdkClientContext.sellingData.products.size > 0) {
                fragment.showToastRes(R.string.selling_warning)
            } else {
                (fragment.requireActivity() as MainActivity).openSettings()
            }
            return true
        }

        fragment.getString(R.string.menu_msg_notify) -> {
            // 消息通知
            val msgWebOrderCount = RamStatic.messageData.getMsgWebOrderCount()
            val msgFlowSyncCount = RamStatic.messageData.getMsgFlowSyncCount()
            val msgSystemCount = RamStatic.messageData.getMsgSystemCount()
            val msgBirthdayCount = RamStatic.messageData.getMsgBirthdayCount()
            val msgStockCount = RamStatic.messageData.getMsgStockCount()
            val msgShelfLifeCount = RamStatic.messageData.getMsgShelfLifeCount()
            // position is a count of categories with unread items, not an index; e.g. web orders 3
            // and stock 1 give 2, which shows the popup.
            var position = 0
            if (msgWebOrderCount > 0) {
                position++
            }
            if (msgFlowSyncCount > 0) {
                position++
            }
            if (msgSystemCount > 0) {
                position++
            }
            if (msgBirthdayCount > 0) {
                position++
            }
            if (msgStockCount > 0) {
                position++
            }
            if (msgShelfLifeCount > 0) {
                position++
            }

            if (position > 1) {
                // 有多种消息时弹出提示
                MessagePopup(fragment.activity).showAtAnchor(view)
            } else {
                // With at most one category pending, the tap opens that category directly. A lone
                // web-order count only opens take-out when webOrderMode is 0; in any other mode it
                // falls through every check and ends at the no-notifications toast.
                if (msgWebOrderCount > 0 && AppSettings.webOrderMode == 0) {
                    (fragment.activity as MainActivity).goToTakeOutOrder()
                } else if (msgFlowSyncCount > 0) {
                    (fragment.activity as MainActivity).openFlowSyncList()
                } else if (msgSystemCount > 0 || msgBirthdayCount > 0 || msgStockCount > 0 || msgShelfLifeCount > 0) {
                    (fragment.activity as MainActivity).openMessageCenter()
                } else {
                    fragment.showToastRes(R.string.no_notifies)
                }
            }
            return true
        }

        fragment.getString(R.string.no_code_product) -> {
            val sellingManager = RamStatic.sdkClientContext
            // An appointment blocks adding a no-code product; when isBusy() is true the tap is
            // ignored, yet still reported as handled.
            if (sellingManager.hasAppointment) {
                fragment.showToastRes(R.string.appointment_cant_modify)
            } else if (!sellingManager.isBusy()) {
                (fragment.requireActivity() as MainActivity).openNoCodeProduct()
            }
            return true
        }

        fragment.getString(R.string.promotion_plan) -> {
            DiscountRulesSelectFragment().showInFragment(fragment)
            return true
        }

        fragment.getString(R.string.ai_bar) -> {
            (fragment.requireActivity() as MainActivity).addFragment(AiAdFragment())
            return true
        }

        fragment.getString(R.string.pifa_mode) -> {
            // 批发/零售模式切换
            if (AppSettings2.isWholeSaleMode()) {
                switchWholesaleMode(fragment, false, menu)
            } else {
                if (RamStatic.hasCashierAuth(1356752375023624497L)) {
                    switchWholesaleMode(fragment, true, menu)
                } else {
                    // 无权限时弹出授权框
                    val dialog =
                        AuthDialogFragment.newInstance(1356752375023624497L)
                    dialog.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onAuthSuccess(cashier: SdkCashier?) {
                            switchWholesaleMode(fragment, true, menu)
                        }

                        override fun onCancel() {}
                    })
                    dialog.showInFragment(fragment)
                }
            }
            return true
        }

        fragment.getString(R.string.no_barcode_quick) -> {
            // 快速收银模式切换
            if (fragment.isScanning) {
                if (fragment.quick_cash_fl.getVisibility() == View.GONE) {
                    fragment.quick_cash_fl.setVisibility(View.VISIBLE)
                    fragment.quick_cash_dv.setVisibility(View.VISIBLE)

                    // The keyword box keeps its width when ManagerApp.scale is exactly -1f; the
                    // cart is narrowed in either case.
                    val scaleMode = ManagerApp.scale == -1f
                    if (!scaleMode) {
                        // 缩窄搜索框
                        val keywordLl =
                            fragment.keyword_ll.getLayoutParams() as LinearLayout.LayoutParams
                        keywordLl.width =
                            fragment.getDimenPx(R.dimen.main_search_keyword_ll_width_mini)
                        fragment.keyword_ll.setLayoutParams(keywordLl)
                    }

                    // 缩窄购物车
                    val cartRl =
                        fragment.cartRl.getLayoutParams() as LinearLayout.LayoutParams
                    cartRl.width =
                        fragment.getDimenPx(R.dimen.main_search_cart_ll_width_mini)
                    fragment.cartRl.setLayoutParams(cartRl)

                    fragment.initQuickProductView()
                } else {
                    fragment.hideZenveFenPanel()
                }
            } else {
                if (AppSettings2.isNewZenveFen()) {
                    val qcsfn = ZenveFenSearchFragmentNew.newInstance()
                    (fragment.activity as MainActivity).addFragment(qcsfn)
                } else {
                    ActivityLauncher.startZenveFenProductDefault(fragment.activity)
                }
            }
            return true
        }

        fragment.getString(R.string.sync_account) -> {
            // 同步账号
            val activity = fragment.requireActivity() as MainActivity
            val dialog: BaseDialogFragment = WarningDialogFragment.withMessageRes(R.string.sync_warning)
            // Only onResult starts checkAuthBackend(-12347); onConfirmed and onCancelled do
            // nothing.
            dialog.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onConfirmed() {}

                override fun onCancelled() {}

                override fun onResult(data: Intent?) {
                    activity.checkAuthBackend(-12347)
                }
            })
            dialog.showInActivity(activity)
            return true
        }

        else -> return false
    }
}

/**
 * Requires an attached fragment, since it casts requireActivity() to BaseActivity. It stores the
 * adapter in fragment.barMenuAdapter, which switchWholesaleMode later uses.
 */
fun setupMenuBar(fragment: MainSearchFragment) {
    val context = fragment.requireActivity() as BaseActivity

    var barHeight = ResourceUtil.getDimenPx(context, R.dimen.main_bar_ll_height)
    // Styles 6 and 9 use the taller height, and the bar and its RecyclerView always get the same
    // value.
    if (AppSettings.mainStyle == 6 || AppSettings.mainStyle == 9) {
        barHeight = ResourceUtil.getDimenPx(context, R.dimen.main_bar_ll_height_big)
    }
    fragment.mainBarLl.getLayoutParams().height = barHeight
    fragment.menu_rv.getLayoutParams().height = barHeight

    val menuIds = ArrayList<Int>()
    menuIds.addAll(AppSettings.barMenuIds)

    // Adapter layout type: 1 for styles 5 and 8, 2 for styles 6 and 9, 0 for every other style.
    var type = 0
    if (AppSettings.mainStyle == 5 || AppSettings.mainStyle == 8) {
        type = 1
    } else if (AppSettings.mainStyle == 6 || AppSettings.mainStyle == 9) {
        type = 2
    }

    var bgColor = ResourceUtil.resolveThemeAttr(context, R.attr.mainColor)
    var dark = false // 暗色主题
    // Styles 7 to 9 count as dark unless grayMainBar is on. Both the gray and the dark case
    // replace mainColor with grayNull; e.g. style 8 without gray gives dark=true and a grayNull
    // background.
    if (!AppSettings.grayMainBar && (7 <= AppSettings.mainStyle && AppSettings.mainStyle < 10)) {
        dark = true
    }

    if (AppSettings.grayMainBar) {
        bgColor = ResourceUtil.resolveThemeAttr(context, R.attr.grayNull)
    }

    if (dark) {
        bgColor = ResourceUtil.resolveThemeAttr(context, R.attr.grayNull)
    }

    fragment.mainBarLl.setBackgroundColor(bgColor)
    fragment.barMenuAdapter = BarMenuAdapter(
        context,
        menuIds,
        type,
        if (dark) 1 else 0, // 暗色主题
        1,
        { itemView, menu ->

            val tag = itemView.getTag(R.id.tag_code)
            // An Int tag_code with a known name in MainBarMenus overrides the text from the
            // adapter. A missing or non-Int tag leaves menu unchanged.
            val tagCode = tag as? Int
            var finalMenu = menu

            if (tagCode != null) {
                val menuName = MainBarMenus.getMenuName(tagCode)
                if (menuName != null) {
                    finalMenu = menuName
                }
            }

            if (handleMenuClick(fragment, itemView, finalMenu)) {
                return@BarMenuAdapter
            }

            // Unhandled taps become an action code for MainActivity; with a tag the code is looked
            // up from the MainBarMenus name again.
            val mainMenu = if (tagCode != null) {
                mapMenuToCode(fragment.requireActivity(), MainBarMenus.getMenuName(tagCode))
            } else {
                mapMenuToCode(fragment.requireActivity(), finalMenu)
            }
            (fragment.requireActivity() as MainActivity).handleActionCode(mainMenu)
        }
    )
    fragment.menu_rv.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
    // Repeats the dark test above to pick the divider drawable, reused for the list decoration,
    // the logo divider and the no-barcode mode line.
    val drawableId = if (!AppSettings.grayMainBar && (7 <= AppSettings.mainStyle && AppSettings.mainStyle < 10)) R.drawable.main_menu_dv_dark else R.drawable.main_menu_dv
    val drawable: Drawable? = ResourcesCompat.getDrawable(
        fragment.getResources(),
        drawableId,
        fragment.requireActivity().getTheme()
    )
    fragment.menu_rv.addItemDecoration(LinearItemDecoration(context, LinearLayoutManager.HORIZONTAL, drawable))
    fragment.menu_rv.setAdapter(fragment.barMenuAdapter)
    fragment.logoDv.setBackgroundResource(drawableId)
    fragment.mode_no_barcode_line.setBackgroundResource(drawableId)
    // 根据主题变色
    if (dark) {
        // Dark bars get gray01 icons and labels; all others, including gray bars, get white.
        FormatUtil.tintTextView(fragment.modeTv, ResourceUtil.getColorCompat(R.color.gray01))
        FormatUtil.tintImageView(fragment.modeNoCodeIb, ResourceUtil.getColorCompat(R.color.gray01))
        FormatUtil.tintImageView(fragment.mode_no_barcode_ib, ResourceUtil.getColorCompat(R.color.gray01))
        FormatUtil.tintTextView(fragment.setting_tv, ResourceUtil.getColorCompat(R.color.gray01))
        FormatUtil.tintTextView(fragment.helpTv, ResourceUtil.getColorCompat(R.color.gray01))
    } else {
        FormatUtil.tintTextView(fragment.modeTv, ResourceUtil.getColorCompat(R.color.white))
        FormatUtil.tintImageView(fragment.modeNoCodeIb, ResourceUtil.getColorCompat(R.color.white))
        FormatUtil.tintImageView(fragment.mode_no_barcode_ib, ResourceUtil.getColorCompat(R.color.white))
        FormatUtil.tintTextView(fragment.setting_tv, ResourceUtil.getColorCompat(R.color.white))
        FormatUtil.tintTextView(fragment.helpTv, ResourceUtil.getColorCompat(R.color.white))
    }

    updateLogoState(fragment)
}

/**
 * For the mutiPos shop type the logo and its divider are hidden. Otherwise a logo image is chosen
 * from the theme name and mainStyle, both views are shown, and the upgrade hint is shown when
 * VipServiceManager reports active.
 */
private fun updateLogoState(fragment: MainSearchFragment) {
    if (AppSettings.shopType == "mutiPos") {
        // 隐藏logo
        fragment.logo_iv.setVisibility(View.GONE)
        fragment.logoDv.setVisibility(View.GONE)
    } else {
        // Requires an attached activity: the !! throws when activity is null.
        val theme = (fragment.activity as BaseActivity?)!!.getThemeName()
        // In this branch the logo is chosen only from whether the theme name contains night, and
        // the upgrade hint is hidden.
        if (AppSettings.isJd618()) {
            if (theme != null && theme.contains("night")) {
                fragment.logo_iv.setImageResource(R.drawable.ic_logo_color_618_full)
            } else {
                fragment.logo_iv.setImageResource(R.drawable.ic_logo_w_618_full)
            }
            fragment.proLl.setVisibility(View.GONE)
        } else {
            // 是否使用白色logo
            var white = false
            // White logo for any theme name containing night, or for mainStyle 4 to 6; e.g. style
            // 5 with a day theme gives white, style 7 with a day theme does not.
            if (theme != null && theme.contains("night")) {
                white = true
            } else if (4 <= AppSettings.mainStyle && AppSettings.mainStyle < 7) {
                white = true
            }
            if (white) {
                fragment.logo_iv.setImageResource(R.drawable.ic_logo_white_h24)
            } else {
                fragment.logo_iv.setImageResource(R.drawable.ic_logo_h24)
            }
            if (VipServiceManager.isVip709Active()) {
                // 设置升级专业版的提示
                if (white) {
                    val iconColor = ResourceUtil.getColorCompat(R.color.white)
                    FormatUtil.tintImageView(fragment.proLeftIv, iconColor)
                    fragment.proTv.setBackgroundColor(iconColor)
                    fragment.proTv.setTextColor(
                        ResourceUtil.resolveThemeAttr(
                            fragment.requireActivity(),
                            R.attr.mainColor
                        )
                    )
                    FormatUtil.tintImageView(fragment.proRightIv, iconColor)
                } else {
                    val iconColor = ResourceUtil.resolveThemeAttr(
                        fragment.requireActivity(),
                        R.attr.mainColor
                    )
                    FormatUtil.tintImageView(fragment.proLeftIv, iconColor)
                    fragment.proTv.setBackgroundColor(iconColor)
                    fragment.proTv.setTextColor(ResourceUtil.getColorCompat(R.color.white))
                    FormatUtil.tintImageView(fragment.proRightIv, iconColor)
                }
                fragment.proLl.setVisibility(View.VISIBLE)
            }
        }
        fragment.logo_iv.setVisibility(View.VISIBLE)
        fragment.logoDv.setVisibility(View.VISIBLE)
    }
}

/**
 * Only a bound, visible holder at position 1 is animated; if the item is scrolled off or not yet
 * laid out, nothing happens. The animation start is posted to the UI thread.
 */
fun shakeSync(searchFragment: MainSearchFragment) {
    val viewHolder = searchFragment.menu_rv.findViewHolderForAdapterPosition(1)
    if (viewHolder != null && viewHolder.itemView.getVisibility() == View.VISIBLE) {
        searchFragment.requireActivity().runOnUiThread(Runnable {
            startShakeAnimation(
                viewHolder, searchFragment
            )
        })
    }
}

private fun startShakeAnimation(holder: RecyclerView.ViewHolder, fragment: MainSearchFragment) {
    holder.itemView.startAnimation(fragment.shakeAnimation)
}

/**
 * The setting is saved first, and original prices are restored only when going back to retail;
 * recalculate runs after both. Then the toast and checkout label change, a
 * WholesaleRetailSwitchEvent is posted on the bus and the toggled menu entry is refreshed.
 */
fun switchWholesaleMode(
    fragment: MainSearchFragment,
    isWholesaleMode: Boolean,
    menu: String
) {
    AppSettings2.setWholeSaleMode(isWholesaleMode)
    if (!isWholesaleMode) {
        RamStatic.sdkClientContext.restoreOriginalPricesNow()
    }

    RamStatic.sdkClientContext.recalculate()
    if (isWholesaleMode) {
        fragment.showToastRes(R.string.switch_wholesale_mode)
        fragment.checkoutActionTv.setText(R.string.wholesale)
    } else {
        fragment.showToastRes(R.string.switch_retail_mode)
        fragment.checkoutActionTv.setText(R.string.pay)
    }
    BusProvider.getInstance().post(WholesaleRetailSwitchEvent())
    fragment.barMenuAdapter.notifyMenuChanged(menu)
    SdkLogger.getInstance().debug("切换批发or零售模式：isWholeSaleMode=" + AppSettings2.isWholeSaleMode() + " showWholesalePrice=" + RamStatic.isFaceEnabled() + " allowSwitchWholeSaleMode=" + AppSettings.allowSwitchWholeSaleMode + " isNewWholesale=" + AppSettings.isNewWholesale)
}
