/*
 * Base of the hang jobs, holding a numeric job type, a version type, a hang action and a mark
 * number. HangItemChange, HangServing and HangTableExchange set the type in their constructors (4,
 * 3 and 6); HangTicket leaves it at 0.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class HangJob implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Values for versionType: VERSIONTYPE_PAIHAO is 0 and VERSIONTYPE_TABLE is 1, so a new job
     * starts with VERSIONTYPE_PAIHAO.
     */
    public static final int VERSIONTYPE_PAIHAO = 0;
    public static final int VERSIONTYPE_TABLE = 1;
    /**
     * Values for hangAction; setHangAction does not check them, so any int can be stored, and a
     * new job starts at HANGACTION_SINGLE (0).
     */
    public static final int HANGACTION_SINGLE = 0;
    public static final int HANGACTION_SPLIT = 1;
    public static final int HANGACTION_COMBINE = 2;

    private int type;
    private int versionType;
    private int hangAction;
    private String markNO;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public int getHangAction() {
        return hangAction;
    }

    public void setHangAction(int hangAction) {
        this.hangAction = hangAction;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }
}
