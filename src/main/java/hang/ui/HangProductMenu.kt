/*
 * Builds and positions a popup of actions for one product on a held order, and reports the action
 * chosen to the caller through an integer callback. show() inflates the layout, hides rows based
 * on the POS mode, the order's flag and pay state, and whether the product is a gift, then wraps
 * it in a popup window. updatePosition() places the popup under the anchor, or lifts it when there
 * is not enough room below. onClick() runs the chosen action, sometimes writing the product
 * through the DAO or printing a slip, then calls the callback and dismisses. The showing flag
 * stops a second popup from opening while one is visible.
 */
package hang.ui

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.ClickGuard as ScreenUtil

import app.settings.HangReceiptManager

import config.AppSettings
import app.config.RamStatic

import log.Logger2 as Logger

import app.db.VallaDorItemDao

class HangProductMenu(private val activity: BaseActivity, private val selectProduct: Product,
                      private val selectReceipt: HangReceipt, private val callback: (Int) -> Unit) :
    View.OnClickListener {

    /**
     * Created in show(), so updatePosition() and onClick() may run only after show().
     */
    private lateinit var mPopup: CustomPopupWindow;

    private lateinit var mContentView: View;

    /**
     * Set true at the end of show() and cleared by the dismiss listener, so show() does nothing
     * while the popup is open.
     */
    private var showing = false

    private fun resetShowing() {
        showing = false;
    }

    fun show(anchor: View) {
        if (showing) return;
        val context = anchor.context;
        val layoutInflater = LayoutInflater.from(context);
        mContentView = layoutInflater.inflate(R.layout.pop_hang_product_menu, null);

        val table_operation_ll: LinearLayout = mContentView.findViewById(R.id.table_operation_ll);
        val dv: View = mContentView.findViewById(R.id.dv);
        val other_operation_ll: LinearLayout = mContentView.findViewById(R.id.other_operation_ll);
        val hang_on_table_tv: TextView = mContentView.findViewById(R.id.hang_on_table_tv);
        val hang_quickly_tv: TextView = mContentView.findViewById(R.id.hang_quickly_tv);
        val hang_discount_tv: TextView = mContentView.findViewById(R.id.hang_discount_tv);
        val hang_gift_tv: TextView = mContentView.findViewById(R.id.hang_gift_tv);
        val hang_del_tv: TextView = mContentView.findViewById(R.id.hang_del_tv);

        // Outside that mode, the delete row uses the plain delete text and the gift row is never
        // offered.
        if (!IndustryChecks.isModeOneOrSixSwitch()) {
            hang_del_tv.setText(R.string.del);

            hang_gift_tv.visibility = View.GONE;
        }

        hang_on_table_tv.setOnClickListener(this);

        hang_quickly_tv.setOnClickListener(this);

        hang_discount_tv.setOnClickListener(this)

        hang_gift_tv.setOnClickListener(this)

        hang_del_tv.setOnClickListener(this)

        // 模式为1且单据标记不为5时，显示桌台操作
        if (AppSettings.posMode==1) {
            // A flag of 5 hides the table actions even in mode 1.
            if (selectReceipt.flag == 5) {
                table_operation_ll.visibility = View.GONE;
                dv.visibility = View.GONE;
            } else {
                table_operation_ll.visibility = View.VISIBLE;
                dv.visibility = View.VISIBLE;
            }

        } else {
            table_operation_ll.visibility = View.GONE;
            dv.visibility = View.GONE;
        }

        // 已结账的单据
        if (selectReceipt.payFlag > 0) {
            other_operation_ll.visibility = View.GONE;
            dv.visibility = View.GONE;
        } else {
            dv.visibility = View.VISIBLE;
            other_operation_ll.visibility = View.VISIBLE;
        }

        // A non-zero parent uid marks the product as a gift line, which cannot be discounted or
        // gifted again.
        if (selectProduct.giftParentProductUid!=0L) {
            // 赠送品选项
            hang_discount_tv.visibility = View.GONE
            hang_gift_tv.visibility = View.GONE
        }

        mPopup = CustomPopupWindow(mContentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mPopup.setOnDismissListener {
            resetShowing();
        }
        // The background drawable is set together with outside-touchable so that a touch outside
        // the window can dismiss it.
        mPopup.setBackgroundDrawable(ColorDrawable());
        // 设置点击popwindow外让popwindow消失
        mPopup.setOutsideTouchable(true);

        // This call also displays the popup, so showing becomes true only after the window is on
        // screen.
        updatePosition(anchor)

        showing = true;
    }

    /**
     * Requires anchor.context to be an Activity because of the cast below, and may be called again
     * to move the popup.
     */
    fun updatePosition(anchor: View) {
        // 水平偏移量
        val originX = (anchor.width - mPopup.width) / 3;
        // 获取view在屏幕的绝对坐标
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)

        val screenHeight = ScreenUtil.getScreenHeight(anchor.context as android.app.Activity)

        // 显示在view正下方,如果不够显示就弹出在上方
        mPopup.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        val popupHeight: Int = mPopup.contentView.measuredHeight;
        // This is how far the popup's bottom would go past the screen if it were placed right
        // under the anchor. For example, an anchor at y=1700 with height 100, a popup of 400 and a
        // screen of 2000 give 200.
        val showPosition: Int = location[1] + anchor.height + popupHeight - screenHeight
        Logger.debug("screenHeight = " + screenHeight + ", mPopup.height = " + popupHeight + ", view.location=" + location[1] + ", showPosition = " + showPosition);

        if (showPosition > 0) {
            // The negative offset lifts the popup by the overflow. In the example, its top moves
            // from 1800 to 1600, so its bottom meets the screen edge.
            mPopup.showAsDropDown(anchor, originX, -showPosition);
        } else {
            mPopup.showAsDropDown(anchor, originX, 0);
        }
    }

    override fun onClick(v: View) {
        // 菜品挂单管理
        Logger.debug("onClick v.id = " + v.id + ", R.id.hang_discount_tv = 2131363598")
        // Each branch passes a distinct code to the callback: 1 for served, 0 for quick settle, 2
        // for discount, 3 for gift, 4 for delete.
        when (v.id) {
            R.id.hang_on_table_tv -> {// 上桌
                selectProduct.flag = 1;
                VallaDorItemDao.getInstance().updateItem(selectReceipt.uid, selectProduct);
                callback(1)
                mPopup.dismiss();
            }
            R.id.hang_quickly_tv -> {// 桌台快结
                val sdkRestaurantTables = selectReceipt.sdkRestaurantTables
                Logger.debug("sdkRestaurantTables = $sdkRestaurantTables")
                // 标记为快结
                if (RamStatic.restaurantAreas != null && RamStatic.restaurantAreas.isNotEmpty()) {
                    for (sdkRestaurantTable in sdkRestaurantTables) {
                        for (restaurantArea in RamStatic.restaurantAreas) {
                            for (restaurantTable in restaurantArea.sdkRestaurantTables) {
                                if (sdkRestaurantTable == restaurantTable) {
                                    restaurantTable.serviceState = 3
                                }
                            }
                        }
                    }
                }
                Logger.debug("sdkRestaurantTables = $sdkRestaurantTables")
                selectProduct.flag = 2

                // 标记为快结
                val sdkReceipt: HangReceipt = selectReceipt.deepCloneWithoutProducts()
                val `as`: MutableList<Product> = ArrayList()
                `as`.add(selectProduct)
                sdkReceipt.products = `as`
                sdkReceipt.status = 3
                VallaDorItemDao.getInstance().updateItem(selectReceipt.uid, selectProduct)
                HangReceiptManager.printHangReceiptSimple(sdkReceipt, false, false)
                callback(0)
                mPopup.dismiss();
            }
            R.id.hang_discount_tv -> {
                Logger.debug("hang_discount_tv click")

                // Products that block discounts show a toast and return early, so the popup stays
                // open and no callback fires.
                if (selectProduct.sdkProduct.isDisableDiscountProduct) {
                    activity.showToastRes(R.string.fix_price_product_cant_discount)
                    return
                }
                callback(2)
                mPopup.dismiss();
            }
            R.id.hang_gift_tv -> {
                // Only device role 0 may give gifts. Other roles get a toast and the popup stays
                // open.
                if (AppSettings.deviceRole != 0) {
                    activity.showToastRes(R.string.only_support_host)
                    return
                }
                callback(3)
                mPopup.dismiss();
            }
            R.id.hang_del_tv -> {
                callback(4)
                mPopup.dismiss();
            }
        }
    }

    companion object

}
