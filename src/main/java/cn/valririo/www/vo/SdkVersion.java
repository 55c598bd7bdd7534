/*
 * Describes an available app version: news text, version number, url, title, a flag to update
 * without confirmation, an int quiet value, an ok button text and a choosable number. Most fields
 * have setters; number and choosableNumber have getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkVersion implements Serializable {

    private static final long serialVersionUID = 1L;

    private String news;
    private String number;
    private String url;
    private String title;
    private boolean updateWithoutConfirmation;
    /**
     * An int here, where SdkUpgrade keeps its quiet value as a String, so values cannot be copied
     * across without converting.
     */
    private int quiet;
    private String okBtnTv;
    private String choosableNumber;

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getNumber() {
        return number;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isUpdateWithoutConfirmation() {
        return updateWithoutConfirmation;
    }

    public void setUpdateWithoutConfirmation(boolean updateWithoutConfirmation) {
        this.updateWithoutConfirmation = updateWithoutConfirmation;
    }

    public int getQuiet() {
        return quiet;
    }

    public void setQuiet(int quiet) {
        this.quiet = quiet;
    }

    public String getOkBtnTv() {
        return okBtnTv;
    }

    public void setOkBtnTv(String okBtnTv) {
        this.okBtnTv = okBtnTv;
    }

    public String getChoosableNumber() {
        return choosableNumber;
    }
}
