package cn.valririo.www.vo.face;

import java.io.Serializable;

public class PageQueryCustomerFaceInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
