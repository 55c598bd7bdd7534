package cn.valririo.www.vo.notification;

import java.io.Serializable;
import java.util.List;

public class NotifyMessageDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<NotifyData> detailData;
    public int MessageType;
    public long Id;
    public int ClientType;
    public long DeviceUid;
    public long FromUserId;
    public long ToUserId;
    public boolean HasSubTable;
    public String InsertDate;
    public boolean IsNotify;
    public String MessageContent;

    public List<NotifyData> getDetailData() {
        return detailData;
    }

    public void setDetailData(List<NotifyData> detailData) {
        this.detailData = detailData;
    }
}
