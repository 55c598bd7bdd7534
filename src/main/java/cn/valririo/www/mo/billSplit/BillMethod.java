package cn.valririo.www.mo.billSplit;


/**
 * TIP lines are exempt from the last-bill remainder rule in Bill.getAmount.
 */
public enum BillMethod {

    TIP, SPIT_SUBTOTAL, SPIT_UNITS;
}
