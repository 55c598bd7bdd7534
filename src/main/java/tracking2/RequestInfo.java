package tracking2;

/**
 * Request part of an upload record, rebuilt for every session or upload.
 */
public class RequestInfo extends TrackingRecord {
    private String sessionId;

    /**
     * Milliseconds since epoch, stored as a decimal string.
     */
    private String timestamp; //上报时间本地时间戳
    private String extra;     //额外数据字段

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
