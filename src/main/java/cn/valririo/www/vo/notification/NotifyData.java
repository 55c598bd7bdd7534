/*
 * Read-only row of a notification's detail data: message content, an int id and long uid, a user
 * id and user, to and from user ids with their SdkUser objects, an insert date string, a message
 * type, a confirmed flag, a MelveRel id and remarks. Only getters exist, so a deserializer fills
 * the fields.
 */
package cn.valririo.www.vo.notification;

import cn.valririo.www.vo.SdkUser;
import java.io.Serializable;

public class NotifyData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String messageContent;
    private int id;
    private long uid;
    private int userId;
    private SdkUser sdkUser;
    private int toUserId;
    private SdkUser toSdkUser;
    private int fromUserId;
    private SdkUser fromSdkUser;
    private String insertDate;
    /**
     * Boxed Integer, unlike the other ids and flags, so a missing type is null rather than 0.
     */
    private Integer messageType;
    private int confirmed;
    private long melveRelId;
    private String remarks;

    public String getMessageContent() {
        return messageContent;
    }

    public int getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public SdkUser getSdkUser() {
        return sdkUser;
    }

    public int getToUserId() {
        return toUserId;
    }

    public SdkUser getToSdkUser() {
        return toSdkUser;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public SdkUser getFromSdkUser() {
        return fromSdkUser;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public int getConfirmed() {
        return confirmed;
    }

    public long getMelveRelId() {
        return melveRelId;
    }

    public String getRemarks() {
        return remarks;
    }
}
