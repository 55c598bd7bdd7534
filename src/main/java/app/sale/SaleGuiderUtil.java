/*
 * Turns guider records into sale-guider entries for a sale and can attach one commission rule to
 * each. buildSaleGuiders does the conversion, and the two public wrappers only fix its commission
 * flag and product. buildCommissions picks the rule's source type from the industry checks,
 * whether the product is a service item, the guider type, and whether a pass product is set.
 * buildCommissionsForItem first rebuilds a Product and guider from a ticket item, then calls
 * buildCommissions. findGuiderByUid looks up the full guider record in the shared in-memory list
 * RamStatic.guiders.
 */
package app.sale;

import cn.valririo.www.mo.CommissionRuleSourceType;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkSchemeCommission;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketAddItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;

import app.db.ProductDao;

public class SaleGuiderUtil {

    /**
     * 构造销售导购列表
     *
     * @param guiders        导购列表
     * @param withCommission 是否需要构建销售提成规则
     * @param product        商品，构建销售提成规则的时候用到
     */
    public static ArrayList<SdkSaleGuider> buildSaleGuiders(List<SdkGuider> guiders, boolean withCommission, Product product) {
        // The list is created before the empty check, so the early return hands back an empty list
        // rather than null.
        ArrayList<SdkSaleGuider> saleGuiders = new ArrayList<>();

        // 判空：如果导购列表为空，返回空的销售导购列表
        if (!ListUtil.isNotEmpty(guiders)) {
            return saleGuiders;
        }

        // 遍历所有导购，构造销售导购对象
        for (SdkGuider guider : guiders) {
            // UID为0时跳过该导购
            if (guider.getUid() == 0) {
                // Guiders with uid 0 get no entry, so the result can be shorter than the input;
                // for example, uids [5, 0, 7] give two entries.
                continue;
            }

            // 创建销售导购对象
            SdkSaleGuider saleGuider = new SdkSaleGuider();

            // 设置导购UID
            saleGuider.setGuiderUid(guider.getUid());

            // 设置导购名称
            saleGuider.setGuiderName(guider.getName());

            // 设置导购工号
            saleGuider.setGuiderJobNumber(guider.getJobNumber());

            // 设置导购类型：指定(DESIGNATED) 或 随机(RANDOM)
            saleGuider.setGuiderType((guider.isDesignated() ? SaleGuiderType.DESIGNATED : SaleGuiderType.RANDOM).toString());

            // 设置追加模式
            saleGuider.setAppendMode(0);


            // 如果需要构建销售提成，则使用buildCommissions
            if (withCommission) {
                // The type string just stored on saleGuider is passed on, so designated versus
                // random decides service work or service sell below. When withCommission is false,
                // the commission list is never set on the entry.
                ArrayList<SdkSchemeCommission> commissions = buildCommissions(product, saleGuider.getGuiderType(), guider);
                saleGuider.setSdkSchemeCommissions(commissions);
            }

            // 添加到结果列表
            saleGuiders.add(saleGuider);
        }

        // 返回构造的列表
        return saleGuiders;
    }

    /**
     * Scans RamStatic.guiders in order and returns the first record with the same uid, or null
     * when none matches, so callers must handle null.
     */
    public static SdkGuider findGuiderByUid(SdkSaleGuider guider) {
        for (SdkGuider g : RamStatic.guiders) {
            if (g.getUid() == guider.getGuiderUid()) {
                return g;
            }
        }
        return null;
    }

    /**
     * Wraps a single guider in a one-element list without commissions; a guider with uid 0 yields
     * an empty list.
     */
    public static ArrayList<SdkSaleGuider> toSaleGuiders(SdkGuider saleGuider) {
        ArrayList<SdkGuider> guiders = new ArrayList<>(1);
        guiders.add(saleGuider);
        return buildSaleGuiders(guiders, false, null);
    }

    /**
     * Always returns a list with exactly one rule, which starts as PRODUCT_SELL. Only the two
     * industry checks allow it to change. A service product (noStock 1) gets SERVICE_WORK when the
     * guider is non-null and the type is DESIGNATED, otherwise SERVICE_SELL. A null guider
     * therefore gives SERVICE_SELL even for a designated type.
     */
    public static ArrayList<SdkSchemeCommission> buildCommissions(Product product, String guiderType, SdkGuider guider) {
        // 创建销售提成规则对象
        SdkSchemeCommission commission = new SdkSchemeCommission();

        // 设置员工类型：DESIGNATED（指定员工）或 RANDOM（随机员工）
        commission.setGuiderType(guiderType);

        // 默认设置销售类型为"商品售卖"
        commission.setCommissionRuleSourceType(CommissionRuleSourceType.PRODUCT_SELL.toString());

        // 特定行业下支持服务类商品提成
        if (IndustryChecks.isBeautyLeisure() || IndustryChecks.isMaternityOrModeFour()) {

            // 如果传入了商品对象
            if (product != null) {
                // The inner product can be null, so it is tested before noStock is read.
                SdkProduct sdkProduct = product.getSdkProduct();

                // 判断是否为服务类商品
                // noStock=1表示服务类商品
                if (sdkProduct != null && sdkProduct.getNoStock()==1) {

                    // 根据员工信息确定服务类型
                    if (guider!=null && SaleGuiderType.DESIGNATED.toString().equals(guiderType)) {
                        // 有指定员工：服务作业
                        commission.setCommissionRuleSourceType(CommissionRuleSourceType.SERVICE_WORK.toString());
                    } else {
                        // 无指定员工：服务售卖
                        commission.setCommissionRuleSourceType(CommissionRuleSourceType.SERVICE_SELL.toString());
                    }
                }
            }

            // 使用了次卡的商品按商品售卖计算提成
            if (product != null) {
                // This check runs after the service check so it overrides it. For example, a
                // service product with a designated guider and pass uid 12 ends as PRODUCT_SELL,
                // not SERVICE_WORK.
                if (product.getPromotionPassProductUid() != 0) {
                    commission.setCommissionRuleSourceType(CommissionRuleSourceType.PRODUCT_SELL.toString());
                }
            }
        }

        // 将提成规则添加到列表
        ArrayList<SdkSchemeCommission> commissions = new ArrayList<>(1);
        commissions.add(commission);

        // 返回提成规则列表
        return commissions;
    }

    /**
     * Looks up the enabled product by the item's uid and wraps it with a zero amount. It then
     * copies the item's discount details and pass product uid, so the pass rule in
     * buildCommissions still applies.
     */
    public static ArrayList<SdkSchemeCommission> buildCommissionsForItem(SdkTicketAddItem item, String guiderType, SdkSaleGuider guider) {
        SdkProduct product = ProductDao.getInstance().findEnabledByUid(item.getProductUid());
        Product product1 = new Product(product, BigDecimal.ZERO);
        product1.setDiscountDetails(item.getDiscountDetails());
        product1.setPromotionPassProductUid(item.getPromotionPassProductUid());
        // Only the uid is carried over, because buildCommissions only tests the guider for null
        // and never reads its other fields.
        SdkGuider g = new SdkGuider(guider.getGuiderUid());
        return buildCommissions(product1, guiderType, g);
    }

    /**
     * 构造销售导购列表
     *
     * @param guiders 导购列表
     */
    public static ArrayList<SdkSaleGuider> buildSaleGuidersWithoutCommission(List<SdkGuider> guiders) {
        return buildSaleGuiders(guiders, false, null);
    }

    /**
     * 构造含销售提成规则的销售导购列表
     *
     * @param guiders 导购列表
     * @param product 绑定商品
     */
    public static ArrayList<SdkSaleGuider> buildSaleGuidersWithCommission(List<SdkGuider> guiders, Product product) {
        return buildSaleGuiders(guiders, true, product);
    }
}
