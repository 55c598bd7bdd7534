package cn.valririo.www.mo;

import java.io.Serializable;

public class SaleGuiderType implements Serializable {

    private static final long serialVersionUID = 1L;

    public String RANDOM;
    public String DESIGNATED;
}
