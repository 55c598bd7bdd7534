/*
 * Bean holding two last-modified time strings, one for rknn and one for code, plus an int user id,
 * each with a plain getter and setter.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiCalculateRods implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both times are kept as plain strings with no format enforced here, so any comparison between
     * them depends on what the caller stores.
     */
    private String rknnLastModifiedTime;
    private String codeLastModifiedTime;
    private int userId;

    public String getRknnLastModifiedTime() {
        return rknnLastModifiedTime;
    }

    public void setRknnLastModifiedTime(String rknnLastModifiedTime) {
        this.rknnLastModifiedTime = rknnLastModifiedTime;
    }

    public String getCodeLastModifiedTime() {
        return codeLastModifiedTime;
    }

    public void setCodeLastModifiedTime(String codeLastModifiedTime) {
        this.codeLastModifiedTime = codeLastModifiedTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
