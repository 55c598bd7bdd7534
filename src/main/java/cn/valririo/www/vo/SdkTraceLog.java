/*
 * Holds one trace log record: the traced event, its time, trace id and business fields, plus an
 * upload state and a retry count that can change after creation. Event, event time, trace id,
 * business fields and id are fixed by the constructor, while the rest have setters for later
 * updates.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTraceLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String traceEvent;
    private String eventTime;
    private String traceId;
    private String bizFields;
    /**
     * A Long rather than a long, so the constructor accepts null and getId returns it as is.
     */
    private Long id;
    private String productName;
    private String createTime;
    private String operation;
    private int uploadState;
    private int retryCount;

    /**
     * Parameters run in a different order from the fields: id, event, product name, create time,
     * operation, business fields, trace id, upload state, retry count, event time; with seven
     * String parameters the compiler cannot catch a swap.
     */
    public SdkTraceLog(Long id, String traceEvent, String productName, String createTime, String operation, String bizFields, String traceId, int uploadState, int retryCount, String eventTime) {
        this.id = id;
        this.traceEvent = traceEvent;
        this.productName = productName;
        this.createTime = createTime;
        this.operation = operation;
        this.bizFields = bizFields;
        this.traceId = traceId;
        this.uploadState = uploadState;
        this.retryCount = retryCount;
        this.eventTime = eventTime;
    }

    public String getTraceEvent() {
        return traceEvent;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getBizFields() {
        return bizFields;
    }

    public Long getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
