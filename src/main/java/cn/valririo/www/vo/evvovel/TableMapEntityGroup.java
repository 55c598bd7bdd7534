package cn.valririo.www.vo.evvovel;

import java.io.Serializable;

public class TableMapEntityGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String objects;

    public String getObjects() {
        return objects;
    }
}
