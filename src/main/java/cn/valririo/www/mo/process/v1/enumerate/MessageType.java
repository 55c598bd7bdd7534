/*
 * Enumerates message kinds, with -1 meaning all kinds, and maps an integer code back to a
 * constant.
 */
package cn.valririo.www.mo.process.v1.enumerate;

/**
 * 消息类型
 *
 */
public enum MessageType implements CommonEnumCode {
    All(-1, "全部"),
    FeedBack(0,"反馈"),
    Notice(1, "通知");

    private int code;
    private String description;
    MessageType(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Scans values() in order and returns null for any code other than -1, 0 or 1.
     */
    public static MessageType getType(int code) {
        for (MessageType typeEnum : MessageType.values()) {
            if (typeEnum.getCode() == code) {
                return typeEnum;
            }
        }
        return null;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
