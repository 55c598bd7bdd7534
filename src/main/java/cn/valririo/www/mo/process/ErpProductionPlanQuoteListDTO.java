/*
 * Groups the filter values for querying production plan lists: a time range with a selector for
 * which date field it applies to, source codes, plan ids and a custom query schema id. Times stay
 * strings, with no parsing or range check here.
 */
package cn.valririo.www.mo.process;

import java.util.List;

public class ErpProductionPlanQuoteListDTO {

    //开始时间
    private String beginTime;

    //结束时间
    private String endTime;

    //时间字段
    private Integer dateType;

    //来源
    private List<Integer> orderSourceList;

    //生产计划id
    private List<Long> erpProductionPlanSourceIdList;

    //自定义查询id
    private Integer erpQuerySchemaId;

    /**
     * Returned as set; nothing here checks that beginTime precedes endTime or that either value is
     * well-formed.
     */
    public String getBeginTime() {
        return beginTime;
    }

    public Integer getDateType() {
        return dateType;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<Long> getErpProductionPlanSourceIdList() {
        return erpProductionPlanSourceIdList;
    }

    public Integer getErpQuerySchemaId() {
        return erpQuerySchemaId;
    }

    public List<Integer> getOrderSourceList() {
        return orderSourceList;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setDateType(Integer dateType) {
        this.dateType = dateType;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setErpProductionPlanSourceIdList(List<Long> erpProductionPlanSourceIdList) {
        this.erpProductionPlanSourceIdList = erpProductionPlanSourceIdList;
    }

    public void setErpQuerySchemaId(Integer erpQuerySchemaId) {
        this.erpQuerySchemaId = erpQuerySchemaId;
    }

    /**
     * Stores the list reference itself, so later changes to the caller's list show through this
     * object.
     */
    public void setOrderSourceList(List<Integer> orderSourceList) {
        this.orderSourceList = orderSourceList;
    }
}
