package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTraceLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String traceEvent;
    private String eventTime;
    private String traceId;
    private String bizFields;
    private Long id;
    private String eventName;
    private String productName;
    private String createTime;
    private String operation;
    private String eventParamJson;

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
}
