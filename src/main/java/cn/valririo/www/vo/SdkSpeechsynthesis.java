/*
 * Serializable record tying a text to a file name, with an update time and a use count, all set by
 * the constructor; three of them have getters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSpeechsynthesis implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileName;
    private String txt;
    private int useCount;
    private String updateTime;

    /**
     * The argument order differs from the field order: txt comes before fileName, so swapping the
     * two strings at a call site still compiles but stores them reversed.
     */
    public SdkSpeechsynthesis(String txt, String fileName, String updateTime, int useCount) {
        this.txt = txt;
        this.fileName = fileName;
        this.updateTime = updateTime;
        this.useCount = useCount;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTxt() {
        return txt;
    }

    public int getUseCount() {
        return useCount;
    }
}
