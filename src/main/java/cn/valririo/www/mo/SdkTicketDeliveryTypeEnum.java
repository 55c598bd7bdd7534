package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkTicketDeliveryTypeEnum implements Serializable {

    private static final long serialVersionUID = 1L;

    public String NULL;
    public String CURRENT;
    public String HANG;
    public String TAKE;
    public int SELF_ORDER;
    public String SEND;
    public int SUBSCRIBE_ORDER;
    public int KOUBEI_ORDER;
    public int INSTORE_ORDER;
    public int TAKEOUT_ORDER;
    public int WEB_ORDER;
}
