/*
 * Serializable holder of a ServiceProject list and a page size. No setter or constructor sets
 * either field, so they read null and 0 unless filled by deserialization.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class QueryCustomerServiceProjectsResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ServiceProject> result;
    private int pageSize;

    public List<ServiceProject> getResult() {
        return result;
    }

    public int getPageSize() {
        return pageSize;
    }
}
