/*
 * Groups several table rows, as TableRowModel entries, under one MarkNo for a LianTai request.
 * Both fields are null until set, and the list is stored and returned by reference, not copied.
 */
package cn.valririo.www.hostclient.objects.request;

import java.util.List;

public class LianTaiRequest {
    private String MarkNo;
    private List<TableRowModel> TableStatuss;

    public String getMarkNo() {
        return MarkNo;
    }

    public void setMarkNo(String markNo) {
        this.MarkNo = markNo;
    }

    public List<TableRowModel> getTableStatuss() {
        return TableStatuss;
    }

    public void setTableStatuss(List<TableRowModel> tableStatuss) {
        this.TableStatuss = tableStatuss;
    }
}
