/*
 * Serializable response holding one access_token text with a getter only, so it is null on a new
 * instance.
 */
package cn.valririo.www.mo.myrInvoiceDto;

import java.io.Serializable;

public class MyrGetAccessTokenResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
