/*
 * One page of weighing log history: the list of entries, a page size and a post-back parameter.
 * Only getters exist, so unfilled fields read as null and 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class TagWeightLogHistoryResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TagWeighLog> tagWeighLogs;
    private int pageSize;
    private PostBackParameter postBackParameter;

    public List<TagWeighLog> getTagWeighLogs() {
        return tagWeighLogs;
    }

    public int getPageSize() {
        return pageSize;
    }

    public PostBackParameter getPostBackParameter() {
        return postBackParameter;
    }
}
