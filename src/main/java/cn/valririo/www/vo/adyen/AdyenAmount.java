package cn.valririo.www.vo.adyen;

import java.io.Serializable;

public class AdyenAmount implements Serializable {

    private static final long serialVersionUID = 1L;
}
