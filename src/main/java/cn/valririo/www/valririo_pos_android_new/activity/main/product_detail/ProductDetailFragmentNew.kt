package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.annotation.SuppressLint
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkProductAttribute

class ProductDetailFragmentNew {

    class QtyInputHandler(
        private val listIndex: Int,
        private val pdfn: ProductDetailFragmentNew,
        private val attribute: SdkProductAttribute
    ) : Function1<String, Boolean> {
        @SuppressLint("NotifyDataSetChanged")
        override fun invoke(qty: String): Boolean {
            // Negative input is clamped to 0, which then deselects the tag.
            var lastQty = DecimalUtil.stringToInteger(qty).toInt()
            lastQty = lastQty.coerceAtLeast(0)
            var handled = false

            // A negative listIndex turns off the limit. With listIndex 3 and input "5" only a
            // message is shown, nothing changes, and false is returned.
            if (listIndex >= 0 && lastQty > listIndex) {
                pdfn.showMessage(pdfn.getString(R.string.tag_qty_max_for_select, listIndex))
            } else {
                if (lastQty == 0) {
                    attribute.selectedQty = 0
                    pdfn.selectTags.removeAll(UidMatchPredicate(attribute))
                    handled = true
                } else {
                    attribute.selectedQty = lastQty
                    // Updates every selected entry with the same uid. The attribute is added only
                    // when none matched, so no duplicate uid is added.
                    for (a in pdfn.selectTags) {
                        if (a.uid == attribute.uid) {
                            a.selectedQty = lastQty
                            handled = true
                        }
                    }
                    if (!handled) {
                        pdfn.selectTags.add(attribute)
                    }
                    // True whenever the selection was applied; false only when the limit rejected
                    // the input.
                    handled = true
                }
                pdfn.tagAdapter?.notifyDataSetChanged()
                pdfn.refreshGuiders()
            }
            return handled
        }

        /**
         * Matches by uid, so a different instance with the same uid is also removed.
         */
        class UidMatchPredicate(private val attribute: SdkProductAttribute) : Function1<SdkProductAttribute, Boolean> {
            override fun invoke(it: SdkProductAttribute): Boolean {
                return it.uid == attribute.uid
            }
        }
    }

    class StockCheckCallback(
        private val activity: BaseActivity,
        private val attribute: SdkProductAttribute,
        private val pdfn: ProductDetailFragmentNew
    ) : (Boolean) -> Unit {

        /**
         * False shows a stock warning with the attribute name; true reloads the attributes.
         */
        override fun invoke(ok: Boolean) {
            if (!ok) {
                activity.showToast(
                    activity.getString(R.string.product_stock_not_enough,
                        attribute.getAttributeName(true))
                )
            } else {
                pdfn.refreshAttributes()
            }
        }
    }
}
