/*
 * Carries one production plan source record as a serializable value object identified solely by
 * its plan source id. Getters and setters read and write the fields directly with no checks, so
 * any field may be null. The equals and hashCode pair both use only erpProductionPlanSourceId, so
 * instances with the same id count as duplicates in hash-based collections whatever their other
 * fields hold. getProductionStatusStr maps a status code to its display label without reading the
 * object's own state.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ErpProductionPlanQuoteBillDTO implements Serializable {

    //来源
    private Integer orderSource;

    //生产计划id
    private Long erpProductionPlanSourceId;

    //生产计划id集合
    private List<Long> erpProductionPlanSourceIdList;

    //Erp模版id
    private String templateId;

    //Erp模版名称
    private String templateName;

    //归属公司
    private String company;

    //单据编号
    private String orderNumber;

    //生产状态（0:待排产 1:部分排产 2:已排产）
    private Integer productionStatus;

    //建档人id
    private Integer userId;

    //期望时间
    private String expectTime;

    //创建时间
    private String createDatetime;

    //生产状态说明
    public String getProductionStatusStr(Integer type) {
        // The code is passed in rather than read from productionStatus. A null argument fails on
        // unboxing with NullPointerException before any case is checked. Codes 0, 1 and 2 give
        // their labels, and any other value, such as 3 or -1, returns an empty string.
        switch (type) {
            case 0:
                return "待排产";
            case 1:
                return "部分排产";
            case 2:
                return "已排产";
            default:
                return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ErpProductionPlanQuoteBillDTO that = (ErpProductionPlanQuoteBillDTO) o;
        // Equality rests on erpProductionPlanSourceId alone. Objects.equals treats two null ids as
        // equal, so two records that have no id yet compare equal.
        return Objects.equals(erpProductionPlanSourceId, that.erpProductionPlanSourceId);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the equals/hashCode
        // contract; changing one without the other would break HashSet and HashMap lookups.
        return Objects.hash(erpProductionPlanSourceId);
    }


    public String getCompany() {
        return company;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public Long getErpProductionPlanSourceId() {
        return erpProductionPlanSourceId;
    }

    public List<Long> getErpProductionPlanSourceIdList() {
        return erpProductionPlanSourceIdList;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Integer getOrderSource() {
        return orderSource;
    }

    public Integer getProductionStatus() {
        return productionStatus;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public void setErpProductionPlanSourceId(Long erpProductionPlanSourceId) {
        this.erpProductionPlanSourceId = erpProductionPlanSourceId;
    }

    public void setErpProductionPlanSourceIdList(List<Long> erpProductionPlanSourceIdList) {
        this.erpProductionPlanSourceIdList = erpProductionPlanSourceIdList;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderSource(Integer orderSource) {
        this.orderSource = orderSource;
    }

    public void setProductionStatus(Integer productionStatus) {
        this.productionStatus = productionStatus;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
