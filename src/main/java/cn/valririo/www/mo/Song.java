/*
 * Holds a song's title, singer, file address and duration, each set and read through plain
 * accessors. A new instance has every field null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class Song implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    /**
     * Boxed Long, so a song with no known duration reads null rather than 0.
     */
    private Long duration;
    private String singer;
    private String fileUrl;

    public String getTitle() {
        return title;
    }

    public Long getDuration() {
        return duration;
    }

    public String getSinger() {
        return singer;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
