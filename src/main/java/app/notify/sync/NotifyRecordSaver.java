/*
 * Copies each field of a NotifyMessage into a NotifyRecords row and saves it through
 * NotifyRecordDao. NotifyPoller.loadPendingMessages reads the same fields back into messages,
 * using the same 1/0 mapping for the two flags.
 */
package app.notify.sync;

import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.vo.NotifyRecords;

import app.db.NotifyRecordDao;

public class NotifyRecordSaver {

    /**
     * 存储通知消息到数据库
     */
    public static void saveNotifyRecord(NotifyMessage msg) {

        NotifyRecords records = new NotifyRecords();
        records.setId(msg.Id);
        records.setMessageType(msg.MessageType);
        records.setInsertDate(msg.InsertDate);
        records.setFromUserId(msg.FromUserId);
        records.setToUserId(msg.ToUserId);
        // The two booleans are stored as 1 or 0; the reader treats only 1 as true.
        records.setHasSubTable(msg.HasSubTable ? 1 : 0);
        records.setIsNotify(msg.IsNotify ? 1 : 0);
        records.setDeviceUid(msg.DeviceUid);
        records.setClientType(msg.ClientType);
        records.setMessageContent(msg.MessageContent);

        NotifyRecordDao.getInstance().save(records);
    }
}
