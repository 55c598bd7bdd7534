package tracking2;

/**
 * Account part of an upload record; only the uuid is set here.
 */
public class AccountInfo extends TrackingRecord {
    private String uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
