package cn.valririo.www.mo.norbeVan;

import java.io.Serializable;

public class NorbeVanUpdateOrderResponseData implements Serializable {

    private static final long serialVersionUID = 1L;
}
