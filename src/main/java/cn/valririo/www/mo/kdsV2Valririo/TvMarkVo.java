/*
 * Holds one entry for a call-number display: the number name shown, order identifiers, source and
 * type, whether the order has been called, and how long it stays in the waiting and preparing
 * states. Three static builders create it from a kitchen order, from a web order with its items,
 * or from a ticket. Each builder copies a different subset of fields and leaves the rest at their
 * defaults. The kitchen-order and web-order builders stamp dateTime with the current time, while
 * the ticket builder copies the ticket's own datetime.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import app.weborder.WebOrderHelper;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.io.Serializable;

public class TvMarkVo implements Serializable {
    private String dateTime;
    /**
     * 是否叫号
     * 1：叫号
     * 0：未叫号
     */
    private int isCalled;
    /**
     * Nullable; stays null for entries built from a ticket.
     */
    private Integer deliveryType;
    private String orderSource;
    /**
     * 订单类型
     */
    private String orderType;
    private String numberName;
    private String orderSn;
    private String webOrderNo;
    /**
     * Set only by buildByTicket; the other builders leave it null.
     */
    private Long ticketUid;
    private long uid;
    /**
     * None of the three builders sets id, so it stays null unless setId is called.
     */
    private Integer id;
    /**
     * Both stay times are filled only by buildByKitchenOrderMo; entries from the other builders
     * keep 0.
     */
    private int waitGetTvMarkNoStayTime;
    private int prepareTvMarkNoStayTime;

    /**
     * Copies display and identity fields from the kitchen order but sets neither uid nor isCalled,
     * so both stay 0 and the entry reads as not called.
     */
    public static TvMarkVo buildByKitchenOrderMo(KitchenOrderMo kitchenOrderMo) {
        TvMarkVo tvMarkVo = new TvMarkVo();
        tvMarkVo.setDateTime(DateUtil.getNowDateTime());
        tvMarkVo.setNumberName(kitchenOrderMo.getNumberName());
        tvMarkVo.setOrderSource(kitchenOrderMo.getOrderSource());
        tvMarkVo.setOrderType(kitchenOrderMo.getOrderType());
        tvMarkVo.setDeliveryType(kitchenOrderMo.getDeliveryType());
        tvMarkVo.setWebOrderNo(kitchenOrderMo.getWebOrderNo());
        tvMarkVo.setOrderSn(kitchenOrderMo.getOrderSn());
        tvMarkVo.setPrepareTvMarkNoStayTime(kitchenOrderMo.getPrepareTvMarkNoStayTime());
        tvMarkVo.setWaitGetTvMarkNoStayTime(kitchenOrderMo.getWaitGetTvMarkNoStayTime());
        return tvMarkVo;
    }

    /**
     * Uses the web order id as uid and leaves ticketUid null.
     */
    public static TvMarkVo buildByProductOrderAndItems(ProductOrderAndItems order, boolean isCalled) {
        TvMarkVo tvMarkVo = new TvMarkVo();
        tvMarkVo.setUid(order.getId());
        tvMarkVo.setWebOrderNo(order.getOrderNo());
        order.getOrderSource();
        // The number name is built by WebOrderHelper.appendOrderNoPrefix from the full order
        // source and the day sequence, not copied as a ready-made field.
        tvMarkVo.setNumberName(WebOrderHelper.appendOrderNoPrefix(order.getAllOrderSource(), order.getDaySeq()));
        tvMarkVo.setDateTime(DateUtil.getNowDateTime());
        tvMarkVo.setOrderSource(order.getOrderSource());
        tvMarkVo.setDeliveryType(order.getDeliveryType());
        if (isCalled) {
            tvMarkVo.setIsCalled(1);
        } else {
            tvMarkVo.setIsCalled(0);
        }
        // 设置订单类型
        tvMarkVo.setOrderType(WebOrderHelper.resolveSdkDeliveryType(order.getOrderSource(), order.getDeliveryType()).getName());
        return tvMarkVo;
    }

    /**
     * Uses the SDK ticket uid for both uid and ticketUid and takes the mark number as the number
     * name; deliveryType stays null and isCalled stays 0.
     */
    public static TvMarkVo buildByTicket(Ticket ticket) {
        TvMarkVo tvMarkVo = new TvMarkVo();
        tvMarkVo.setUid(ticket.getSdkTicket().getUid());
        tvMarkVo.setTicketUid(ticket.getSdkTicket().getUid());
        tvMarkVo.setOrderSn(ticket.getSdkTicket().getSn());
        tvMarkVo.setNumberName(ticket.getMarkNO());
        tvMarkVo.setDateTime(ticket.getSdkTicket().getDatetime());
        tvMarkVo.setOrderSource(ticket.getWebOriginalOrderSource());
        // A ticket without a delivery type gets a null order type instead of a name.
        tvMarkVo.setOrderType(ticket.getSdkTicket().getSdkTicketDeliveryType() == null ? null : ticket.getSdkTicket().getSdkTicketDeliveryType().getName());
        return tvMarkVo;
    }

    public String getDateTime() {
        return dateTime;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public Integer getId() {
        return id;
    }

    public int getIsCalled() {
        return isCalled;
    }

    public String getNumberName() {
        return numberName;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public String getOrderType() {
        return orderType;
    }

    public int getPrepareTvMarkNoStayTime() {
        return prepareTvMarkNoStayTime;
    }

    public Long getTicketUid() {
        return ticketUid;
    }

    public long getUid() {
        return uid;
    }

    public int getWaitGetTvMarkNoStayTime() {
        return waitGetTvMarkNoStayTime;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsCalled(int isCalled) {
        this.isCalled = isCalled;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    public void setOrderSn(String orderNo) {
        this.orderSn = orderNo;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPrepareTvMarkNoStayTime(int prepareTvMarkLastTime) {
        this.prepareTvMarkNoStayTime = prepareTvMarkLastTime;
    }

    public void setTicketUid(Long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setWaitGetTvMarkNoStayTime(int waitGetTvLastTime) {
        this.waitGetTvMarkNoStayTime = waitGetTvLastTime;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    @Override
    public String toString() {
        return "TvMarkVo{" +
                "waitGetTvMarkNoStayTime=" + waitGetTvMarkNoStayTime +
                ", prepareTvMarkNoStayTime=" + prepareTvMarkNoStayTime +
                ", dateTime='" + dateTime + '\'' +
                ", isCalled=" + isCalled +
                ", deliveryType=" + deliveryType +
                ", orderSource='" + orderSource + '\'' +
                ", orderType='" + orderType + '\'' +
                ", numberName='" + numberName + '\'' +
                ", orderSn='" + orderSn + '\'' +
                ", webOrderNo='" + webOrderNo + '\'' +
                ", ticketUid=" + ticketUid +
                ", uid=" + uid +
                ", id=" + id +
                '}';
    }
}
