/*
 * Stateless static facade in which each method forwards to one SaleGuiderUtil method. The
 * toSaleGuiders overloads differ in what they build: a list alone gives sale guiders without
 * commission, a single guider goes through SaleGuiderUtil.toSaleGuiders, and a list with a product
 * gives commission-bearing guiders. calcCommissions builds an item's commissions for one guider
 * type, and convert maps a sale guider back to an SdkGuider.
 */
package app.guider;

import java.util.ArrayList;
import java.util.List;

import app.sale.SaleGuiderUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkSchemeCommission;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketAddItem;

/**
 * Turns the selected guiders into the sale guiders stored on tickets and items; the work is done
 * by SaleGuiderUtil.
 */
public class SaleGuiderConverter {

    public static ArrayList<SdkSaleGuider> toSaleGuiders(List<SdkGuider> guiders) {
        return SaleGuiderUtil.buildSaleGuidersWithoutCommission(guiders);
    }

    public static ArrayList<SdkSaleGuider> toSaleGuiders(SdkGuider guider) {
        return SaleGuiderUtil.toSaleGuiders(guider);
    }

    /**
     * Gives the same result as toProductSaleGuiders; both call buildSaleGuidersWithCommission.
     */
    public static ArrayList<SdkSaleGuider> toSaleGuiders(List<SdkGuider> guiders, Product product) {
        return SaleGuiderUtil.buildSaleGuidersWithCommission(guiders, product);
    }

    public static ArrayList<SdkSaleGuider> toProductSaleGuiders(List<SdkGuider> guiders, Product product) {
        return SaleGuiderUtil.buildSaleGuidersWithCommission(guiders, product);
    }

    public static ArrayList<SdkSchemeCommission> calcCommissions(SdkTicketAddItem item, String guiderType, SdkSaleGuider guider) {
        return SaleGuiderUtil.buildCommissionsForItem(item, guiderType, guider);
    }

    /**
     * Returns whatever SaleGuiderUtil.findGuiderByUid gives for this sale guider.
     */
    public static SdkGuider convert(SdkSaleGuider guider) {
        return SaleGuiderUtil.findGuiderByUid(guider);
    }
}
