/*
 * Describes a table on a ticket: table and area uids, name, number, card number, opening and
 * finished times, table quantity and the uid of the cashier who opened it. details holds further
 * TicketOnTable entries of the same type, so one entry can contain a list of others. The finished
 * time, table quantity, opening cashier and table number have setters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class TicketOnTable implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so getTableUid returns null until setTableUid is called. The setter takes a
     * primitive long, so once set the value can't go back to null; tableAreaUid behaves the same
     * way.
     */
    private Long tableUid;
    private Long tableAreaUid;
    /**
     * Stored by reference: the list passed to setDetails is the one returned by getDetails, so
     * changes made to it through either side show in both.
     */
    private List<TicketOnTable> details;
    private String tableName;
    /**
     * Opening and finished times are kept as text; nothing here parses them or checks that one
     * comes before the other.
     */
    private String finishedTime;
    private String openingTime;
    private Integer tableQuantity;
    private String tableCardNo;
    private long openTableCashierUid;
    private String tableNumber;

    public Long getTableUid() {
        return tableUid;
    }

    public Long getTableAreaUid() {
        return tableAreaUid;
    }

    public List<TicketOnTable> getDetails() {
        return details;
    }

    public void setDetails(List<TicketOnTable> details) {
        this.details = details;
    }

    public String getTableName() {
        return tableName;
    }

    public void setFinishedTime(String finishedTime) {
        this.finishedTime = finishedTime;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public void setTableQuantity(Integer tableQuantity) {
        this.tableQuantity = tableQuantity;
    }

    public String getTableCardNo() {
        return tableCardNo;
    }

    public void setTableCardNo(String tableCardNo) {
        this.tableCardNo = tableCardNo;
    }

    public void setOpenTableCashierUid(long openTableCashierUid) {
        this.openTableCashierUid = openTableCashierUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public void setTableAreaUid(long tableAreaUid) {
        this.tableAreaUid = tableAreaUid;
    }
}
