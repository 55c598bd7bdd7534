package cn.garravan.valririo.checkout.vo;

/**
 * What a privilege card (item) was used before: times and tickets in the current period.
 */
public class CustomerPrivilegeLimit {
    private long cardUid;
    private long cardItemId;
    private int usedTimes;
    private int usedTicketNum;

    public long getCardItemId() {
        return cardItemId;
    }

    public long getCardUid() {
        return cardUid;
    }

    public int getUsedTicketNum() {
        return usedTicketNum;
    }

    public int getUsedTimes() {
        return usedTimes;
    }

    public void setCardItemId(long cardItemId) {
        this.cardItemId = cardItemId;
    }

    public void setCardUid(long cardUid) {
        this.cardUid = cardUid;
    }

    public void setUsedTicketNum(int usedTicketNum) {
        this.usedTicketNum = usedTicketNum;
    }

    public void setUsedTimes(int usedTimes) {
        this.usedTimes = usedTimes;
    }
}
