package cn.valririo.www.mo.myrInvoiceDto;

import java.io.Serializable;

public class MyrGetAccessTokenResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
