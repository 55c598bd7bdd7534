/*
 * Describes one applied discount on a ticket: activity name and type, total discount amount, times
 * used and rule ids. Two static converters build lists of these details. One takes checkout
 * discount analyses, the other takes an online order's discount detail beans. Each converter
 * returns an empty list for null input and one detail per element otherwise.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TicketDiscountDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal discountTotalAmount;
    /**
     * Primitive int, so a detail built with the no-argument constructor reads 0 uses.
     */
    private int discountTimes;
    private Integer activityType;
    /**
     * The three rule ids are primitive long and read 0 when not filled. Neither the bean
     * constructor nor productOrderDiscountInfoConvert sets promotionRuleUid or
     * promotionRuleUserId, so details made that way carry 0 for both.
     */
    private long promotionRuleUid;
    private String activityName;
    private long discountRuleUid;
    private long promotionRuleUserId;
    private BigDecimal activityPartOriginalTotalAmount;

    public TicketDiscountDetailDto() {
    }

    /**
     * Copies only name, discount amount, used times and activity type from the bean. The rule ids
     * and activityPartOriginalTotalAmount keep their defaults.
     */
    public TicketDiscountDetailDto(ProductOrderDiscountInfo.DiscountDetailsBean bean) {
        this.activityName = bean.getActivityName();
        this.discountTotalAmount = bean.getDiscountAmount();
        this.discountTimes = bean.getUsedTimes();
        this.activityType = bean.getActivityType();
    }

    /**
     * One detail per analysed discount activity.
     */
    public static List<TicketDiscountDetailDto> discountAnalysisConvert(List<DiscountAnalysis> analyses) {
        // The capacity is sized to the input. For null input the capacity is 0 and an empty,
        // mutable list is returned.
        List<TicketDiscountDetailDto> details = new ArrayList<>(analyses == null ? 0 : analyses.size());
        if (analyses == null) {
            return details;
        }
        for (DiscountAnalysis analysis : analyses) {
            TicketDiscountDetailDto dto = new TicketDiscountDetailDto();
            dto.activityName = analysis.getActivityName();
            // The analysis gives a type object, and only its numeric type is kept. A missing type
            // object stays null, because activityType is a boxed Integer.
            dto.activityType = analysis.getActivityType() == null ? null : analysis.getActivityType().getType();
            dto.discountTotalAmount = analysis.getDiscountAmount();
            dto.discountTimes = analysis.getUsedTimes();
            // The rule ids arrive as boxed values, while these fields are primitive long. Null is
            // mapped to 0L so unboxing cannot throw. For example, a null rule uid with a rule user
            // id of 42 gives promotionRuleUid 0 and promotionRuleUserId 42.
            dto.promotionRuleUid = analysis.getRuleUid() == null ? 0L : analysis.getRuleUid();
            dto.promotionRuleUserId = analysis.getRuleUserId() == null ? 0L : analysis.getRuleUserId();
            details.add(dto);
        }
        return details;
    }

    /**
     * One detail per discount of an online order's discount info; null gives an empty list.
     */
    public static List<TicketDiscountDetailDto> productOrderDiscountInfoConvert(
            List<ProductOrderDiscountInfo.DiscountDetailsBean> beans) {
        // Same null handling as discountAnalysisConvert: null input yields an empty list, not
        // null.
        List<TicketDiscountDetailDto> details = new ArrayList<>(beans == null ? 0 : beans.size());
        if (beans == null) {
            return details;
        }
        for (ProductOrderDiscountInfo.DiscountDetailsBean bean : beans) {
            details.add(new TicketDiscountDetailDto(bean));
        }
        return details;
    }

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public void setDiscountTotalAmount(BigDecimal discountTotalAmount) {
        this.discountTotalAmount = discountTotalAmount;
    }

    public BigDecimal getActivityPartOriginalTotalAmount() {
        return activityPartOriginalTotalAmount;
    }

    public int getDiscountTimes() {
        return discountTimes;
    }

    public void setDiscountTimes(int discountTimes) {
        this.discountTimes = discountTimes;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public long getDiscountRuleUid() {
        return discountRuleUid;
    }

    public long getPromotionRuleUserId() {
        return promotionRuleUserId;
    }
}
