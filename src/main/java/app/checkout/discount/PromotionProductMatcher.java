/*
 * Finds the products that promotion discount groups cover and prices them. queryDiscountedProducts
 * merges the include and except lists of every discount into a ProductSelection and fetches one
 * page of candidate products. applyDiscountsToProducts then walks the groups and their discounts
 * in order. Each discount prices matching products and removes them from a shared map, so a
 * product gets the first discount that matches it. findDiscountedProduct chains the two steps for
 * a single product uid, and one shared instance is reached through getInstance.
 */
package app.checkout.discount;

import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionProductDiscountSelector;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscount;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscountGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductTagMapping;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.config.RamStatic;

import app.db.ProductTagMappingDao;
import app.db.ProductDao;

public class PromotionProductMatcher {
    private static PromotionProductMatcher INSTANCE = new PromotionProductMatcher();

    private void applyIncludeAll(PromotionProductSelectionRule rule, ProductSelection selection) {
        if (rule.isIncludeAll()) {
            selection.setIncludeAll(true);
        }
    }

    /**
     * Adds each category uid the rule includes and does not also except, skipping uids already
     * present; the product and tag variants follow the same pattern. Excepts only filter the same
     * rule's includes. If rule A includes category 5 and rule B both includes and excepts 5, then
     * 5 stays selected through A.
     */
    private void collectCategoryUids(PromotionProductSelectionRule rule, ProductSelection selection) {
        List<Long> includeCategoryUids = rule.getIncludeCategoryUids();
        List<Long> exceptCategoryUids = rule.getExceptCategoryUids();
        List<Long> categoryUids = selection.getCategoryUids();
        for (Long categoryUid : includeCategoryUids) {
            if (!exceptCategoryUids.contains(categoryUid) && !categoryUids.contains(categoryUid)) {
                categoryUids.add(categoryUid);
            }
        }
    }

    private void collectProductUids(PromotionProductSelectionRule rule, ProductSelection selection) {
        List<Long> includeProductUids = rule.getIncludeProductUids();
        List<Long> exceptProductUids = rule.getExceptProductUids();
        List<Long> productUids = selection.getProductUids();
        for (Long productUid : includeProductUids) {
            if (!exceptProductUids.contains(productUid) && !productUids.contains(productUid)) {
                productUids.add(productUid);
            }
        }
    }

    private void collectTagUids(PromotionProductSelectionRule rule, ProductSelection selection) {
        List<Long> includeTagUids = rule.getIncludeTagUids();
        List<Long> exceptTagUids = rule.getExceptTagUids();
        List<Long> tagUids = selection.getTagUids();
        for (Long promotionProductTagUid : includeTagUids) {
            if (!exceptTagUids.contains(promotionProductTagUid) && !tagUids.contains(promotionProductTagUid)) {
                tagUids.add(promotionProductTagUid);
            }
        }
    }

    /**
     * Picks one of three modes. A discount tied to one product uid prices only that product, and a
     * rule with uid 0 prices every product still unpriced. Otherwise the rule's include and except
     * lists decide. Priced products leave mapProducts, so later discounts cannot overwrite them.
     */
    private void applyDiscountToProducts(PromotionProductDiscount discount, Map<Long, Product> mapProducts,
            Map<Long, List<Long>> mappingTags) {
        long productUid = discount.getProductUid();
        PromotionProductSelectionRule rule = discount.getPromotionProductSelectionRule();
        if (productUid > 0L) {
            // remove returns null when the product is not in this batch or was already priced;
            // applyDiscountPrice then does nothing.
            applyDiscountPrice(discount, mapProducts.remove(productUid));
        } else if (rule.getUid() == 0L) {
            // iterate over a copy, entries are removed from the map inside the loop
            for (Long productUid2 : new ArrayList<>(mapProducts.keySet())) {
                applyDiscountPrice(discount, mapProducts.remove(productUid2));
            }
        } else {
            applyRuleToProducts(discount, mapProducts, mappingTags, rule);
        }
    }

    /**
     * Excepts win over includes: a product in an included category that carries an excepted tag is
     * skipped and stays in the map for later discounts. A product matching no include also stays.
     * Keys are copied to a list first because matched products are removed from the map inside the
     * loop.
     */
    private void applyRuleToProducts(PromotionProductDiscount discount, Map<Long, Product> mapProducts,
            Map<Long, List<Long>> mappingTags, PromotionProductSelectionRule rule) {
        boolean isIncludeAll = rule.isIncludeAll();
        List<Long> includeProductUids = rule.getIncludeProductUids();
        List<Long> exceptProductUids = rule.getExceptProductUids();
        List<Long> includeCategoryUids = rule.getIncludeCategoryUids();
        List<Long> exceptCategoryUids = rule.getExceptCategoryUids();
        List<Long> includeTagUids = rule.getIncludeTagUids();
        List<Long> exceptTagUids = rule.getExceptTagUids();
        Set<Long> productUids = mapProducts.keySet();
        ArrayList<Long> productUidList = new ArrayList<>(productUids);
        Iterator<Long> iterator = productUidList.iterator();
        // The outer loop runs once: the inner loop drains the iterator and the method then
        // returns.
        while (true) {
            while (iterator.hasNext()) {
                Long productUid = iterator.next();
                Product product = mapProducts.get(productUid);
                SdkProduct sdkProduct = product.getSdkProduct();
                long productUidLong = sdkProduct.getUid();
                long categoryUid = sdkProduct.getCategoryUid();
                if (exceptProductUids.contains(productUidLong)) {
                    continue;
                } else if (exceptCategoryUids.contains(categoryUid)) {
                    continue;
                } else if (productHasAnyTag(productUidLong, exceptTagUids, mappingTags)) {
                    continue;
                }

                if (isIncludeAll) {
                    applyDiscountPrice(discount, product);
                    mapProducts.remove(productUid);
                } else if (includeProductUids.contains(productUidLong)) {
                    applyDiscountPrice(discount, product);
                    mapProducts.remove(productUid);
                } else if (includeCategoryUids.contains(categoryUid)) {
                    applyDiscountPrice(discount, product);
                    mapProducts.remove(productUid);
                } else if (productHasAnyTag(productUidLong, includeTagUids, mappingTags)) {
                    applyDiscountPrice(discount, product);
                    mapProducts.remove(productUid);
                }
            }
            return;
        }
    }

    /**
     * A positive validStartUid narrows the selection to that single product and ignores the
     * groups. Otherwise the selections of all discounts are merged, stopping as soon as one covers
     * every product, since the uid lists no longer matter then.
     */
    private ProductSelection buildProductSelection(List<PromotionProductDiscountGroup> mayApply, long validStartUid) {
        ProductSelection selection = new ProductSelection();
        if (validStartUid > 0L) {
            selection.getProductUids().add(validStartUid);
        } else {
            for (PromotionProductDiscountGroup group : mayApply) {
                for (PromotionProductDiscount discount : group.getPromotionProductDiscounts()) {
                    collectDiscountSelection(discount, selection);
                    if (selection.isIncludeAll()) {
                        return selection;
                    }
                }
                if (selection.isIncludeAll()) {
                    return selection;
                }
            }
        }
        return selection;
    }

    /**
     * Returns false for an untagged product and for an empty tag list; otherwise returns true if
     * any of the product's tags is in tagUids.
     */
    private boolean productHasAnyTag(long productUid, List<Long> tagUids, Map<Long, List<Long>> mappingTags) {
        List<Long> productTags = mappingTags.get(productUid);
        if (productTags == null || productTags.isEmpty()) {
            return false;
        }
        for (Long tagUid : productTags) {
            if (tagUids.contains(tagUid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A product-specific discount adds only its uid, and only once. An include-all rule sets the
     * flag and skips its lists. Any other rule contributes its filtered product, category and tag
     * uids.
     */
    private void collectDiscountSelection(PromotionProductDiscount discount, ProductSelection selection) {
        long productUid = discount.getProductUid();
        PromotionProductSelectionRule rule = discount.getPromotionProductSelectionRule();
        if (productUid > 0L) {
            List<Long> productUids = selection.getProductUids();
            if (!productUids.contains(productUid)) {
                productUids.add(productUid);
                return;
            }
            return;
        }
        if (rule.isIncludeAll()) {
            selection.setIncludeAll(true);
            return;
        }
        collectRuleSelection(rule, selection);
    }

    private void collectRuleSelection(PromotionProductSelectionRule rule, ProductSelection selection) {
        applyIncludeAll(rule, selection);
        collectProductUids(rule, selection);
        collectCategoryUids(rule, selection);
        collectTagUids(rule, selection);
    }

    /**
     * Groups the tag mapping rows of the given products into a map from productUid to tag uids.
     * Products without any tag get no entry, which productHasAnyTag treats as untagged.
     */
    private Map<Long, List<Long>> buildProductTagMap(List<Long> productUids) {
        Map<Long, List<Long>> mappingTags = new HashMap<>();
        List<SdkProductTagMapping> productTagMappings = ProductTagMappingDao
                .getInstance()
                .queryByProductUids(productUids);
        for (SdkProductTagMapping mapping : productTagMappings) {
            long productUid = mapping.getProductUid();
            long tagUid = mapping.getProductTagUid();
            List<Long> productTags = mappingTags.get(productUid);
            if (productTags == null) {
                productTags = new ArrayList<>();
                mappingTags.put(productUid, productTags);
            }
            productTags.add(tagUid);
        }
        return mappingTags;
    }

    /**
     * A null product means there is nothing left to price and is ignored. Discount type null or 1
     * multiplies the sell price by the discount rate and divides by AmountUtils.HUNDRED, rounding
     * half up to 6 decimal places; for example, a quotient of 12.3456785 is stored as 12.345679.
     * Any other type takes the discount's fixed price as it is.
     */
    private void applyDiscountPrice(PromotionProductDiscount discount, Product product) {
        if (product == null) {
            return;
        }
        Integer discountType = discount.getDiscountType();
        if (discountType == null || discountType == 1) {
            BigDecimal basePrice = product.getSdkProduct().getSellPrice();
            BigDecimal discountRate = discount.getDiscount();
            BigDecimal discountedPrice = basePrice.multiply(discountRate).divide(AmountUtils.HUNDRED, 6,
                    BigDecimal.ROUND_HALF_UP);
            product.setAmount(discountedPrice);
        } else {
            BigDecimal discountedPrice = discount.getDiscountPrice();
            product.setAmount(discountedPrice);
        }
    }

    /**
     * Returns every input product in input order, priced or not; products matched by no discount
     * keep whatever amount the Product constructor set. The tag map is loaded once for the whole
     * batch. Once the map is empty, every product is priced and the remaining discounts are
     * skipped.
     */
    public List<Product> applyDiscountsToProducts(List<SdkProduct> sdkProducts, List<PromotionProductDiscountGroup> discountGroups) {
        List<Product> result = new ArrayList<>();
        Map<Long, Product> mapProducts = new HashMap<>();
        for (SdkProduct sdkProduct : sdkProducts) {
            Product product = new Product(sdkProduct, BigDecimal.ONE);
            result.add(product);
            mapProducts.put(sdkProduct.getUid(), product);
        }
        // 获取映射关联关系，productUid --> productTagUid
        List<Long> productUids = new ArrayList<>(mapProducts.keySet());
        Map<Long, List<Long>> mappingTags = buildProductTagMap(productUids);
        for (PromotionProductDiscountGroup group : discountGroups) {
            for (PromotionProductDiscount discount : group.getPromotionProductDiscounts()) {
                applyDiscountToProducts(discount, mapProducts, mappingTags);
                if (mapProducts.isEmpty()) { //没有商品可以匹配优惠，提前返回
                    return result;
                }
            }
            if (mapProducts.isEmpty()) {//没有商品可以匹配优惠，提前返回
                return result;
            }
        }
        return result;
    }

    /**
     * Returns the groups in effect now for the logged-in user and the membership flag, with no
     * further filtering.
     */
    public List<PromotionProductDiscountGroup> getEffectiveDiscountGroups(boolean isMember) {
        Integer normalUserUid = RamStatic.userOption.getUserId();
        Date currentTime = new Date();
        return PromotionProductDiscountSelector.getInstance().getEffectDiscountRules(normalUserUid, currentTime,
                isMember, false);
    }

    /**
     * Fetches the rules for isMember. For a non-member, it then removes the groups whose
     * forCustomer is 1. Only the first product found is priced, and null is returned when the
     * query finds none.
     */
    public Product findDiscountedProduct(long productUid, boolean isMember) {
        Integer normalUserUid = RamStatic.userOption.getUserId();
        Date currentTime = new Date();
        List<PromotionProductDiscountGroup> effectGroups = PromotionProductDiscountSelector.getInstance()
                .getEffectDiscountRules(normalUserUid, currentTime, isMember, false);
        // removeAll changes the list returned by the selector in place.
        if (!isMember && effectGroups != null && effectGroups.size() > 0) {
            List<PromotionProductDiscountGroup> customerGroups = new ArrayList<>(effectGroups.size());
            for (PromotionProductDiscountGroup group : effectGroups) {
                if (group.getPromotionRule().getForCustomer() == 1) {
                    //仅对会员可用
                    customerGroups.add(group);
                }
            }
            effectGroups.removeAll(customerGroups);
        }
        // Asks for one product at offset 0 with productUid as validStartUid, so for a positive uid
        // the selection holds only that uid. For a uid of 0 or less, the first product selected by
        // the groups is returned instead.
        List<SdkProduct> productList = queryDiscountedProducts(effectGroups, 0, 1, productUid);
        List<Product> product = applyDiscountsToProducts(productList, effectGroups);
        if (product.size() > 0) {
            return product.get(0);
        } else {
            return null;
        }
    }

    public List<SdkProduct> queryDiscountedProducts(List<PromotionProductDiscountGroup> mayApply, int offset,
            int size, long validStartUid) {
        ProductSelection selection = buildProductSelection(mayApply, validStartUid);
        // With include-all, the page is queried with empty uid lists.
        if (selection.isIncludeAll()) {
            //优惠可以对所有商品生效
            ArrayList<Long> productUids = new ArrayList<>();
            ArrayList<Long> categoryUids = new ArrayList<>();
            return ProductDao.getInstance().queryPage(offset, size, productUids, categoryUids);
        } else {
            List<Long> productUids = selection.getProductUids();
            List<Long> categoryUids = selection.getCategoryUids();
            List<Long> tagUids = selection.getTagUids();
            // Tag selections are resolved into product uids and appended to the selection's
            // product list, so the page query needs only product and category uids.
            List<Long> tagProductUids = ProductTagMappingDao.getInstance().queryProductUidsByTagUids(tagUids);
            productUids.addAll(tagProductUids);

            if (productUids.isEmpty() && categoryUids.isEmpty()) {
                //优惠没有指定对具体商品生效，直接返回空列表
                return new ArrayList<>();
            } else {
                //按照优惠的规则，查询出可以生效的商品
                return ProductDao.getInstance().queryPage(offset, size, productUids, categoryUids);
            }
        }
    }

    private PromotionProductMatcher() {
    }

    /**
     * Returns the eagerly created shared instance; the private constructor keeps it the only one.
     */
    public static PromotionProductMatcher getInstance() {
        return INSTANCE;
    }
}
