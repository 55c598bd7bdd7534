package cn.valririo.www.vo;

import java.io.Serializable;

public class PcHostBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int status;

    public int getStatus() {
        return status;
    }
}
