package cn.valririo.www.mo;

import java.io.Serializable;

public class DeliveryOrderType implements Serializable {

    private static final long serialVersionUID = 1L;

    public String ZIYING;
    public String MEITUAN;
    public String ELE;
    public String DOUYIN;
    public String JD_MS;
    public int DOUYIN_HOUR;
    public String ZIYING_OPEN;
}
