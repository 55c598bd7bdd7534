/*
 * Carries a receipt print request: the user id and sending device id, a RePrint switch, and the
 * ClientPrintData payload. It also holds two views of the orders and tables involved, as uid lists
 * and as full PendingOrderExtend and TableStatus objects. The class keeps both views without
 * relating them, so a caller may fill either or both, and nothing checks that the uids match the
 * objects. Its description is exposed through both getActionDescription and getDesc, which read
 * one transient field.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.ClientPrintData;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.TableStatus;
import java.util.List;

public class PrintReceiptRequest implements IClientRequest {
    /**
     * UserId is an int, unlike the long uids used elsewhere, and defaults to 0. RePrint defaults
     * to false.
     */
    private int UserId;
    private String FromDeviceId;
    private boolean RePrint;
    private ClientPrintData ClientPrintData;
    /**
     * Marked transient, so serializers that honor the modifier leave the description out of the
     * payload. It is null until setDesc is called.
     */
    private transient String desc;
    private List<Long> TableStatusUids;
    private List<Long> PendingOrderUids;
    private List<PendingOrderExtend> PendingOrderExtends;
    private List<TableStatus> TableStatuses;

    @Override
    public String getActionDescription() {
        return desc;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        this.UserId = userId;
    }

    public String getFromDeviceId() {
        return FromDeviceId;
    }

    public void setFromDeviceId(String fromDeviceId) {
        this.FromDeviceId = fromDeviceId;
    }

    public boolean getRePrint() {
        return RePrint;
    }

    public void setRePrint(boolean rePrint) {
        this.RePrint = rePrint;
    }

    public ClientPrintData getClientPrintData() {
        return ClientPrintData;
    }

    public void setClientPrintData(ClientPrintData clientPrintData) {
        this.ClientPrintData = clientPrintData;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<Long> getTableStatusUids() {
        return TableStatusUids;
    }

    public void setTableStatusUids(List<Long> tableStatusUids) {
        this.TableStatusUids = tableStatusUids;
    }

    public List<Long> getPendingOrderUids() {
        return PendingOrderUids;
    }

    public void setPendingOrderUids(List<Long> pendingOrderUids) {
        this.PendingOrderUids = pendingOrderUids;
    }

    public List<PendingOrderExtend> getPendingOrderExtends() {
        return PendingOrderExtends;
    }

    public void setPendingOrderExtends(List<PendingOrderExtend> pendingOrderExtends) {
        this.PendingOrderExtends = pendingOrderExtends;
    }

    public List<TableStatus> getTableStatuses() {
        return TableStatuses;
    }

    public void setTableStatuses(List<TableStatus> tableStatuses) {
        this.TableStatuses = tableStatuses;
    }
}
