package cn.valririo.www.vo.pay;

import java.io.Serializable;

public class AddGratuityInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
