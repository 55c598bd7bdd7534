/*
 * Carries a customer's privilege card with its usage counters and item list, and converts it into
 * the checkout CustomerPrivilegeCard. The conversion copies fields inherited from
 * SdkCustomerPrivilegeCard and this class's counters. It reads the card rule table once for the
 * maximum discount, and the rule item table once per item for discount settings. The items list
 * must be set before converting, and the queries run at call time.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRuleItem;
import cn.valririo.www.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

import app.db.CustomerPrivilegeCardRuleItemTable;
import app.db.CustomerPrivilegeCardRuleTable;

public class CustomerPrivilegeCardDto extends SdkCustomerPrivilegeCard {

    private Integer alreadyUseTicketNum;

    private Integer alreadyUseTimes;

    private Integer canUseTicketNum;

    private Integer canUseTimes;

    /**
     * Package-private item list. The conversion loops over it directly, so it must be non-null by
     * then; an empty list gives a card with no items.
     */
    List<CustomerPrivilegeCardItemDto> items;

    private String ruleName;

    private Integer usageLimitTicketsNum;

    private Integer usageLimitTimes;

    private Integer usageLimitType;

    /**
     * Defaults to 0. It is kept for callers and is not copied by the conversion.
     */
    private int currentUserCanUse = 0;

    /**
     * Builds a new checkout card on each call without changing this DTO: one rule query, plus one
     * rule-item query per item.
     */
    public CustomerPrivilegeCard CustomerPrivilegeCardDto2CustomerPrivilegeCard() {
        CustomerPrivilegeCard card = new CustomerPrivilegeCard();
        card.setUid(this.getUid());
        card.setCardRuleUid(this.getCardRuleUid());
        card.setAvaliableStartTime(this.getAvaliableStartTime());
        card.setAvaliableEndTime(this.getAvaliableEndTime());

        card.setOriginalPrice(this.getOriginalPrice());
        card.setBuyPrice(this.getBuyPrice());

        // canUseTimes becomes the card's available times and, like alreadyUseTicketNum below,
        // passes through even when null. The three usage-limit values fall back to 0 when null.
        card.setAvaliableTimes(canUseTimes);
        card.setUsageLimitType(usageLimitType == null ? 0 : usageLimitType);
        card.setUsageLimitTimes(usageLimitTimes == null ? 0 : usageLimitTimes);
        card.setUsageLimitTicketsNum(usageLimitTicketsNum == null ? 0 : usageLimitTicketsNum);
        card.setAlreadyUseTicketNum(alreadyUseTicketNum);

        // Finds the rule whose uid equals this card's rule uid and uses only the first row. With
        // no match, the maximum discount stays unset.
        List<SyncCustomerPrivilegeCardRule> rules = CustomerPrivilegeCardRuleTable.INSTANCE.queryRules("uid=?", new String[]{this.getCardRuleUid() + ""});
        if(rules.size() > 0){
            card.setMaxDiscountAmount(rules.get(0).getMaxDiscountAmount());
        }

        List<CustomerPrivilegeCardItem> cardItems = new ArrayList<>();
        // The list is attached before the loop fills it, so every item added appears on the
        // returned card.
        card.setItems(cardItems);
        for (CustomerPrivilegeCardItemDto dto : items) {
            CustomerPrivilegeCardItem item = new CustomerPrivilegeCardItem();
            item.setId(dto.getId());
            item.setUid(dto.getUid());
            item.setCardUid(dto.getCardUid());
            item.setTargetRuleUid(dto.getTargetRuleUid());
            item.setType(dto.getType());
            item.setAvaliableStartTime(dto.getAvaliableStartTime());
            item.setAvaliableEndTime(dto.getAvaliableEndTime());
            item.setAvaliableTimes(dto.getAvaliableTimes());

            // From rule item
            List<SyncCustomerPrivilegeCardRuleItem> ruleItems = CustomerPrivilegeCardRuleItemTable.INSTANCE.queryItems(
                    "cardRuleUid=? AND id=?",
                    new String[]{getCardRuleUid() + "", dto.getCardRuleItemId() + ""});
            // The rule item is matched on both the card rule uid and the item's rule item id. With
            // no row, the item keeps its default discount fields.
            if(ListUtil.isNotEmpty(ruleItems)){
                SyncCustomerPrivilegeCardRuleItem ruleItem = ruleItems.get(0);
                // Discount type and selection rule uid are copied only when present, so null never
                // overwrites the item's default. The discount price is copied as is, null
                // included.
                if(ruleItem.getDiscountType() != null){
                    item.setDiscountType(ruleItem.getDiscountType());
                }
                item.setDiscountPrice(ruleItem.getDiscountPrice());
                if(ruleItem.getPromotionProductSelectionRuleUid() != null) {
                    item.setPromotionProductSelectionRuleUid(ruleItem.getPromotionProductSelectionRuleUid());
                }
            }

            // Item-level limits come from the item DTO, not the card, and only when non-null.
            if(dto.getUsageLimitTimes() != null) {
                item.setUsageLimitTimes(dto.getUsageLimitTimes());
            }
            if(dto.getUsageLimitType() != null){
                item.setUsageLimitType(dto.getUsageLimitType());
            }

            item.setAlreadyUseTimes(dto.getAlreadyUseTimes());
            item.setAlreadyUseTicketNum(dto.getAlreadyUseTimes());

            cardItems.add(item);

        }

        return card;
    }

    public Integer getAlreadyUseTicketNum() {
        return alreadyUseTicketNum;
    }

    public Integer getAlreadyUseTimes() {
        return alreadyUseTimes;
    }

    public Integer getCanUseTicketNum() {
        return canUseTicketNum;
    }

    public Integer getCanUseTimes() {
        return canUseTimes;
    }

    public int getCurrentUserCanUse() {
        return currentUserCanUse;
    }

    public List<CustomerPrivilegeCardItemDto> getItems() {
        return items;
    }

    public String getRuleName() {
        return ruleName;
    }

    public Integer getUsageLimitTicketsNum() {
        return usageLimitTicketsNum;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public void setAlreadyUseTicketNum(Integer alreadyUseTicketNum) {
        this.alreadyUseTicketNum = alreadyUseTicketNum;
    }

    public void setAlreadyUseTimes(Integer alreadyUseTimes) {
        this.alreadyUseTimes = alreadyUseTimes;
    }

    public void setCanUseTicketNum(Integer canUseTicketNum) {
        this.canUseTicketNum = canUseTicketNum;
    }

    public void setCanUseTimes(Integer canUseTimes) {
        this.canUseTimes = canUseTimes;
    }

    public void setCurrentUserCanUse(int currentUserCanUse) {
        this.currentUserCanUse = currentUserCanUse;
    }

    public void setItems(List<CustomerPrivilegeCardItemDto> items) {
        this.items = items;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setUsageLimitTicketsNum(Integer usageLimitTicketsNum) {
        this.usageLimitTicketsNum = usageLimitTicketsNum;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }
}
