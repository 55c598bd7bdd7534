/*
 * Serializable model of one workshop work sheet: its items, materials, products, feeding and
 * production logs, discard logs, climate readings and display flags. Most members only store and
 * return values. A few derive results: getMaterialsStr builds a numbered summary of up to five
 * items, getQty and getWorkSheetItem read the first item, and the two discard-log setters write
 * barcode-matched discard totals into the material or product DTOs. Those setters read
 * materialList and productList when they run, so the material and product lists must be set before
 * their discard logs or no totals are written.
 */
package cn.valririo.www.mo.process.v1;

import android.content.Context;
import android.text.TextUtils;

import cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO;
import cn.valririo.www.mo.process.DiscardInventoryResponseDTO;
import cn.valririo.www.mo.process.MaterialsFeedingResponseDTO;
import cn.valririo.www.mo.process.ProcessHandoverVo;
import cn.valririo.www.mo.process.ProcessOrderItemProductionResponseDTO;
import cn.valririo.www.mo.process.ProcessOrderMaterialDTO;
import cn.valririo.www.mo.process.v1.enumerate.ProductStateType;
import cn.valririo.www.mo.process.v1.enumerate.WorkState;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class WorkSheet implements Serializable {

    private long appointmentUid;

    private String billNo;

    private Integer orderType;

    private long bomInfoUid;

    private long bomInfoUserId;

    private int costMinute;

    private String createDate;

    private long crossStoreFromUserId;

    private long crossStorePrintInfoUid;

    private String docName;

    private String endDate;

    private String erpProcessName;

    private Integer recordProduceStaff;

    private long erpProcessUid;

    private long erpProductionProcessOrderUid;

    /**
     * Defaults to true in the constructor, unlike the other Boolean flags.
     */
    private Boolean isFeeding;

    private boolean isQuickCompleted;

    /**
     * The quick-completion flag starts false in the constructor and is not read by any other
     * method here.
     */
    public boolean isQuickCompleted() {
        return isQuickCompleted;
    }

    public void setQuickCompleted(boolean quickCompleted) {
        isQuickCompleted = quickCompleted;
    }

    private List<BigDecimal> feedingRulesList;

    private BigDecimal humidity;

    private long id;

    private List<WorkSheetItem> items;

    private boolean lastProcess;

    /**
     * 投料
     */
    private List<MaterialsFeedingResponseDTO> materialFeedingLogList;

    /**
     * Starts at 0 in the constructor, so getPrintCount returns a number rather than null until a
     * setter stores null.
     */
    private Integer printCount;

    private Boolean isOverdue;

    private Boolean multipleTransfer;

    private Integer transferState;

    private Boolean showAdjustingFeeding;

    private WorkState workState;

    private BigDecimal temperature;

    // 车间余量
    private BigDecimal workshopStock;

    private List<ProcessOrderMaterialDTO> materialList;

    private List<cn.valririo.www.mo.process.ProcessOrderItemProductionResponseDTO> productionLogList;

    private List<ProcessOrderProductDTO> productList;

    private List<DiscardInventoryResponseDTO> materialDiscardLogList;

    private List<DiscardInventoryResponseDTO> productionDiscardLogList;

    private cn.valririo.www.mo.process.ProcessHandoverVo processHandover;
    private String planEndDate;
    private String schedulingDate;
    private long uid;

    /**
     * Gives the wrapper fields non-null starting values. getEnableMultipleTransfer unboxes
     * multipleTransfer with &&, so that call only works while the field holds a non-null value.
     */
    public WorkSheet() {
        this.multipleTransfer = false;
        this.showAdjustingFeeding = false;
        this.isOverdue = false;
        this.isFeeding = true;
        this.printCount = 0;
        this.isQuickCompleted = false;
    }

    /**
     * Numbers items from 1 by list position and appends one line per named item. An item with an
     * empty name is skipped but still uses its number, so labels can have gaps, for example 1 then
     * 3. When a sixth item exists, the sixth pass appends "...." and stops, so at most five lines
     * appear. items must be non-null.
     */
    public String getMaterialsStr() {

        String showStr = "";
        for (int i = 1; i <= items.size(); i++) {
            if (i > 5) {
                showStr += "....";
                break;
            }
            WorkSheetItem item = items.get(i - 1);
            if (TextUtils.isEmpty(item.getMaterialItemName())) {
                continue;
            }
            // The state prefix appears only when the item has a state, shown as "(name) " before
            // the material name.
            String state = item.getState() != null ? "(" + ProductStateType.getType(item.getState()).toString() + ") " : "";
            String materialUnitNameStr = item.getMaterialUnitName();
            showStr += i + "." + state + item.getMaterialItemName() + ": " + AmountUtils.formatDefault(item.getMaterialQty()) + materialUnitNameStr + "\n";
        }

        // Drops the last character. After a normal line that is the trailing newline; after the
        // overflow marker it is one dot, so "...." ends as "...". When nothing was appended the
        // empty string is returned unchanged.
        if (!TextUtils.isEmpty(showStr)) {
            return showStr.substring(0, showStr.length() - 1);
        }
        return showStr;
    }

    /**
     * FinishWork returns the first item's end quantity, and every other state returns its planned
     * quantity. state must be non-null because equals is called on it, and items must hold at
     * least one entry.
     */
    public BigDecimal getQty(WorkState state) {
        if (state.equals(WorkState.FinishWork)) {
            return getWorkSheetItem().getEndQty();
        }

        return getWorkSheetItem().getPlanQty();
    }

    /**
     * Uses schedulingDate when present, otherwise createDate, and keeps the first 10 characters.
     * The chosen string must be at least 10 long or substring throws; for a value shaped like
     * "yyyy-MM-dd HH:mm:ss" this yields the "yyyy-MM-dd" part.
     */
    public String getSchedulingDateStr() {
        if (schedulingDate != null) {
            return schedulingDate.substring(0, 10);
        } else {
            return createDate.substring(0, 10);
        }
    }

    /**
     * True only for the last process that is not yet FinishWork and has orderType 0. The && chain
     * short-circuits, so orderType is unboxed through equals only when the first two conditions
     * hold, and it must be non-null then.
     */
    public boolean needFlowInExt() {
        return isLastProcess() && getWorkState() != WorkState.FinishWork && getOrderType().equals(0);
    }

    /**
     * Stores the log, then, when both lists are non-empty, recomputes each material's discard
     * quantity as the sum over log entries with the same barcode. For example, entries for barcode
     * X of 1.5 and 2 give material X 3.5. A material with no matching entry gets zero. An empty or
     * null log leaves the existing DTO values as they were. Every log entry needs a non-null
     * barcode.
     */
    public void setMaterialDiscardLogList(List<DiscardInventoryResponseDTO> materialDiscardLogList) {
        this.materialDiscardLogList = materialDiscardLogList;
        if (ListUtil.isNotEmpty(materialList) && ListUtil.isNotEmpty(materialDiscardLogList)) {
            for (int i = 0; i < materialList.size(); i++) {
                ProcessOrderMaterialDTO dto = materialList.get(i);
                BigDecimal feedQty = BigDecimal.ZERO;
                for (DiscardInventoryResponseDTO temp : materialDiscardLogList) {
                    if (temp.getBarcode().equals(dto.getBarcode())) {
                        feedQty = feedQty.add(temp.getDiscardInventoryQuantity());
                    }
                }
                dto.setDiscardInventoryQuantity(feedQty);
            }
        }
    }

    /**
     * Same barcode summing as setMaterialDiscardLogList, applied to productList. It also
     * overwrites each product's value, with zero for products that have no match.
     */
    public void setProductionDiscardLogList(List<DiscardInventoryResponseDTO> productionDiscardLogList) {
        this.productionDiscardLogList = productionDiscardLogList;
        if (ListUtil.isNotEmpty(productList) && ListUtil.isNotEmpty(productionDiscardLogList)) {
            for (int i = 0; i < productList.size(); i++) {
                ProcessOrderProductDTO dto = productList.get(i);
                BigDecimal feedQty = BigDecimal.ZERO;
                for (DiscardInventoryResponseDTO temp : productionDiscardLogList) {
                    if (temp.getBarcode().equals(dto.getBarcode())) {
                        feedQty = feedQty.add(temp.getDiscardInventoryQuantity());
                    }
                }
                dto.setDiscardInventoryQuantity(feedQty);
            }
        }
    }

    /**
     * Initialised at its declaration rather than in the constructor, so it also starts false.
     */
    private Boolean showPrint = false;

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public String getBillNo() {
        return billNo;
    }

    /**
     * The Context argument is not used; the result is the same billNo that getBillNo returns.
     */
    public String getBillNoExt(Context context) {
        return billNo;
    }

    public long getBomInfoUid() {
        return bomInfoUid;
    }

    public long getBomInfoUserId() {
        return bomInfoUserId;
    }

    public int getCostMinute() {
        return costMinute;
    }

    public String getCreateDate() {
        return createDate;
    }

    public long getCrossStoreFromUserId() {
        return crossStoreFromUserId;
    }

    public long getCrossStorePrintInfoUid() {
        return crossStorePrintInfoUid;
    }

    public String getDocName() {
        return docName;
    }

    /**
     * True only when multiple transfer is on and this is the last process; multipleTransfer is
     * unboxed here.
     */
    public Boolean getEnableMultipleTransfer() {
        return multipleTransfer && lastProcess;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getErpProcessName() {
        return erpProcessName;
    }

    public long getErpProcessUid() {
        return erpProcessUid;
    }

    public long getErpProductionProcessOrderUid() {
        return erpProductionProcessOrderUid;
    }

    public Boolean getFeeding() {
        return isFeeding;
    }

    public List<BigDecimal> getFeedingRulesList() {
        return feedingRulesList;
    }

    public BigDecimal getHumidity() {
        return humidity;
    }

    public long getId() {
        return id;
    }

    public List<WorkSheetItem> getItems() {
        return items;
    }

    public List<DiscardInventoryResponseDTO> getMaterialDiscardLogList() {
        return materialDiscardLogList;
    }

    public List<MaterialsFeedingResponseDTO> getMaterialFeedingLogList() {
        return materialFeedingLogList;
    }

    public List<ProcessOrderMaterialDTO> getMaterialList() {
        return materialList;
    }

    public Boolean getMultipleTransfer() {
        return multipleTransfer;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public Boolean getOverdue() {
        return isOverdue;
    }

    public String getPlanEndDate() {
        return planEndDate;
    }

    public Integer getPrintCount() {
        return printCount;
    }

    public ProcessHandoverVo getProcessHandover() {
        return processHandover;
    }

    public List<ProcessOrderProductDTO> getProductList() {
        return productList;
    }

    public List<DiscardInventoryResponseDTO> getProductionDiscardLogList() {
        return productionDiscardLogList;
    }

    public List<ProcessOrderItemProductionResponseDTO> getProductionLogList() {
        return productionLogList;
    }

    public Integer getRecordProduceStaff() {
        return recordProduceStaff;
    }

    public String getSchedulingDate() {
        return schedulingDate;
    }

    public Boolean getShowAdjustingFeeding() {
        return showAdjustingFeeding;
    }

    public Boolean getShowPrint() {
        return showPrint;
    }

    public BigDecimal getTemperature() {
        return temperature;
    }

    public Integer getTransferState() {
        return transferState;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Returns the first entry of items. getQty depends on it, and it throws if items is null or
     * empty.
     */
    public WorkSheetItem getWorkSheetItem() {
        return items.get(0);
    }

    public WorkState getWorkState() {
        return workState;
    }

    public BigDecimal getWorkshopStock() {
        return workshopStock;
    }

    public boolean isLastProcess() {
        return lastProcess;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setBomInfoUid(long bomInfoUid) {
        this.bomInfoUid = bomInfoUid;
    }

    public void setBomInfoUserId(long bomInfoUserId) {
        this.bomInfoUserId = bomInfoUserId;
    }

    public void setCostMinute(int costMinute) {
        this.costMinute = costMinute;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCrossStoreFromUserId(long crossStoreFromUserId) {
        this.crossStoreFromUserId = crossStoreFromUserId;
    }

    public void setCrossStorePrintInfoUid(long crossStorePrintInfoUid) {
        this.crossStorePrintInfoUid = crossStorePrintInfoUid;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setErpProcessName(String erpProcessName) {
        this.erpProcessName = erpProcessName;
    }

    public void setErpProcessUid(long erpProcessUid) {
        this.erpProcessUid = erpProcessUid;
    }

    public void setErpProductionProcessOrderUid(long erpProductionProcessOrderUid) {
        this.erpProductionProcessOrderUid = erpProductionProcessOrderUid;
    }

    public void setFeeding(Boolean feeding) {
        isFeeding = feeding;
    }

    public void setFeedingRulesList(List<BigDecimal> feedingRulesList) {
        this.feedingRulesList = feedingRulesList;
    }

    public void setHumidity(BigDecimal humidity) {
        this.humidity = humidity;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * getMaterialsStr, getQty and getWorkSheetItem all read this list, so it must be set before
     * they are called.
     */
    public void setItems(List<WorkSheetItem> items) {
        this.items = items;
    }

    public void setLastProcess(boolean lastProcess) {
        this.lastProcess = lastProcess;
    }

    public void setMaterialFeedingLogList(List<MaterialsFeedingResponseDTO> materialFeedingLogList) {
        this.materialFeedingLogList = materialFeedingLogList;
    }

    /**
     * Does not recompute discard quantities; call it before setMaterialDiscardLogList so those
     * totals reach the new DTOs.
     */
    public void setMaterialList(List<ProcessOrderMaterialDTO> materialList) {
        this.materialList = materialList;
    }

    public void setMultipleTransfer(Boolean multipleTransfer) {
        this.multipleTransfer = multipleTransfer;
    }

    /**
     * needFlowInExt calls equals on this value when its first two conditions hold, so null is only
     * safe to store if those conditions cannot both be true.
     */
    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public void setOverdue(Boolean overdue) {
        isOverdue = overdue;
    }

    public void setPlanEndDate(String planEndDate) {
        this.planEndDate = planEndDate;
    }

    public void setPrintCount(Integer printCount) {
        this.printCount = printCount;
    }

    public void setProcessHandover(ProcessHandoverVo processHandover) {
        this.processHandover = processHandover;
    }

    /**
     * Like setMaterialList, it must come before setProductionDiscardLogList for discard totals to
     * be applied.
     */
    public void setProductList(List<ProcessOrderProductDTO> productList) {
        this.productList = productList;
    }

    public void setProductionLogList(List<ProcessOrderItemProductionResponseDTO> productionLogList) {
        this.productionLogList = productionLogList;
    }

    public void setRecordProduceStaff(Integer recordProduceStaff) {
        this.recordProduceStaff = recordProduceStaff;
    }

    public void setSchedulingDate(String schedulingDate) {
        this.schedulingDate = schedulingDate;
    }

    public void setShowAdjustingFeeding(Boolean showAdjustingFeeding) {
        this.showAdjustingFeeding = showAdjustingFeeding;
    }

    public void setShowPrint(Boolean showPrint) {
        this.showPrint = showPrint;
    }

    public void setTemperature(BigDecimal temperature) {
        this.temperature = temperature;
    }

    public void setTransferState(Integer transferState) {
        this.transferState = transferState;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setWorkState(WorkState workState) {
        this.workState = workState;
    }

    public void setWorkshopStock(BigDecimal workshopStock) {
        this.workshopStock = workshopStock;
    }
}
