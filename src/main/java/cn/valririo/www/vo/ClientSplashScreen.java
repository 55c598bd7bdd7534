/*
 * Read-only serializable description of a splash screen: an edition, a start and end Date and two
 * URL strings, with getters only.
 */
package cn.valririo.www.vo;

import java.util.Date;

import java.io.Serializable;

public class ClientSplashScreen implements Serializable {

    private static final long serialVersionUID = 1L;

    private String edition;
    /**
     * The Date getters return the held objects, not copies, so mutating a returned Date changes
     * this object.
     */
    private Date startDateTime;
    private Date endDateTime;
    private String url;
    private String imageUrl;

    public String getEdition() {
        return edition;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
