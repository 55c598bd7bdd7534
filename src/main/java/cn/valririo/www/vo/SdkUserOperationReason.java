package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUserOperationReason implements Serializable {

    private static final long serialVersionUID = 1L;

    private String detail;

    public String getDetail() {
        return detail;
    }
}
