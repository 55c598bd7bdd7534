/*
 * Bundles the extra data held for one customer: pass products, shopping cards, coupons, pets,
 * babies, tags, privilege and prepaid cards, pending recharge logs, archives, discount time, and
 * consumption and subsidy statistics. Each getter returns the stored object itself, not a copy, so
 * a caller's edits change this instance. Only coupons, pets and privilege cards have setters. The
 * other private fields have none here, so they stay null unless reflection or deserialization
 * fills them.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.SdkShoppingCard;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class CustomerAttachedInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SyncCustomerPassProduct> passProducts;
    private List<SdkShoppingCard> sdkShoppingCards;
    private List<CustomerCoupon> customerCoupons;
    private List<CustomerPets> customerPets;
    private SubsidyAmountStatitis subsidyAmountStatitis;
    private List<CustomerTagMapping> customerTagMappings;
    private CustomerDiscountTimeDto customerDiscountTimeDto;
    private List<CustomerBaby> customerBabies;
    private List<CustomerPrivilegeCardDto> privilegeCards;
    private List<PrepaidCard> prepaidCards;
    private List<RechargeDelayEffectiveLog> unExecuteRechargeDelayEffectiveLogs;
    /**
     * Declared as HashMap rather than Map, so the field's type is itself serializable. Keys and
     * values are both plain strings.
     */
    private HashMap<String, String> customerArchives;
    private ConsumeStatistics consumeStatistics;

    public List<SyncCustomerPassProduct> getPassProducts() {
        return passProducts;
    }

    public List<SdkShoppingCard> getSdkShoppingCards() {
        return sdkShoppingCards;
    }

    public List<CustomerCoupon> getCustomerCoupons() {
        return customerCoupons;
    }

    public List<CustomerPets> getCustomerPets() {
        return customerPets;
    }

    public SubsidyAmountStatitis getSubsidyAmountStatitis() {
        return subsidyAmountStatitis;
    }

    public List<CustomerTagMapping> getCustomerTagMappings() {
        return customerTagMappings;
    }

    public CustomerDiscountTimeDto getCustomerDiscountTimeDto() {
        return customerDiscountTimeDto;
    }

    public List<CustomerBaby> getCustomerBabies() {
        return customerBabies;
    }

    public List<CustomerPrivilegeCardDto> getPrivilegeCards() {
        return privilegeCards;
    }

    public List<PrepaidCard> getPrepaidCards() {
        return prepaidCards;
    }

    public List<RechargeDelayEffectiveLog> getUnExecuteRechargeDelayEffectiveLogs() {
        return unExecuteRechargeDelayEffectiveLogs;
    }

    public HashMap<String, String> getCustomerArchives() {
        return customerArchives;
    }

    public ConsumeStatistics getConsumeStatistics() {
        return consumeStatistics;
    }

    /**
     * Subsidy figures kept in public fields that are read and written directly, with no accessors.
     * The outer field of this type and the list inside it share the name subsidyAmountStatitis, so
     * reaching the per-rule entries takes subsidyAmountStatitis.subsidyAmountStatitis.
     */
    public static class SubsidyAmountStatitis implements Serializable {

        private static final long serialVersionUID = 1L;
        public List<SubsidyAmountStatistics> subsidyAmountStatitis;
        public String subsidyDateTime;

        public static class SubsidyAmountStatistics implements Serializable {

            private static final long serialVersionUID = 1L;
            /**
             * One entry per subsidy rule. The primitive fields read zero when never set, while the
             * two BigDecimal amounts and mealLimitTimes stay null.
             */
            public long subsidyRuleUid;
            public short subsidyRuleType;
            public int subsidyRuleUserId;
            public BigDecimal remainsSubsidyAmount;
            public BigDecimal totalRemainsSubsidyAmount;
            public MealLimitTimes mealLimitTimes;
        }

        /**
         * Nested in SubsidyAmountStatitis, not in SubsidyAmountStatistics, yet referenced from the
         * latter. remainTimes reads 0 until set.
         */
        public static class MealLimitTimes implements Serializable {

            private static final long serialVersionUID = 1L;
            public int remainTimes;
        }
    }

    public void setCustomerCoupons(List<CustomerCoupon> customerCoupons) {
        this.customerCoupons = customerCoupons;
    }

    public void setCustomerPets(List<CustomerPets> customerPets) {
        this.customerPets = customerPets;
    }

    public void setPrivilegeCards(List<CustomerPrivilegeCardDto> privilegeCards) {
        this.privilegeCards = privilegeCards;
    }
}
