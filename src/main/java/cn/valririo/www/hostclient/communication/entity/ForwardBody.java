/*
 * Immutable pair of an int notice type and an untyped content object, both fixed by the
 * constructor; the content may be any object, including null.
 */
package cn.valririo.www.hostclient.communication.entity;

public class ForwardBody {
    private int NoticeType;
    private Object NoticeContent;

    public ForwardBody(int noticeType, Object noticeContent) {
        this.NoticeType = noticeType;
        this.NoticeContent = noticeContent;
    }

    public int getNoticeType() {
        return NoticeType;
    }

    public Object getNoticeContent() {
        return NoticeContent;
    }
}
