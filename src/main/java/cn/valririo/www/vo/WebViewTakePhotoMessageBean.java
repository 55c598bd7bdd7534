/*
 * Pairs a photo path with a url, both fixed in the constructor; no accessors exist and neither
 * value is checked for null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class WebViewTakePhotoMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String path;
    private String url;

    public WebViewTakePhotoMessageBean(String path, String url) {
        this.path = path;
        this.url = url;
    }
}
