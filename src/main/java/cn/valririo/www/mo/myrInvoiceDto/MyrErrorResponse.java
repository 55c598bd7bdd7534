/*
 * Serializable response holding only a message text. It has no setter, so the message is null on a
 * new instance.
 */
package cn.valririo.www.mo.myrInvoiceDto;

import java.io.Serializable;

public class MyrErrorResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;

    public String getMessage() {
        return message;
    }
}
