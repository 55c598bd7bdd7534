package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The per-pay-method totals of appointment settlement sales in a shift summary; nothing reads its
 * fields yet.
 */
public class AppointmentTicketPaymentSummary implements Serializable {

    private static final long serialVersionUID = 1L;
}
