package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;

public class YlyResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
