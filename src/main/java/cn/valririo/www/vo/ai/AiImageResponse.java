/*
 * One page of cloud image records: the rows plus the current page number and the total page count.
 * It is read-only, so rows stays null and both numbers stay 0 until filled from outside.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;
import java.util.List;

public class AiImageResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AiImageCloud> rows;
    private int pageNumber;
    private int totalPages;

    public List<AiImageCloud> getRows() {
        return rows;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
