/*
 * Serializable holder for one message about a production process order and one of its items. It
 * carries the text, a MessageType, read and send times kept as plain strings, and the sending
 * process, user name and workshop user id, plus a numeric message id. It does no parsing or
 * checking of its own.
 */
package cn.valririo.www.mo.process.v1;

import cn.valririo.www.mo.process.v1.enumerate.MessageType;

import java.io.Serializable;

public class WorkMessage implements Serializable {

    private Long erpProductionProcessOrderUid;

    private Long orderItemUid;

    private String messageText;

    private MessageType messageType;

    private String readDateTime;

    // 消息发送时间
    private String sendDateTime;

    private Long sendProcessUid;

    // 发送信息的用户名
    private String sendUserName;

    // 发送用户信息
    private Integer sendWorkShopUserId;

    private long messageId;

    /**
     * This int overload widens its argument into the same long field as the long overload, so both
     * call forms store an identical 64-bit id.
     */
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getMessageText() {
        return messageText;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public String getReadDateTime() {
        return readDateTime;
    }

    public String getSendDateTime() {
        return sendDateTime;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public void setReadDateTime(String readDateTime) {
        this.readDateTime = readDateTime;
    }

    public void setSendDateTime(String sendDateTime) {
        this.sendDateTime = sendDateTime;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

}
