package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class BuyCustomerPassProductItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long guiderUid;
    private List<SpecifyCppItemTimesDto> cppItemTimesDtos;
    private long uid;

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public void setCppItemTimesDtos(List<SpecifyCppItemTimesDto> cppItemTimesDtos) {
        this.cppItemTimesDtos = cppItemTimesDtos;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
