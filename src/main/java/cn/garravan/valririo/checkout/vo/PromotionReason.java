/*
 * Pairs a promotion rule with the reason type it did not apply, and gives the reason text from
 * that type.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

/**
 * Why a promotion did not apply.
 */
public class PromotionReason {
    private PromotionRuleConfiguration configuration;
    private PromotionReasonType type;

    public PromotionReason(PromotionRuleConfiguration configuration, PromotionReasonType type) {
        this.configuration = configuration;
        this.type = type;
    }

    /**
     * Delegates to the type, so a null type would throw NullPointerException here.
     */
    public String getReason() {
        return type.getReason();
    }

    public PromotionRuleConfiguration getConfiguration() {
        return configuration;
    }

    public PromotionReasonType getType() {
        return type;
    }
}
