package cn.valririo.www.vo;

import java.io.Serializable;

public class ClientSplashScreen implements Serializable {

    private static final long serialVersionUID = 1L;

    private String edition;
    private String startDateTime;
    private String endDateTime;
    private String url;
    private String imageUrl;

    public String getEdition() {
        return edition;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
