/*
 * Carries upgrade data as five strings: edition, expiry time, a quiet value, a url and news text;
 * it has getters only, with no setters or constructor taking values.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUpgrade implements Serializable {

    private static final long serialVersionUID = 1L;

    private String edition;
    private String expiredDateTime;
    private String quiet;
    private String url;
    private String news;

    public String getEdition() {
        return edition;
    }

    public String getExpiredDateTime() {
        return expiredDateTime;
    }

    public String getQuiet() {
        return quiet;
    }

    public String getUrl() {
        return url;
    }

    public String getNews() {
        return news;
    }
}
