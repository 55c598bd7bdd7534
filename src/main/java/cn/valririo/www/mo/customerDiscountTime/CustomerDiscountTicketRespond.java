package cn.valririo.www.mo.customerDiscountTime;

import java.io.Serializable;

public class CustomerDiscountTicketRespond implements Serializable {

    private static final long serialVersionUID = 1L;
}
