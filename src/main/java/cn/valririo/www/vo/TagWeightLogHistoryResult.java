package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class TagWeightLogHistoryResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TagWeighLog> tagWeighLogs;

    public List<TagWeighLog> getTagWeighLogs() {
        return tagWeighLogs;
    }
}
