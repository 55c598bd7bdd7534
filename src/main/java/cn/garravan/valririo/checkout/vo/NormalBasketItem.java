/*
 * Models a basket line made of a main product plus attached add-on price items, keeping original
 * and discounted figures for both parts and dividing discounts, taxes and quantity between them.
 * Discounts arrive through addDiscountComposite: one with no subject yet is cut into a goods part,
 * scaled by the goods' share of the line total, and an add-on part that takes the remainder, and
 * each part is then subtracted through shareDiscount from discountedSellMoney/Price or spread over
 * the add-on items. initDiscounted resets every discounted figure to its original and replays the
 * stored composites, so it must run before any sharing and again after quantities change. The
 * getTotal* methods filter by subject type (Goods/Sell versus Others/Additional) and by discount
 * mode, and the goods part counts only under a null or Enjoy_Promotion mode. splitByQuantity
 * relies on the order resetQuantity, initDiscounted, addDiscountComposite to divide one line into
 * two.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.ProductAttrPackPartRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Normal basket item.
 */
public class NormalBasketItem extends BasketItem {

    /**
     * Add-on price items attached to this product line; each keeps its own original and discounted
     * price and money, and the add-on totals below are sums over the entries that pass
     * matchAdditionalItem. clone copies the entries one by one so that two split lines do not
     * share them.
     */
    private List<AdditionalPriceItem> additionalPriceItems;
    /**
     * Original unit price of the main product; also compared against customerPrice and manualPrice
     * in the isOpen checks and written into the base match key.
     */
    private BigDecimal sellPrice;
    /**
     * Original line money of the main product, recomputed in initDiscounted as sellPrice times
     * quantity with money rounding.
     */
    private BigDecimal sellMoney;

    /**
     * Tax on the discounted main-product money. Both tax fields start at zero so the WithTax
     * getters and tax totals work before setTax has run; setTax leaves them untouched when
     * hasPassProductDiscount() is true.
     */
    private BigDecimal discountedSellTaxMoney = BigDecimal.ZERO;
    private BigDecimal discountedSellTaxPrice = BigDecimal.ZERO;

    /**
     * Running discounted unit price and line money of the main product. They are null until
     * initDiscounted copies the originals in, and shareSellDiscount then subtracts from them, so
     * any sharing before initDiscounted would fail on null.
     */
    private BigDecimal discountedSellPrice;
    private BigDecimal discountedSellMoney;

    /**
     * Instantiates a new Normal basket item.
     */
    public NormalBasketItem() {
        // Start with an empty list so the add-on loops sum to zero for a product without add-ons.
        this.additionalPriceItems = new ArrayList<AdditionalPriceItem>();
    }

    /**
     * Builds the add-on part of a composite that has not been split yet, giving it whatever the
     * goods part did not take. Returns null when the matching add-ons hold zero discounted money,
     * so no add-on part is created.
     */
    private DiscountComposite addAdditionalDiscountComposite(DiscountComposite discountComposite,DiscountComposite sellDiscount) {
        // The discounted money of add-ons matching the composite's model and mode, with no key
        // filter; it serves as the zero check and as the credential money of the new part.
        BigDecimal addPrice = getTotalAdditionalMoney(discountComposite.getDiscountCompositeGroup().getDiscountModel(),discountComposite.getDiscountMode(),null);
        if (addPrice.compareTo(BigDecimal.ZERO)==0){
            // 没有可适用的
            return null;
        }
        // Work on a clone so the incoming composite keeps its full figures, which are needed to
        // compute the remainders below.
        DiscountComposite addComposite = discountComposite.clone();
        addComposite.setSubjectType(SubjectType.Additional);
        addComposite.setCredentialMoney(addPrice);
        addComposite.setCredentialPrice(getTotalAdditionalPrice(discountComposite.getDiscountCompositeGroup().getDiscountModel(),discountComposite.getDiscountMode(),null));
        // Discount figures are settled first, then customer points; both take the composite's
        // total minus what the goods part received.
        handleAdditionalBusiDiscount(discountComposite,sellDiscount,addComposite);
        BigDecimal cedCustomerPointFromMoney = discountComposite.getMoneyFromCustomerPoint();
        // Example: points worth 10 in money, of which the goods part took 8, leave 2 for the
        // add-on part; with no goods part the add-ons get the whole 10.
        addComposite.setMoneyFromCustomerPoint(sellDiscount!=null ?cedCustomerPointFromMoney.subtract(sellDiscount.getMoneyFromCustomerPoint()):cedCustomerPointFromMoney);
        BigDecimal cedCustomerPoint = discountComposite.getCustomerPoint();
        addComposite.setCustomerPoint(sellDiscount!=null ?cedCustomerPoint.subtract(sellDiscount.getCustomerPoint()):cedCustomerPoint);
        // The part is bound first and then subtracted from the add-on items through shareDiscount
        // under the Additional subject.
        addComposite.bind();
        shareDiscount(addComposite.getDiscountCompositeGroup().getDiscountModel(),addComposite.getDiscountMode(),addComposite.getSubjectType(),addComposite.getDiscountMoney(),addComposite.getDiscountPrice());
        return addComposite;
    }

    /**
     * Builds the goods part of an unsplit composite. Only Enjoy_Promotion qualifies, because under
     * other modes the main product is left out of the totals; null is returned otherwise, and the
     * caller then gives the whole discount to the add-ons. orin is the line total that the goods
     * share is measured against.
     */
    private DiscountComposite addSellDiscountComposite(DiscountComposite discountComposite,BigDecimal orin){
        if (!discountComposite.getDiscountMode().equals(DiscountMode.Enjoy_Promotion)){
            return null;
        }
        DiscountComposite sellComposite = discountComposite.clone();
        sellComposite.setSubjectType(SubjectType.Goods);
        sellComposite.setCredentialMoney(getSellMoneyAfterDiscount());
        sellComposite.setCredentialPrice(getSellPriceAfterDiscount());
        // rate is the goods' fraction of the line total, defaulting to 1 when the total is zero so
        // no division by zero happens. Example: discounted sell money 80 out of a line total 100
        // gives 0.8, so a money discount of 10 gives the goods 8 and leaves 2 for the add-on part.
        BigDecimal rate = new BigDecimal(1);
        if (orin.compareTo(BigDecimal.ZERO)!=0){
            rate = sellComposite.getCredentialMoney().divide(orin,NumberUtil.DefaultDigit,BigDecimal.ROUND_HALF_UP);
        }
        handleSellBusiDiscount(discountComposite,sellComposite,rate);
        // Points and their money value are scaled by the same rate and rounded with NumberUtil's
        // money and point rounding; any rounding difference ends up in the add-on part, which
        // takes the remainder.
        sellComposite.setMoneyFromCustomerPoint(NumberUtil.getMoneyAfterRound(discountComposite.getMoneyFromCustomerPoint().multiply(rate)));
        sellComposite.setCustomerPoint(NumberUtil.getPointAfterRound(discountComposite.getCustomerPoint().multiply(rate)));
        sellComposite.bind();
        shareDiscount(sellComposite.getDiscountCompositeGroup().getDiscountModel(),sellComposite.getDiscountMode(),sellComposite.getSubjectType(),sellComposite.getDiscountMoney(),sellComposite.getDiscountPrice());
        return sellComposite;
    }

    /**
     * Renders a decimal for match keys with trailing fractional zeros removed, so the same value
     * at different scales gives the same text: 2.50 and 2.5 both give "2.5", and 3.00 gives "3". A
     * null value gives the text "null", so missing values still hold their place in the key.
     */
    public static String handelDecimal2String(BigDecimal decimal){
        if(decimal == null){
            return "null";
        }
        String decimal2String = decimal.toString();
        //如果含有小数点
        if(decimal2String.indexOf(".")>0){
            //去掉多余的0
            decimal2String = decimal2String.replaceAll("0+?$", "");
            // 如最后一位是 . 则去掉
            decimal2String = decimal2String.replaceAll("[.]$", "");
        }
        return decimal2String;
    }

    /**
     * Money and MoneyAfter are handled alike and Price separately. In each case the add-on share
     * is the composite's total amount minus the goods part's amount, or the whole amount when
     * sellComposite is null, before the matching BasketItemUtil calculation runs. For Discount, or
     * any other type, the cloned settings are passed on unchanged.
     */
    private void handleAdditionalBusiDiscount(DiscountComposite discountComposite,DiscountComposite sellComposite, DiscountComposite addComposite) {
        if (discountComposite.getCalculateType()== CalculateType.Money){
            BigDecimal money = discountComposite.getDiscountMoney();
            addComposite.setDiscountMoney(sellComposite!=null?money.subtract(sellComposite.getDiscountMoney()):money);
            BasketItemUtil.calByMoney(addComposite);
        }else if (discountComposite.getCalculateType()== CalculateType.MoneyAfter){
            BigDecimal money = discountComposite.getDiscountMoney();
            addComposite.setDiscountMoney(sellComposite!=null?money.subtract(sellComposite.getDiscountMoney()):money);
            BasketItemUtil.calByMoney(addComposite);
        }else if (discountComposite.getCalculateType()== CalculateType.Price){
            BigDecimal price = discountComposite.getDiscountPrice();
            addComposite.setDiscountPrice(sellComposite!=null?price.subtract(sellComposite.getDiscountPrice()):price);
            BasketItemUtil.calByPrice(addComposite);
        }else {
            // Discount
            BasketItemUtil.calByDiscount(addComposite);
        }
    }

    /**
     * Scales the composite's fixed amount by rate, using money rounding for money and price
     * rounding for price. For example, a price discount of 5 with rate 0.8 becomes 4 for the
     * goods. Discount-type composites keep their cloned settings.
     */
    private void handleSellBusiDiscount(DiscountComposite discountComposite,DiscountComposite sellComposite,BigDecimal rate) {
        if (discountComposite.getCalculateType()== CalculateType.Money){
            BigDecimal money = discountComposite.getDiscountMoney();
            sellComposite.setDiscountMoney(NumberUtil.getMoneyAfterRound(money.multiply(rate)));
            BasketItemUtil.calByMoney(sellComposite);
        }else if (discountComposite.getCalculateType()== CalculateType.MoneyAfter){
            BigDecimal money = discountComposite.getDiscountMoney();
            sellComposite.setDiscountMoney(NumberUtil.getMoneyAfterRound(money.multiply(rate)));
            BasketItemUtil.calByMoney(sellComposite);
        }else if (discountComposite.getCalculateType()== CalculateType.Price){
            BigDecimal price = discountComposite.getDiscountPrice();
            sellComposite.setDiscountPrice(NumberUtil.getPriceAfterRound(price.multiply(rate)));
            BasketItemUtil.calByPrice(sellComposite);
        }else {
            // Discount
            BasketItemUtil.calByDiscount(sellComposite);
        }
    }

    /**
     * An item must first be flagged to enjoy discounts. If it has a part rule and a model is
     * given, coupon settings take precedence when coupons are open, and promotion-rule settings
     * apply otherwise. Exclusions are checked before inclusions, so a rule uid found in both lists
     * is excluded. Without a part rule or model, or when neither coupons nor promotion rules are
     * open, the flag alone decides.
     */
    private boolean isAdditionalItemEnjoyPromotion(AdditionalPriceItem priceItem,DiscountModel model){
        if(!priceItem.isEnjoyDiscount()){
            return false;
        }
        ProductAttrPackPartRule partRule = priceItem.getPartRule();
        if(partRule!=null&&model!=null){
            PromotionRuleConfiguration configuration = model.getPromotionRuleConfiguration();
            if(configuration.isOpenCoupon()){
                if(partRule.isCouponExcludeAll()||partRule.getCouponExcludeRuleUids().contains(configuration.getPromotionRule().getUid())){
                    return false;
                }
                return partRule.isCouponIncludeAll() ||partRule.getCouponIncludeRuleUids().contains(configuration.getPromotionRule().getUid());
            }else if(model.getPromotionRuleConfiguration().isOpenPromotionRule()){
                if(partRule.isActExcludeAll()||partRule.getActExcludeRuleUids().contains(configuration.getPromotionRule().getUid())){
                    return false;
                }
                return partRule.isActIncludeAll() ||partRule.getActIncludeRuleUids().contains(configuration.getPromotionRule().getUid());
            }
        }
        return true;
    }
    /**
     * The key filter is applied first, when a key is given. Then the mode decides: null matches
     * every item, Enjoy_Promotion matches only items flagged to enjoy discounts,
     * No_Enjoy_Promotion matches only unflagged items, and any other mode value matches nothing.
     */
    private boolean matchAdditionalItem(AdditionalPriceItem priceItem,DiscountModel model, DiscountMode discountMode, String subjectKey) {
        if (subjectKey != null && !priceItem.getKey().equals(subjectKey)) {
            return false;
        }
        if (discountMode == null) {
            return true;
        }
        if (discountMode.equals(DiscountMode.Enjoy_Promotion) && priceItem.isEnjoyDiscount()) {
            return true;
        }

        if (discountMode.equals(DiscountMode.No_Enjoy_Promotion) && !priceItem.isEnjoyDiscount()) {
            return true;
        }
        return false;
    }

    /**
     * Spreads a discount over the matching add-ons in proportion to each one's basket price out of
     * the total original add-on price. The walk runs from the end of the list. The item at which
     * the running sum reaches the total, which is the first contributing item in list order, takes
     * whatever is left, so rounding never makes the parts drift from moneyToShare. Example: two
     * matching items priced 20 each sharing money 10: the later item gets 10 × 0.5 = 5 and the
     * earlier one takes the remaining 5.
     */
    private void shareAdditionalDiscount(DiscountModel model, DiscountMode discountMode, BigDecimal moneyToShare, BigDecimal priceToShare) {
        BigDecimal totalAdditionalOriPrice = getTotalOriginalAdditionalPrice(model, discountMode, null);

        BigDecimal sumPrice = BigDecimal.ZERO;
        BigDecimal moneyLeft = moneyToShare;
        BigDecimal priceLeft = priceToShare;

        for (int i = additionalPriceItems.size() - 1; i >= 0; i--) {
            AdditionalPriceItem priceItem = additionalPriceItems.get(i);
            // Items with a zero basket price are skipped, so they receive no discount and add
            // nothing to sumPrice.
            if (priceItem.getBasketPrice().compareTo(BigDecimal.ZERO) != 0 && matchAdditionalItem(priceItem, model, discountMode, null)) {
                sumPrice = sumPrice.add(priceItem.getBasketPrice());
                // The running sum equals the total only once every contributing price has been
                // added, that is, at the last contributing item visited.
                if (sumPrice.compareTo(totalAdditionalOriPrice) == 0) {
                    priceItem.setDiscountedMoney(priceItem.getDiscountedMoney().subtract(moneyLeft));
                    priceItem.setDiscountedPrice(priceItem.getDiscountedPrice().subtract(priceLeft));
                } else {
                    BigDecimal moneyTmp = NumberUtil.getMoneyAfterRound(moneyToShare.multiply(priceItem.getBasketPrice().divide(totalAdditionalOriPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
                    BigDecimal priceTmp = NumberUtil.getPriceAfterRound(priceToShare.multiply(priceItem.getBasketPrice().divide(totalAdditionalOriPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));

                    priceItem.setDiscountedMoney(priceItem.getDiscountedMoney().subtract(moneyTmp));
                    priceItem.setDiscountedPrice(priceItem.getDiscountedPrice().subtract(priceTmp));

                    moneyLeft = moneyLeft.subtract(moneyTmp);
                    priceLeft = priceLeft.subtract(priceTmp);
                }
            }
        }
    }

    /**
     * Subtracts directly from the running discounted goods figures, which must already have been
     * set by initDiscounted.
     */
    private void shareSellDiscount(BigDecimal subMoney, BigDecimal subPrice) {
        discountedSellMoney = discountedSellMoney.subtract(subMoney);
        discountedSellPrice = discountedSellPrice.subtract(subPrice);
    }

    /**
     * Renames Goods to Sell and Others to Additional; any other subject is left as it is. Every
     * subject test in this class treats each pair alike, so the rename does not change where a
     * discount is shared.
     */
    private void updateDiscountCompositeSubject(DiscountComposite composite) {
        SubjectType compositeSubjectType = composite.getSubjectType();
        if (compositeSubjectType == SubjectType.Goods) {
            composite.setSubjectType(SubjectType.Sell);
        } else if (compositeSubjectType == SubjectType.Others) {
            composite.setSubjectType(SubjectType.Additional);
        }
    }

    /**
     * Add additional price items normal basket item.
     *
     * @param key             the key
     * @param packageUid      the package uid
     * @param price           the price
     * @param enjoyDiscount   the enjoy discount
     * @param fixedPrice      the fixed price
     * @param orinialQuantity the orinial quantity
     * @return the normal basket item
     */
    public NormalBasketItem addAdditionalPriceItems(String key, long packageUid, BigDecimal price, boolean enjoyDiscount, boolean fixedPrice, int orinialQuantity) {
        // Creates one add-on entry and appends it to the list, returning this so calls can be
        // chained. Basket price and unit quantity are not set here.
        AdditionalPriceItem additionalPriceItem = new AdditionalPriceItem();
        additionalPriceItem.setPrice(price);
        additionalPriceItem.setEnjoyDiscount(enjoyDiscount);
        additionalPriceItem.setKey(key);
        additionalPriceItem.setPackageUid(packageUid);
        additionalPriceItem.setFixedPrice(fixedPrice);
        // The given count is stored as the add-on's total quantity; for fixed-price add-ons
        // resetQuantity later derives the unit quantity from it.
        additionalPriceItem.setQuantity(new BigDecimal(orinialQuantity));
        additionalPriceItems.add(additionalPriceItem);
        return this;
    }

    @Override
    public void addDiscountComposite(DiscountComposite discountComposite) {
        // A null subject means the composite has not yet been divided between the goods and the
        // add-ons.
        if (discountComposite.getSubjectType() == null) {
            BigDecimal totalSellMoney = getTotalMoney(discountComposite.getDiscountCompositeGroup().getDiscountModel(), discountComposite.getDiscountMode(), null);
            // SubjectType为null说明还没有拆分，需要分为商品和加价两部分
            DiscountComposite sellComposite = addSellDiscountComposite(discountComposite,totalSellMoney);
            addAdditionalDiscountComposite(discountComposite,sellComposite);
        } else {
            // 已指定主体的，直接绑定并分摊
            discountComposite.bind();
            // The subject is renamed after binding and before sharing; shareDiscount routes Goods
            // and Sell alike, so either name reaches the same figures.
            updateDiscountCompositeSubject(discountComposite);
            shareDiscount(discountComposite.getDiscountCompositeGroup().getDiscountModel(), discountComposite.getDiscountMode(), discountComposite.getSubjectType(), discountComposite.getDiscountMoney(), discountComposite.getDiscountPrice());
        }
    }


    @Override
    public String getBaseMatchKey() {
        // Built on the first call and reused for as long as baseMatchKey is non-null, so later
        // changes to prices or add-ons do not show up in it through this method.
        if (baseMatchKey == null) {
            StringBuilder baseMatchKeyBuilder = new StringBuilder();

            // Fields are joined with semicolons in a fixed order. Decimals go through
            // handelDecimal2String so differences in scale do not separate otherwise identical
            // lines; other values use their default string form, so a null value appears as
            // "null".
            baseMatchKeyBuilder.append(productUid).append(";");

            baseMatchKeyBuilder.append(handelDecimal2String(sellPrice)).append(";");
            baseMatchKeyBuilder.append(handelDecimal2String(retailPrice)).append(";");
            baseMatchKeyBuilder.append(handelDecimal2String(customerDiscount)).append(";");
            baseMatchKeyBuilder.append(handelDecimal2String(customerPrice)).append(";");
            baseMatchKeyBuilder.append(handelDecimal2String(manualDiscount)).append(";");
            baseMatchKeyBuilder.append(handelDecimal2String(manualPrice)).append(";");
            baseMatchKeyBuilder.append(fixPrice).append(";");
            baseMatchKeyBuilder.append(manualRecoveryPrice).append(";");
            baseMatchKeyBuilder.append(virtualFixPrice).append(";");
            baseMatchKeyBuilder.append(disableMergeAndSplit).append(";");
            baseMatchKeyBuilder.append(barcode).append(";");
            baseMatchKeyBuilder.append(categoryUid).append(";");
            // 加入手动赠送的判断
            baseMatchKeyBuilder.append(manualGift).append(";");

            baseMatchKeyBuilder.append(propertyBag.getMatchKey()).append(";");
            // Each add-on adds its own key in list order, so the same add-ons in a different order
            // give a different key.
            for (AdditionalPriceItem additionalPriceItem : getAdditionalPriceItems()) {
                baseMatchKeyBuilder.append(additionalPriceItem.getMatchKey()).append(";");
            }
            baseMatchKey = baseMatchKeyBuilder.toString();
        }

        return baseMatchKey;
    }

    /**
     * Gets discount.
     *
     * @return the discount
     */
    public BigDecimal getDiscount() {
        // Discounted sell money over original sell money, times 100 and rounded as a rate; for
        // example, 40 out of 50 reads as 80. Only the main product counts, and add-ons are left
        // out.
        BigDecimal orgMoney = sellMoney;
        return NumberUtil.getRateAfterRound(NumberUtil.divide(getSellMoneyAfterDiscount(), orgMoney, BigDecimal.ONE).multiply(NumberUtil.OneHundred));
    }

    @Override
    public String getMatchKey() {
        // Not cached: each call appends every composite's key to the base key, so two lines with
        // the same base key but different discounts get different keys.
        StringBuilder matchKeyBuilder = new StringBuilder(getBaseMatchKey());
        for (DiscountComposite item : discountComposites) {
            matchKeyBuilder.append(item.getMatchKey()).append(";");
        }

        return matchKeyBuilder.toString();
    }

    /**
     * Gets sell money after discount with tax.
     *
     * @return the sell money after discount with tax
     */
    public BigDecimal getSellMoneyAfterDiscountWithTax() {
        // The goods tax is added only when needCollectTax() holds; otherwise the discounted amount
        // is returned alone.
        return needCollectTax() ? discountedSellMoney.add(discountedSellTaxMoney) : discountedSellMoney;
    }

    /**
     * Gets sell price after discount with tax.
     *
     * @return the sell price after discount with tax
     */
    public BigDecimal getSellPriceAfterDiscountWithTax() {
        return needCollectTax() ? discountedSellPrice.add(discountedSellTaxPrice) : discountedSellPrice;
    }

    /**
     * Gets total additional money.
     *
     * @param discountModel the discount model
     * @param discountMode  the discount mode
     * @param subjectKey    the subject key
     * @return the total additional money
     */
    public BigDecimal getTotalAdditionalMoney(DiscountModel discountModel, DiscountMode discountMode, String subjectKey) {
        // Sums the discounted money of matching add-ons; a non-null subjectKey narrows the sum to
        // add-ons with that key.
        BigDecimal totalAdditionalMoney = BigDecimal.ZERO;

        for (AdditionalPriceItem priceItem : additionalPriceItems) {
            if (matchAdditionalItem(priceItem, discountModel, discountMode, subjectKey)) {

                totalAdditionalMoney = totalAdditionalMoney.add(priceItem.getDiscountedMoney());
            }
        }
        return totalAdditionalMoney;
    }

    /**
     * Gets total additional money with tax.
     *
     * @param discountModel the discount model
     * @param discountMode  the discount mode
     * @param subjectKey    the subject key
     * @return the total additional money with tax
     */
    public BigDecimal getTotalAdditionalMoneyWithTax(DiscountModel discountModel, DiscountMode discountMode, String subjectKey) {
        // Discounted add-on money plus its tax, with the tax included only when needCollectTax()
        // holds.
        BigDecimal totalMoneyWithTax = getTotalAdditionalMoney(discountModel, discountMode, subjectKey);
        return needCollectTax() ? totalMoneyWithTax.add(getTotalAdditionalTaxMoney(discountModel, discountMode, subjectKey)) : totalMoneyWithTax;
    }

    /**
     * Gets total additional price.
     *
     * @param discountModel the discount model
     * @param discountMode  the discount mode
     * @param subjectKey    the subject key
     * @return the total additional price
     */
    public BigDecimal getTotalAdditionalPrice(DiscountModel discountModel, DiscountMode discountMode, String subjectKey) {
        BigDecimal totalAdditionalPrice = BigDecimal.ZERO;

        for (AdditionalPriceItem priceItem : additionalPriceItems) {
            if (matchAdditionalItem(priceItem, discountModel, discountMode, subjectKey)) {
                totalAdditionalPrice = totalAdditionalPrice.add(priceItem.getDiscountedPrice());
            }
        }

        return totalAdditionalPrice;
    }

    /**
     * Gets total additional price with tax.
     *
     * @param discountModel the discount model
     * @param discountMode  the discount mode
     * @param subjectKey    the subject key
     * @return the total additional price with tax
     */
    public BigDecimal getTotalAdditionalPriceWithTax(DiscountModel discountModel, DiscountMode discountMode, String subjectKey) {
        BigDecimal totalPriceWithTax = getTotalAdditionalPrice(discountModel, discountMode, subjectKey);
        return needCollectTax() ? totalPriceWithTax.add(getTotalAdditionalTaxPrice(discountModel, discountMode, subjectKey)) : totalPriceWithTax;
    }

    /**
     * Gets total additional tax money.
     *
     * @param discountModel the discount model
     * @param discountMode  the discount mode
     * @param subjectKey    the subject key
     * @return the total additional tax money
     */
    public BigDecimal getTotalAdditionalTaxMoney(DiscountModel discountModel, DiscountMode discountMode, String subjectKey) {
        // With no tax rate set the result is zero, whatever tax values the add-ons hold.
        if (taxFeeRate == null) {
            return BigDecimal.ZERO;
        }

        BigDecimal totalAdditionalMoney = BigDecimal.ZERO;

        for (AdditionalPriceItem priceItem : additionalPriceItems) {
            if (matchAdditionalItem(priceItem, discountModel, discountMode, subjectKey)) {

                totalAdditionalMoney = totalAdditionalMoney.add(priceItem.getDiscountedTaxMoney());
            }
        }
        return totalAdditionalMoney;
    }

    /**
     * Gets total additional tax price.
     *
     * @param discountModel the discount model
     * @param discountMode  the discount mode
     * @param subjectKey    the subject key
     * @return the total additional tax price
     */
    public BigDecimal getTotalAdditionalTaxPrice(DiscountModel discountModel, DiscountMode discountMode, String subjectKey) {
        if (taxFeeRate == null) {
            return BigDecimal.ZERO;
        }

        BigDecimal totalAdditionalPrice = BigDecimal.ZERO;

        for (AdditionalPriceItem priceItem : additionalPriceItems) {
            if (matchAdditionalItem(priceItem, discountModel, discountMode, subjectKey)) {

                totalAdditionalPrice = totalAdditionalPrice.add(priceItem.getDiscountedTaxPrice());
            }
        }

        return totalAdditionalPrice;
    }

    /**
     * Gets total additional usable money.
     *
     * @param discountModel the discount model
     * @param discountMode  the discount mode
     * @param subjectKey    the subject key
     * @return the total additional usable money
     */
    public BigDecimal getTotalAdditionalUsableMoney(DiscountModel discountModel, DiscountMode discountMode, String subjectKey) {
        // Each matching add-on's discounted unit price is multiplied by usableQuantity and rounded
        // before summing, so the total can differ slightly from rounding the sum once.
        BigDecimal totalAdditionalUsableMoney = BigDecimal.ZERO;

        for (AdditionalPriceItem priceItem : additionalPriceItems) {
            if (matchAdditionalItem(priceItem, discountModel, discountMode, subjectKey)) {
                totalAdditionalUsableMoney = totalAdditionalUsableMoney.add(NumberUtil.getMoneyAfterRound(priceItem.getDiscountedPrice().multiply(usableQuantity)));
            }
        }
        return totalAdditionalUsableMoney;
    }

    @Override
    public BigDecimal getTotalMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal totalMoney = BigDecimal.ZERO;
        // The goods part counts only for a null, Goods or Sell subject and a null or
        // Enjoy_Promotion mode, so the main product always counts as enjoying promotions. Add-ons
        // count for a null, Others or Additional subject and are filtered by mode. Example: a null
        // subject with No_Enjoy_Promotion returns only the unflagged add-ons.
        if ((subjectType == null || subjectType == SubjectType.Goods || subjectType == SubjectType.Sell) && (discountMode == null || discountMode == DiscountMode.Enjoy_Promotion)) {
            totalMoney = totalMoney.add(discountedSellMoney);
        }

        if (subjectType == null || subjectType == SubjectType.Others || subjectType == SubjectType.Additional) {
            totalMoney = totalMoney.add(getTotalAdditionalMoney(discountModel, discountMode, null));
        }
        return totalMoney;
    }

    /**
     * Gets total original additional money.
     *
     * @param discountModel the discount model
     * @param discountMode  the discount mode
     * @param subjectKey    the subject key
     * @return the total original additional money
     */
    public BigDecimal getTotalOriginalAdditionalMoney(DiscountModel discountModel, DiscountMode discountMode, String subjectKey) {
        // Sums each matching add-on's original money, before any discount.
        BigDecimal totalOriginalAdditionalMoney = BigDecimal.ZERO;

        for (AdditionalPriceItem priceItem : additionalPriceItems) {
            if (matchAdditionalItem(priceItem, discountModel, discountMode, subjectKey)) {
                totalOriginalAdditionalMoney = totalOriginalAdditionalMoney.add(priceItem.getMoney());
            }
        }

        return totalOriginalAdditionalMoney;
    }

    /**
     * Gets total original additional price.
     *
     * @param discountModel the discount model
     * @param discountMode  the discount mode
     * @param subjectKey    the subject key
     * @return the total original additional price
     */
    public BigDecimal getTotalOriginalAdditionalPrice(DiscountModel discountModel, DiscountMode discountMode, String subjectKey) {
        // Sums each matching add-on's basket price; shareAdditionalDiscount and splitByQuantity
        // use this total as the weighting base.
        BigDecimal totalOriginalAdditionalPrice = BigDecimal.ZERO;

        for (AdditionalPriceItem priceItem : additionalPriceItems) {
            if (matchAdditionalItem(priceItem, discountModel, discountMode, subjectKey)) {
                totalOriginalAdditionalPrice = totalOriginalAdditionalPrice.add(priceItem.getBasketPrice());
            }
        }

        return totalOriginalAdditionalPrice;
    }

    /**
     * Gets total original additional usable money.
     *
     * @param discountModel the discount model
     * @param discountMode  the discount mode
     * @param subjectKey    the subject key
     * @return the total original additional usable money
     */
    public BigDecimal getTotalOriginalAdditionalUsableMoney(DiscountModel discountModel, DiscountMode discountMode, String subjectKey) {
        // Each matching add-on's basket price times usableQuantity, rounded per item before
        // summing.
        BigDecimal totalOriginalAdditionalUsableMoney = BigDecimal.ZERO;

        for (AdditionalPriceItem priceItem : additionalPriceItems) {
            if (matchAdditionalItem(priceItem, discountModel, discountMode, subjectKey)) {
                totalOriginalAdditionalUsableMoney = totalOriginalAdditionalUsableMoney.add(NumberUtil.getMoneyAfterRound(priceItem.getBasketPrice().multiply(usableQuantity)));
            }
        }
        return totalOriginalAdditionalUsableMoney;
    }

    @Override
    public BigDecimal getTotalOriginalMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal totalOriginalMoney = BigDecimal.ZERO;

        if ((subjectType == null || subjectType == SubjectType.Goods || subjectType == SubjectType.Sell) && (discountMode == null || discountMode == DiscountMode.Enjoy_Promotion)) {
            // Same subject and mode filter as getTotalMoney, applied to the undiscounted sell
            // money.
            totalOriginalMoney = totalOriginalMoney.add(sellMoney);
        }

        if (subjectType == null || subjectType == SubjectType.Others || subjectType == SubjectType.Additional) {
            totalOriginalMoney = totalOriginalMoney.add(getTotalOriginalAdditionalMoney(discountModel, discountMode, null));
        }

        return totalOriginalMoney;
    }

    @Override
    public BigDecimal getTotalOriginalPrice(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal totalOriginalPrice = BigDecimal.ZERO;

        if ((subjectType == null || subjectType == SubjectType.Goods || subjectType == SubjectType.Sell) && (discountMode == null || discountMode == DiscountMode.Enjoy_Promotion)) {
            totalOriginalPrice = totalOriginalPrice.add(sellPrice);
        }

        if (subjectType == null || subjectType == SubjectType.Others || subjectType == SubjectType.Additional) {
            totalOriginalPrice = totalOriginalPrice.add(getTotalOriginalAdditionalPrice(discountModel, discountMode, null));
        }
        return totalOriginalPrice;
    }

    @Override
    public BigDecimal getTotalOriginalUsableMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        // When everything is usable, the full original total is returned; otherwise only
        // usableQuantity units are counted. Example: sellPrice 10 with usableQuantity 2 gives a
        // goods part of 20 whatever the line quantity is.
        if (isUseAll()) {
            return getTotalOriginalMoney(discountModel, discountMode, subjectType);
        }

        BigDecimal totalOriginalUsableMoney = BigDecimal.ZERO;
        if ((subjectType == null || subjectType == SubjectType.Goods || subjectType == SubjectType.Sell) && (discountMode == null || discountMode == DiscountMode.Enjoy_Promotion)) {
            totalOriginalUsableMoney = totalOriginalUsableMoney.add(NumberUtil.getMoneyAfterRound(sellPrice.multiply(usableQuantity)));
        }

        if (subjectType == null || subjectType == SubjectType.Others || subjectType == SubjectType.Additional) {
            totalOriginalUsableMoney = totalOriginalUsableMoney.add(getTotalOriginalAdditionalUsableMoney(discountModel, discountMode, null));
        }

        return totalOriginalUsableMoney;
    }

    @Override
    public BigDecimal getTotalPrice(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {

        BigDecimal totalPrice = BigDecimal.ZERO;
        if ((subjectType == null || subjectType == SubjectType.Goods || subjectType == SubjectType.Sell) && (discountMode == null || discountMode == DiscountMode.Enjoy_Promotion)) {
            // The goods part adds the discounted unit price, so the total is a per-unit figure
            // combined with the add-ons' discounted prices.
            totalPrice = totalPrice.add(discountedSellPrice);
        }
        if (subjectType == null || subjectType == SubjectType.Others || subjectType == SubjectType.Additional) {
            totalPrice = totalPrice.add(getTotalAdditionalPrice(discountModel, discountMode, null));
        }
        return totalPrice;
    }

    @Override
    public BigDecimal getTotalTaxMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal totalTaxMoney = BigDecimal.ZERO;
        if ((subjectType == null || subjectType == SubjectType.Goods || subjectType == SubjectType.Sell) && (discountMode == null || discountMode == DiscountMode.Enjoy_Promotion)) {
            // The goods tax is included under the same subject and mode filter as the goods money.
            totalTaxMoney = totalTaxMoney.add(discountedSellTaxMoney);
        }
        if (subjectType == null || subjectType == SubjectType.Others || subjectType == SubjectType.Additional) {
            totalTaxMoney = totalTaxMoney.add(getTotalAdditionalTaxMoney(discountModel, discountMode, null));
        }

        return totalTaxMoney;
    }

    @Override
    public BigDecimal getTotalTaxPrice(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal totalTaxPrice = BigDecimal.ZERO;

        if ((subjectType == null || subjectType == SubjectType.Goods || subjectType == SubjectType.Sell) && (discountMode == null || discountMode == DiscountMode.Enjoy_Promotion)) {
            totalTaxPrice = totalTaxPrice.add(discountedSellTaxPrice);
        }
        if (subjectType == null || subjectType == SubjectType.Others || subjectType == SubjectType.Additional) {
            totalTaxPrice = totalTaxPrice.add(getTotalAdditionalTaxPrice(discountModel, discountMode, null));
        }

        return totalTaxPrice;
    }

    @Override
    public BigDecimal getTotalUsableMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        // Same shortcut as the original usable total; otherwise the discounted unit price times
        // usableQuantity counts for the goods.
        if (isUseAll()) {
            return getTotalMoney(discountModel, discountMode, subjectType);
        }

        BigDecimal totalUsableMoney = BigDecimal.ZERO;
        if ((subjectType == null || subjectType == SubjectType.Goods || subjectType == SubjectType.Sell) && (discountMode == null || discountMode == DiscountMode.Enjoy_Promotion)) {
            totalUsableMoney = totalUsableMoney.add(NumberUtil.getMoneyAfterRound(discountedSellPrice.multiply(usableQuantity)));
        }
        if (subjectType == null || subjectType == SubjectType.Others || subjectType == SubjectType.Additional) {
            totalUsableMoney = totalUsableMoney.add(getTotalAdditionalUsableMoney(discountModel, discountMode, null));
        }

        return totalUsableMoney;
    }

    @Override
    public void initDiscounted() {
        // Recomputes the line from scratch: original money (e.g. 12.5 × 2 = 25), discounted goods
        // figures reset to the originals, each add-on reset, and then every stored composite
        // replayed. The goods figures are reset before the replay, so main-product discounts are
        // not applied twice. sellPrice and quantity must be set before this runs.
        sellMoney = NumberUtil.getMoneyAfterRound(sellPrice.multiply(quantity));
        discountedSellPrice = sellPrice;
        discountedSellMoney = sellMoney;

        for (AdditionalPriceItem priceItem : additionalPriceItems) {
            priceItem.initDiscounted();
        }

        // Composites are replayed in stored order; for add-on sharing, the item that absorbs the
        // rounding remainder depends on the values current at that point.
        for (DiscountComposite itm : discountComposites) {
            shareDiscount(itm.getDiscountCompositeGroup().getDiscountModel(), itm.getDiscountMode(), itm.getSubjectType(), itm.getDiscountMoney(), itm.getDiscountPrice());
        }
    }

    @Override
    public void resetQuantity(BigDecimal newQuantity) {
        // Fixed-price add-ons keep their total quantity and spread it over the new main quantity:
        // quantity 3 with newQuantity 2 gives unit quantity 1.5 and a basket price of 1.5 × price.
        // Other add-ons keep their unit quantity and scale the total: unit quantity 2 with
        // newQuantity 3 gives 6. For fixed-price items newQuantity must be non-zero, since
        // BigDecimal.divide throws ArithmeticException on zero.
        for (AdditionalPriceItem priceItem : additionalPriceItems) {
            priceItem.setBasketQuantity(newQuantity);
            if (priceItem.isFixedPrice()) {
                priceItem.setBasketUnitQty(NumberUtil.getQtyAfterRound(priceItem.getQuantity().divide(newQuantity, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
                priceItem.setBasketPrice(NumberUtil.getPriceAfterRound(priceItem.getPrice().multiply(priceItem.getBasketUnitQty())));
            } else {
                priceItem.setQuantity(newQuantity.multiply(priceItem.getBasketUnitQty()));
            }
        }

        // Money figures are not recomputed here; initDiscounted has to follow, as it does in
        // splitByQuantity.
        quantity = newQuantity;
    }

    @Override
    public void setTax(BigDecimal totalTaxAmount) {
        // A zero total tax clears every tax field, on the main product and on each add-on.
        if (totalTaxAmount.compareTo(BigDecimal.ZERO) == 0) {
            discountedSellTaxMoney = discountedSellTaxPrice = BigDecimal.ZERO;
            for (AdditionalPriceItem priceItem : additionalPriceItems) {

                priceItem.setDiscountedTaxMoney(BigDecimal.ZERO);
                priceItem.setDiscountedTaxPrice(BigDecimal.ZERO);
            }

        } else {
            // Otherwise the tax is allocated piece by piece against getTotalBasketAmount(): the
            // main product first, unless hasPassProductDiscount(), then the add-ons in list order.
            // A piece whose amount equals the amount still unallocated takes all the remaining
            // tax, so the pieces add up to totalTaxAmount; other pieces use BasketItemUtil.getTax.
            // Example: amount 100 split into 70 goods and 30 add-on, tax 13: if getTax gives 9.1
            // for the goods, the add-on, matching the remaining 30, takes 3.9.
            BigDecimal totalAmountLeft = getTotalBasketAmount();

            if (!hasPassProductDiscount()) {
                discountedSellTaxMoney = (discountedSellMoney.compareTo(totalAmountLeft) == 0) ?
                        totalTaxAmount :
                        BasketItemUtil.getTax(sellPriceContainsTaxFee, discountedSellMoney, taxFeeRate);
                // Per-unit tax is the tax divided by quantity; for a zero quantity the whole tax
                // is used so no division by zero happens.
                discountedSellTaxPrice = NumberUtil.getPriceAfterRound(quantity.compareTo(BigDecimal.ZERO) == 0 ? discountedSellTaxMoney : discountedSellTaxMoney.divide(quantity, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
                totalAmountLeft = totalAmountLeft.subtract(discountedSellMoney);
                totalTaxAmount = totalTaxAmount.subtract(discountedSellTaxMoney);
            }
            BigDecimal itemAmount;
            for (AdditionalPriceItem itm : additionalPriceItems) {
                itemAmount = itm.getDiscountedMoney();
                // This local quantity shadows the field and holds the add-on's basket quantity.
                BigDecimal quantity = itm.getBasketQuantity();

                BigDecimal tax = (itemAmount.compareTo(totalAmountLeft) == 0) ? totalTaxAmount : BasketItemUtil.getTax(sellPriceContainsTaxFee, itemAmount, taxFeeRate);

                itm.setDiscountedTaxMoney(tax);
                itm.setDiscountedTaxPrice(NumberUtil.getPriceAfterRound(quantity.compareTo(BigDecimal.ZERO) == 0 ? tax : tax.divide(quantity, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
                totalAmountLeft = totalAmountLeft.subtract(itemAmount);
                totalTaxAmount = totalTaxAmount.subtract(tax);
            }
        }
    }

    @Override
    public void shareDiscount(DiscountModel model, DiscountMode discountMode, SubjectType subjectType, BigDecimal moneyToShare, BigDecimal priceToShare) {
        // A zero money amount shares nothing, even if the price amount is non-zero.
        if (moneyToShare.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        // A null subject, or any subject outside the two pairs, shares nothing.
        if (subjectType == SubjectType.Goods || subjectType == SubjectType.Sell) {
            shareSellDiscount(moneyToShare, priceToShare);
        } else if (subjectType == SubjectType.Others || subjectType == SubjectType.Additional) {
            shareAdditionalDiscount(model, discountMode, moneyToShare, priceToShare);
        }
    }

    @Override
    public BasketItem splitByQuantity(BigDecimal requiredQuantity, boolean needRemove) {
        // Splits requiredQuantity units off into a clone, which is returned, and keeps the rest on
        // this line; for example, splitting 1 from 3 leaves 1 on the new line and 2 here. Both
        // lines are recomputed without discounts, and each composite is then divided between them
        // again.
        NormalBasketItem newNormalBasketItem = this.clone();
        // 拆出的商品先清空优惠，后面重新分配
        newNormalBasketItem.setDiscountComposites(new ArrayList<DiscountComposite>());

        boolean hasFixedPriceItem = false;
        // 固定价的加价商品只保留在其中一边
        for (int i = newNormalBasketItem.getAdditionalPriceItems().size() - 1; i >= 0; i--) {
            // The walk runs backwards so that removing index i does not shift entries still to be
            // visited. The same index is valid in both lists because clone copied them in order.
            // With needRemove true, fixed-price add-ons move to the new line; otherwise they stay
            // here.
            AdditionalPriceItem itm = newNormalBasketItem.getAdditionalPriceItems().get(i);
            if (itm.isFixedPrice()) {

                if (needRemove) {
                    additionalPriceItems.remove(i);
                } else {
                    newNormalBasketItem.getAdditionalPriceItems().remove(i);
                }
                hasFixedPriceItem = true;
            }
        }

        // Quantities are reset on both sides before initDiscounted, so the original money is
        // recomputed for the new quantities.
        newNormalBasketItem.resetQuantity(requiredQuantity);
        resetQuantity(quantity.subtract(requiredQuantity));

        // 拆分优惠信息
        List<DiscountComposite> originalDiscountItems = discountComposites;
        // Composites are detached before initDiscounted so both lines restart from undiscounted
        // figures; they are added back one by one below through addDiscountComposite.
        discountComposites = new ArrayList<DiscountComposite>();

        newNormalBasketItem.initDiscounted();
        initDiscounted();

        for (DiscountComposite composite : originalDiscountItems) {
            // A null rate leaves the division to the composite's own quantity-based split; a rate
            // is set only for add-on composites when fixed-price add-ons were moved.
            BigDecimal rateToSplit = null;
            if (composite.getSubjectType() == SubjectType.Additional || composite.getSubjectType() == SubjectType.Others) {
                if (hasFixedPriceItem) {
                    BigDecimal toSplitAmount = newNormalBasketItem.getTotalOriginalAdditionalPrice(composite.getDiscountCompositeGroup().getDiscountModel(), composite.getDiscountMode(), null);
                    // When fixed-price items have moved, the additional discount is split by the
                    // new item's share of the original additional price, not by quantity. A share
                    // of zero keeps the discount here, and one moves it over completely.
                    rateToSplit = NumberUtil.getRateAfterRound(toSplitAmount.divide(toSplitAmount.add(getTotalOriginalAdditionalPrice(composite.getDiscountCompositeGroup().getDiscountModel(), composite.getDiscountMode(), null)), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
                }

                // The returned composite is the new line's part, and the original composite object
                // stays with this line.
                DiscountComposite newDiscountComposite = composite.splitByQuantity(newNormalBasketItem, this, rateToSplit);

                // Without a rate, both lines receive their part.
                if (rateToSplit == null) {
                    newNormalBasketItem.addDiscountComposite(newDiscountComposite);
                    addDiscountComposite(composite);
                } else {
                    if (rateToSplit.compareTo(BigDecimal.ZERO) == 0) {
                        addDiscountComposite(composite);
                    } else if (rateToSplit.compareTo(BigDecimal.ONE) == 0) {
                        newNormalBasketItem.addDiscountComposite(newDiscountComposite);
                    } else {
                        newNormalBasketItem.addDiscountComposite(newDiscountComposite);
                        addDiscountComposite(composite);
                    }
                }
            } else {
                // Goods composites are always divided with a null rate, and each line gets its
                // part.
                newNormalBasketItem.addDiscountComposite(composite.splitByQuantity(newNormalBasketItem, this, null));
                addDiscountComposite(composite);
            }
        }
        return newNormalBasketItem;
    }

    @Override
    public NormalBasketItem clone() {
        // After the superclass copy, the clone receives a new list of cloned add-on entries, so
        // quantity and discount changes on one line do not reach the other line's add-ons.
        NormalBasketItem newNormalBasketItem = (NormalBasketItem) super.clone();
        List<AdditionalPriceItem> newAdditionalPriceItems = new ArrayList<AdditionalPriceItem>();

        // 克隆加价商品对象
        for (AdditionalPriceItem priceItem : additionalPriceItems) {
            newAdditionalPriceItems.add(priceItem.clone());
        }
        newNormalBasketItem.setAdditionalPriceItems(newAdditionalPriceItems);

        return newNormalBasketItem;
    }

    ///////////////// Getters & Setters ///////////////////////////////////////////////////////////////////////////////

    /**
     * Gets additional price items.
     *
     * @return the additional price items
     */
    public List<AdditionalPriceItem> getAdditionalPriceItems() {
        // Returns the live list, so changes made through it affect this item directly.
        return additionalPriceItems;
    }

    /**
     * Gets sell money.
     *
     * @return the sell money
     */
    public BigDecimal getSellMoney() {
        return sellMoney;
    }

    /**
     * Gets discounted sell money.
     *
     * @return the discounted sell money
     */
    public BigDecimal getSellMoneyAfterDiscount() {
        return discountedSellMoney;
    }

    /**
     * Gets sell price.
     *
     * @return the sell price
     */
    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    /**
     * Gets sell price after discount.
     *
     * @return the sell price after discount
     */
    public BigDecimal getSellPriceAfterDiscount() {
        return discountedSellPrice;
    }

    /**
     * Gets sell tax money.
     *
     * @return the sell tax money
     */
    public BigDecimal getSellTaxMoney() {
        return discountedSellTaxMoney;
    }

    /**
     * Gets sell tax price.
     *
     * @return the sell tax price
     */
    public BigDecimal getSellTaxPrice() {
        return discountedSellTaxPrice;
    }

    @Override
    public BigDecimal getTotalMoneyWithoutPaid(DiscountModel model, DiscountMode discountMode, SubjectType subjectType) {
        // The total money under the same filters, minus getPaidAmount().
        return getTotalMoney(model, discountMode, subjectType).subtract(getPaidAmount());
    }

    /**
     * 是否开启会员折扣
     *
     * @return 是否开启
     */
    @Override
    public boolean isOpenCustomerDiscount() {
        // A value of 100 means no customer discount; compareTo ignores scale, so 100.00 also
        // counts as off, and null is off.
        return customerDiscount != null && customerDiscount.compareTo(NumberUtil.OneHundred) != 0;
    }

    /**
     * 是否开启会员价
     *
     * @return 是否开启
     */
    @Override
    public boolean isOpenCustomerPrice() {
        // Counts as open only when customerPrice is set and differs from sellPrice; a customer
        // price equal to the sell price is off.
        return customerPrice != null && customerPrice.compareTo(sellPrice) != 0;
    }

    /**
     * 是否开启手动打折
     *
     * @return 是否开启
     */
    @Override
    public boolean isOpenManualDiscount() {
        // As with the customer discount, 100 at any scale or null means off.
        return manualDiscount != null && manualDiscount.compareTo(new BigDecimal(100)) != 0;
    }

    /**
     * 是否开启手动赠送
     *
     * @return 是否开启
     */
    @Override
    public boolean isOpenManualGift() {
        // A null Boolean counts as no manual gift.
        return manualGift != null && manualGift.booleanValue();
    }

    /**
     * 是否开启手工改价
     *
     * @return 是否开启
     */
    @Override
    public boolean isOpenManualPrice() {
        // Counts as open only when manualPrice is set and differs from sellPrice.
        return manualPrice != null && manualPrice.compareTo(sellPrice) != 0;
    }

    /**
     * Sets additional price items.
     *
     * @param additionalPriceItems the additional price items
     */
    public void setAdditionalPriceItems(List<AdditionalPriceItem> additionalPriceItems) {
        // Replaces the list reference without copying; clone uses this to install its own cloned
        // list.
        this.additionalPriceItems = additionalPriceItems;
    }

    /**
     * Sets sell money.
     *
     * @param sellMoney the sell money
     */
    public void setSellMoney(BigDecimal sellMoney) {
        // Any value set here is overwritten when initDiscounted recomputes sellPrice times
        // quantity.
        this.sellMoney = sellMoney;
    }

    /**
     * Sets sell price.
     *
     * @param sellPrice the sell price
     */
    public void setSellPrice(BigDecimal sellPrice) {
        // Must be set before initDiscounted, which multiplies it by quantity and copies it into
        // discountedSellPrice.
        this.sellPrice = sellPrice;
    }
}
