package cn.valririo.www.vo;

import java.io.Serializable;

public class CustomerPrivilegeCardVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;

    public long getUid() {
        return uid;
    }
}
