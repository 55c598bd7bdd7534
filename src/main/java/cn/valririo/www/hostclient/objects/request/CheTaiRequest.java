/*
 * Identifies a table status for a CheTai request by its uid, row version, mark number and table
 * uid. The three long fields default to 0 and MarkNo to null. The getters and setters store values
 * as given, and nothing here checks that the values belong together.
 */
package cn.valririo.www.hostclient.objects.request;

public class CheTaiRequest {
    private long TableStatusUid;
    private long TableStatusRowVersion;
    private String MarkNo;
    private long TableUid;

    public long getTableStatusUid() {
        return TableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.TableStatusUid = tableStatusUid;
    }

    public long getTableStatusRowVersion() {
        return TableStatusRowVersion;
    }

    public void setTableStatusRowVersion(long tableStatusRowVersion) {
        this.TableStatusRowVersion = tableStatusRowVersion;
    }

    public String getMarkNo() {
        return MarkNo;
    }

    public void setMarkNo(String markNo) {
        this.MarkNo = markNo;
    }

    public long getTableUid() {
        return TableUid;
    }

    public void setTableUid(long tableUid) {
        this.TableUid = tableUid;
    }
}
