/*
 * Holds an int type and result code together with the data they refer to: a version type, a
 * message, markNO, table uids, vallaDor uids, receipt uids to delete, a sameId and a
 * HangPaymentInfo. The class has only the default constructor. The long uids start at 0 and every
 * reference starts at null until a setter or a public-field write supplies it.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.HangPaymentInfo;
import java.util.List;

public class HangEvent {
    public int type;
    public int result;
    /**
     * versionType, fromTableUid and toTableUid have setters but no getters, so readers use their
     * public fields directly.
     */
    public int versionType;
    public String msg;
    public String markNO;
    public long fromTableUid;
    public long toTableUid;
    public long vallaDorUid;
    public long vallaDorItemUid;
    /**
     * This list is stored and returned by reference. A List<Long> may hold null elements, and
     * unboxing one of them to long throws NullPointerException.
     */
    public List<Long> deleteReceiptUids;
    public long sameId;
    /**
     * Stays null unless setHangPaymentInfo runs, so readers must check it before use.
     */
    public HangPaymentInfo hangPaymentInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public void setFromTableUid(long fromTableUid) {
        this.fromTableUid = fromTableUid;
    }

    public void setToTableUid(long toTableUid) {
        this.toTableUid = toTableUid;
    }

    public long getVallaDorUid() {
        return vallaDorUid;
    }

    public void setVallaDorUid(long vallaDorUid) {
        this.vallaDorUid = vallaDorUid;
    }

    public long getVallaDorItemUid() {
        return vallaDorItemUid;
    }

    public void setVallaDorItemUid(long vallaDorItemUid) {
        this.vallaDorItemUid = vallaDorItemUid;
    }

    public List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public void setDeleteReceiptUids(List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public HangPaymentInfo getHangPaymentInfo() {
        return hangPaymentInfo;
    }

    public void setHangPaymentInfo(HangPaymentInfo hangPaymentInfo) {
        this.hangPaymentInfo = hangPaymentInfo;
    }
}
