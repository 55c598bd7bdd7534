/*
 * Attaches a standard-package combo record to products being sold as a package.
 * applyStandardPackage gives one product its own new package record and uses the batch id the
 * caller passes in. applyStandardPackageToProducts makes one batch id and one package record and
 * shares both across every product in the list. In both methods the package's name comes from app
 * resources, its price is packageAmount, and its qty is groupQty.
 */
package app.selfservice

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.vo.TicketItemStandardPackage
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import java.math.BigDecimal

class StandardPackageHelper {

    /**
     * Makes a new TicketItemStandardPackage on each call. To group products, callers must pass the
     * same groupBatchUid for each product.
     */
    fun applyStandardPackage(
        product: Product,
        packageAmount: BigDecimal,
        groupQty: BigDecimal,
        groupBatchUid: Long,
    ) {
        val ticketItemStandardPackage = TicketItemStandardPackage()

        ticketItemStandardPackage.name =
            ManagerApp.getInstance().getString(R.string.standard_package_combo)
        ticketItemStandardPackage.groupBatchUId = groupBatchUid
        ticketItemStandardPackage.qty = groupQty
        ticketItemStandardPackage.promotionComboGroupUId = 0L
        // The package uid and the batch uid are generated separately, so they are different ids.
        ticketItemStandardPackage.uid = DecimalUtil.generateLongId()
        ticketItemStandardPackage.sellPrice = packageAmount

        // The product's groupUid is set to 0 and its groupBatchUId to the package's batch uid.
        product.groupUid = 0L
        product.groupBatchUId = groupBatchUid
        product.ticketItemStandardPackage = ticketItemStandardPackage
    }

    fun applyStandardPackageToProducts(
        products: List<Product>,
        packageAmount: BigDecimal,
        groupQty: BigDecimal,
    ) {
        // One batch id is generated per call, so all products in this list share the same batch.
        val groupBatchUid = DecimalUtil.generateLongId()
        val ticketItemStandardPackage = TicketItemStandardPackage()
        ticketItemStandardPackage.name =
            ManagerApp.getInstance().getString(R.string.standard_package_combo)
        ticketItemStandardPackage.groupBatchUId = groupBatchUid
        ticketItemStandardPackage.qty = groupQty
        ticketItemStandardPackage.promotionComboGroupUId = 0L
        ticketItemStandardPackage.uid = DecimalUtil.generateLongId()
        ticketItemStandardPackage.sellPrice = packageAmount

        // Every product holds a reference to the same package instance, so a change made through
        // one product shows up on all of them.
        for (product in products) {
            product.groupUid = 0L
            product.groupBatchUId = groupBatchUid
            product.ticketItemStandardPackage = ticketItemStandardPackage
        }
    }
}
