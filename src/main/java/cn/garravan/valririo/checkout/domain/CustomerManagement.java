/*
 * Keeps the member day settings, turns the comma-separated day text into numbers and tells which
 * kind of member day is set.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Member day settings: customerDayType 1 days of the week, 2 days of the month; customerDays lists them.
 */
public class CustomerManagement {
    private Integer customerDayType;
    private String customerDays;
    private BigDecimal customerDayPointMultiple;

    /** The member days as numbers; texts that are not numbers are left out. */
    public List<Integer> getAllCustomerDays() {
        // Parts are parsed in order and duplicates are kept: " 1, 3,x,7" gives [1, 3, 7]; a null
        // text gives an empty list, and so does an empty text, whose single empty part fails to
        // parse.
        List<Integer> days = new ArrayList<Integer>();
        if (customerDays == null) {
            return days;
        }
        for (String day : customerDays.split(",")) {
            try {
                days.add(Integer.parseInt(day.trim()));
            } catch (NumberFormatException e) {
                // not a day
            }
        }
        return days;
    }

    public boolean isDayOfTendayDayType() {
        // A null type makes both this check and isDayOfWeekhDayType false; only type 2 passes
        // here.
        return customerDayType != null && customerDayType == 2;
    }

    public boolean isDayOfWeekhDayType() {
        return customerDayType != null && customerDayType == 1;
    }

    public BigDecimal getCustomerDayPointMultiple() {
        return customerDayPointMultiple;
    }

    public Integer getCustomerDayType() {
        return customerDayType;
    }

    public String getCustomerDays() {
        return customerDays;
    }

    public void setCustomerDayPointMultiple(BigDecimal customerDayPointMultiple) {
        this.customerDayPointMultiple = customerDayPointMultiple;
    }

    public void setCustomerDayType(Integer customerDayType) {
        this.customerDayType = customerDayType;
    }

    public void setCustomerDays(String customerDays) {
        this.customerDays = customerDays;
    }
}
