/*
 * Extension functions on MainSearchFragment that build and drive the main screen's horizontal bar
 * menu. setupMenuBar sizes and colours the bar from AppSettings.shopMode and the strict-login
 * flag. It also installs a BarMenuAdapter whose click callback first offers each menu label to
 * handleMenuClick; labels that handleMenuClick does not claim are mapped with mapMenuToCode and
 * passed to MainActivity.handleActionCode. handleMenuClick reads shared state in RamStatic (the
 * current sale, the message counts) and SettingStore, so what a tap does depends on the cart
 * contents at that moment. updateLogo runs as the last step of setupMenuBar, and shakeSync
 * animates whichever item sits at adapter position 1.
 */
@file:JvmName("MainMenuKt")

package cn.valririo.www.valririo_pos_android_new.activity.main

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.ActivityLauncher
import app.ui.ResourceUtil

import config.AppSettings
import app.config.RamStatic

import settings.AppSettings as SettingStore

import app.menu.mapMenuToCode

import app.ui.message.MessagePopup

import app.jalsazo.VipService

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.checkout.DiscountRulesSelectFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BarMenuAdapter
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.ZenveFenSearchFragmentNew
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.view.LinearItemDecoration
import cn.valririo.www.util.setTextColorWithTint
import cn.valririo.www.util.setTintColor

// 菜單欄邏輯：包含菜單項點擊處理、菜單欄設置及動畫。

/**
 * Handle bar menu click. Returns true if handled.
 */
fun MainSearchFragment.handleMenuClick(view: View?, menu: String): Boolean {
    // Menus are identified by comparing the label text with localized string resources, so the
    // label from BarMenuAdapter must equal the string loaded from the same resources. The first
    // matching branch handles the tap.
    if (menu == ManagerApp.getInstance().getString(R.string.all_functions)) {
        // Settings open only when the cart is empty; a sale in progress shows a warning instead.
        if (RamStatic.sellingMrg.sellingData.products.size > 0) {
            showToastRes(R.string.selling_warning)

        } else {
            (requireActivity() as MainActivity).openSettings()
        }

        return true

    } else if (menu == ManagerApp.getInstance().getString(R.string.menu_msg_notify)) {
        val orderCount = RamStatic.messageData.msgWebOrderCount
        val flowCount = RamStatic.messageData.msgFlowSyncCount
        val systemCount = RamStatic.messageData.msgSystemCount
        val birthdayCount = RamStatic.messageData.msgBirthdayCount
        val stockCount = RamStatic.messageData.msgStockCount
        val shelfCount = RamStatic.messageData.msgShelfLifeCount

        // cnt counts categories that have pending messages, not the number of messages: 3 web
        // orders plus 2 stock alerts give cnt = 2.
        var cnt = 0
        if (orderCount > 0) {
            cnt++
        }

        if (flowCount > 0) {
            cnt++
        }

        if (systemCount > 0) {
            cnt++
        }

        if (birthdayCount > 0) {
            cnt++
        }

        if (stockCount > 0) {
            cnt++
        }

        if (shelfCount > 0) {
            cnt++
        }

        // With two or more categories pending, a popup anchored on the tapped view lets the user
        // choose. With exactly one, its screen opens directly, but web orders only do so when
        // posType is 0; otherwise a lone order count reaches the no-notifies toast.
        if (cnt > 1) {
            MessagePopup(activity).showAtAnchor(view)
        } else if (orderCount > 0 && AppSettings.posType == 0) {
            (activity as MainActivity).goToTakeOutOrder()
        } else if (flowCount > 0) {
            (activity as MainActivity).openFlowSyncList()
        } else if (systemCount > 0 || birthdayCount > 0 || stockCount > 0 || shelfCount > 0) {
            (activity as MainActivity).openMessageCenter()
        } else {
            showToastRes(R.string.no_notifies)
        }

        return true

    } else if (menu == ManagerApp.getInstance().getString(R.string.no_code_product)) {
        // An appointment blocks the no-code product entry. When the sale is busy nothing is shown,
        // but the tap still counts as handled, so it never reaches the action-code fallback.
        if (RamStatic.sellingMrg.hasAppointment) {
            ManagerApp.getInstance().showToast(R.string.appointment_cant_modify)
        } else if (!RamStatic.sellingMrg.isBusy()) {
            (requireActivity() as MainActivity).checkAuthThenShowNoCodeProduct()
        }
        return true

    } else if (menu == ManagerApp.getInstance().getString(R.string.pifa_mode)) {
        val products = RamStatic.sellingMrg.sellingData.products
        // Wholesale mode can only be toggled with an empty cart, so a sale never mixes both price
        // modes.
        if (products.isEmpty()) {
            // Flips the persisted flag, then relabels the checkout button and refreshes this menu
            // item so both show the new mode.
            val newMode = !SettingStore.isWholeSaleMode()
            SettingStore.setWholeSaleMode(newMode)
            if (newMode) {
                showToastRes(R.string.switch_wholesale_mode)
                checkoutActionTv.setText(R.string.wholesale)
                barMenuAdapter.notifyMenuChanged(menu)
            } else {
                showToastRes(R.string.switch_retail_mode)
                checkoutActionTv.setText(R.string.pay)
                barMenuAdapter.notifyMenuChanged(menu)
            }
        } else {
            showToastRes(R.string.finish_progress_first)
        }
        return true

    } else if (menu == ManagerApp.getInstance().getString(R.string.no_barcode_quick)) {
        // While scanning, the first tap shows the quick cash panel and its divider, shrinks the
        // cart column (and the keyword column unless ManagerApp.scale is -1f) to their mini
        // widths, then builds the quick product view. A second tap calls hideZenveFenPanel. When
        // not scanning, a setting chooses between a category fragment and the default product
        // screen.
        if (isScanning) {
            if (quick_cash_fl.visibility == View.GONE) {
                quick_cash_fl.visibility = View.VISIBLE
                quick_cash_dv.visibility = View.VISIBLE

                if (ManagerApp.scale != -1f) {
                    // The params are assigned back because setLayoutParams is what triggers a new
                    // layout with the changed width.
                    val mainKeywordLlLp = keyword_ll.layoutParams as LinearLayout.LayoutParams
                    mainKeywordLlLp.width = getDimenPx(R.dimen.main_search_keyword_ll_width_mini)
                    keyword_ll.layoutParams = mainKeywordLlLp
                }

                val mainCartRlLp = cartRl.layoutParams as LinearLayout.LayoutParams
                mainCartRlLp.width = getDimenPx(R.dimen.main_search_cart_ll_width_mini)
                cartRl.layoutParams = mainCartRlLp

                initQuickProductView()
            } else {
                hideZenveFenPanel()
            }
        } else {
            if (SettingStore.isZenveFenShowCategory()) {
                val searchFragment = ZenveFenSearchFragmentNew.newInstance()
                (activity as MainActivity).addFragment(searchFragment)
            } else {
                ActivityLauncher.startZenveFenProductDefault(activity)
            }
        }
        return true

    } else if (menu == ManagerApp.getInstance().getString(R.string.sync_account)) {
        // The activity is captured before the dialog is shown, so the callback does not call
        // requireActivity later.
        val activity = requireActivity() as MainActivity
        val dialog = WarningDialogFragment.withMessageRes(R.string.sync_warning)
        dialog.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onCancelled() {}
            override fun onConfirmed() {}

            // Only onResult starts the backend auth check with the fixed code; cancel and confirm
            // do nothing.
            override fun onResult(data: Intent?) {
                activity.checkAuthBackend(-12347)
            }
        })
        dialog.showInActivity(activity)
        return true

    } else if (menu == ManagerApp.getInstance().getString(R.string.promotion_plan)) {
        DiscountRulesSelectFragment().showInFragment(this)
        return true
    }

    // Returning false lets the adapter callback fall back to mapMenuToCode and handleActionCode.
    return false
}

/**
 * Needs the fragment's views to exist, and replaces barMenuAdapter on every call.
 */
fun MainSearchFragment.setupMenuBar() {
    val baseActivity = requireActivity() as BaseActivity
    val tplHeight = ResourceUtil.getDimenPx(baseActivity, R.dimen.main_bar_ll_height)

    val shopMode = AppSettings.shopMode
    var tplHeightFinal = tplHeight
    // Shop modes 6 and 9 use the tall bar; every other mode keeps the default height.
    if (shopMode == 6 || shopMode == 9) {
        tplHeightFinal = ResourceUtil.getDimenPx(baseActivity, R.dimen.main_bar_ll_height_big)
    }

    mainBarLl.layoutParams.height = tplHeightFinal
    menu_rv.layoutParams.height = tplHeightFinal

    // The adapter receives its own copy of the selected printer IDs.
    val selectedPrinterIds = ArrayList<Int>()
    selectedPrinterIds.addAll(AppSettings.selectedPrinterIds)

    // Shop modes 5 or 8 give menuMode 1, modes 6 or 9 give 2, and anything else gives 0. For
    // example, mode 9 gets menuMode 2 and the tall bar.
    var menuMode = 0
    if (shopMode == 5 || shopMode == 8) {
        menuMode = 1
    } else if (shopMode == 6 || shopMode == 9) {
        menuMode = 2
    }

    val isStrictLogin = AppSettings.enableStrictLogin
    val isCateringLightTheme = shopMode in 7..9

    // Strict login or shop modes 7 to 9 give the grayNull background; otherwise the theme's
    // mainColor is used.
    val color = if (isStrictLogin || isCateringLightTheme) {
        ResourceUtil.resolveThemeAttr(baseActivity, R.attr.grayNull)
    } else {
        ResourceUtil.resolveThemeAttr(baseActivity, R.attr.mainColor)
    }
    mainBarLl.setBackgroundColor(color)

    // The catering look needs both conditions. Shop mode 8 with strict login still gets the gray
    // bar, but it uses the normal menu style, white icons and the light divider.
    val isCateringMenu =
        !isStrictLogin && isCateringLightTheme

    // The fourth argument is 1 for the catering menu and 0 otherwise. The click callback gives
    // handleMenuClick the first chance.
    barMenuAdapter = BarMenuAdapter(
        baseActivity,
        selectedPrinterIds,
        menuMode,
        if (isCateringMenu) 1 else 0,
        1
    ) { view, menu ->
        if (!handleMenuClick(view, menu)) {
            (requireActivity() as MainActivity).handleActionCode(
                mapMenuToCode(
                    requireActivity(),
                    menu
                )
            )
        }
    }

    menu_rv.layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)

    // One drawable serves as the list divider and as the background of logoDv and
    // mode_no_barcode_line, so all separators match.
    val bottomCellResId = if (isCateringMenu) {
        R.drawable.main_menu_dv_dark
    } else {
        R.drawable.main_menu_dv
    }
    val divider = ResourcesCompat.getDrawable(
        resources,
        bottomCellResId,
        requireActivity().theme
    )
    menu_rv.addItemDecoration(LinearItemDecoration(baseActivity, 0, divider))
    menu_rv.adapter = barMenuAdapter

    logoDv.setBackgroundResource(bottomCellResId)
    mode_no_barcode_line.setBackgroundResource(bottomCellResId)

    // The two branches are complementary: white tints on the normal bar, gray01 on the catering
    // bar.
    when {
        !isCateringMenu -> {
            modeTv.setTextColorWithTint(ResourceUtil.getColorCompat(R.color.white))
            modeNoCodeIb.setTintColor(ResourceUtil.getColorCompat(R.color.white))
            mode_no_barcode_ib.setTintColor(ResourceUtil.getColorCompat(R.color.white))
            setting_tv.setTextColorWithTint(ResourceUtil.getColorCompat(R.color.white))
            helpTv.setTextColorWithTint(ResourceUtil.getColorCompat(R.color.white))
        }
        isCateringMenu -> {
            modeTv.setTextColorWithTint(ResourceUtil.getColorCompat(R.color.gray01))
            modeNoCodeIb.setTintColor(ResourceUtil.getColorCompat(R.color.gray01))
            mode_no_barcode_ib.setTintColor(ResourceUtil.getColorCompat(R.color.gray01))
            setting_tv.setTextColorWithTint(ResourceUtil.getColorCompat(R.color.gray01))
            helpTv.setTextColorWithTint(ResourceUtil.getColorCompat(R.color.gray01))
        }
    }

    updateLogo()
}

private fun MainSearchFragment.updateLogo() {
    // On the mutiPos app type the logo and its divider are hidden; every other type shows both at
    // the end.
    if (AppSettings.appType == "mutiPos") {
        logo_iv.visibility = View.GONE
        logoDv.visibility = View.GONE
    } else {
        // Despite its name, this holds the theme name, which may be null; a theme counts as dark
        // when its name contains "night".
        val isNightMode = (activity as BaseActivity).getThemeName()
        // The 618 edition picks its full logo by theme and always hides the pro badge.
        if (AppSettings.is618Edition()) {
            if (isNightMode != null && isNightMode.contains("night")) {
                logo_iv.setImageResource(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.ic_logo_color_618_full)
            } else {
                logo_iv.setImageResource(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.ic_logo_w_618_full)
            }

            proLl.visibility = View.GONE
        } else {
            // 夜间主题或特定门店模式使用白色logo
            val isCateringLight = (isNightMode != null && isNightMode.contains("night")) ||
                    AppSettings.shopMode in 4..6
            if (isCateringLight) {
                logo_iv.setImageResource(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.ic_logo_white_h24)
            } else {
                logo_iv.setImageResource(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.ic_logo_h24)
            }

            // The pro badge is recoloured and shown only when this check passes; otherwise proLl
            // keeps whatever visibility it already had.
            if (VipService.isType709Active()) {
                // On a light logo the badge inverts: white icons and a white background with
                // mainColor text. The other branch uses mainColor icons and background with white
                // text.
                if (isCateringLight) {
                    val colorWhite = ResourceUtil.getColorCompat(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.color.white)
                    proLeftIv.setTintColor(colorWhite)
                    proTv.setBackgroundColor(colorWhite)
                    val mainColor = ResourceUtil.resolveThemeAttr(
                        requireActivity(),
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.attr.mainColor
                    )
                    proTv.setTextColor(mainColor)
                    proRightIv.setTintColor(colorWhite)
                } else {
                    val mainColor = ResourceUtil.resolveThemeAttr(
                        requireActivity(),
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.attr.mainColor
                    )
                    proLeftIv.setTintColor(mainColor)
                    proTv.setBackgroundColor(mainColor)
                    val tvTextColor = ResourceUtil.getColorCompat(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.color.white)
                    proTv.setTextColor(tvTextColor)
                    proRightIv.setTintColor(mainColor)
                }
                proLl.visibility = View.VISIBLE
            }
        }
        logo_iv.visibility = View.VISIBLE
        logoDv.visibility = View.VISIBLE
    }
}

/**
 * 同步按钮抖动一下
 */
fun MainSearchFragment.shakeSync() {
    // Position 1 is fixed. findViewHolderForAdapterPosition returns null when that item is not
    // laid out, and then nothing shakes.
    val viewHolder: RecyclerView.ViewHolder? = menu_rv.findViewHolderForAdapterPosition(1)
    if (viewHolder != null && viewHolder.itemView.visibility == View.VISIBLE) {
        // Posting to the UI thread lets shakeSync be called from any thread.
        requireActivity().runOnUiThread { startShakeAnimation(viewHolder, this@shakeSync) }
    }
}

private fun startShakeAnimation(viewHolder: RecyclerView.ViewHolder, fragment: MainSearchFragment) {
    // Uses the fragment's shared shakeAnimation instance.
    viewHolder.itemView.startAnimation(fragment.shakeAnimation)
}
