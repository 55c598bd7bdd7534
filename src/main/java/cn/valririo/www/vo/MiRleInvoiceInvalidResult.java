/*
 * Reply of the invoice void call: a REPLY code string and a MESSAGE text.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class MiRleInvoiceInvalidResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String REPLY;
    public String MESSAGE;
}
