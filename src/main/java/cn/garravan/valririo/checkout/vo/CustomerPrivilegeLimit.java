package cn.garravan.valririo.checkout.vo;

/**
 * What a privilege card (item) was used before: times and tickets in the current period.
 * The caller fills every period with the same counts, so usedTimes is the customer total and
 * usedTicketNum the day total.
 */
public class CustomerPrivilegeLimit extends PromotionLimit {
    private long cardUid;
    private long cardItemId;
    private int dayTotalTickets;
    private int weekTotalTickets;
    private int monthTotalTickets;

    public long getCardItemId() {
        return cardItemId;
    }

    public long getCardUid() {
        return cardUid;
    }

    public int getUsedTicketNum() {
        return dayTotalTickets;
    }

    public int getUsedTimes() {
        return getCustomerTotalTimes();
    }

    public void setCardItemId(long cardItemId) {
        this.cardItemId = cardItemId;
    }

    public void setCardUid(long cardUid) {
        this.cardUid = cardUid;
    }

    public int getDayTotalTickets() {
        return dayTotalTickets;
    }

    public void setDayTotalTickets(int dayTotalTickets) {
        this.dayTotalTickets = dayTotalTickets;
    }

    public int getWeekTotalTickets() {
        return weekTotalTickets;
    }

    public void setWeekTotalTickets(int weekTotalTickets) {
        this.weekTotalTickets = weekTotalTickets;
    }

    public int getMonthTotalTickets() {
        return monthTotalTickets;
    }

    public void setMonthTotalTickets(int monthTotalTickets) {
        this.monthTotalTickets = monthTotalTickets;
    }
}
