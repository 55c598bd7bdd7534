/*
 * Holds a single API URL prefix string, which stays null until setApiUrlPre is called.
 */
package cn.valririo.www.hostclient.communication.entity;

public class ExtensionApiGetResponse {
    private String ApiUrlPre;

    public String getApiUrlPre() {
        return ApiUrlPre;
    }

    public void setApiUrlPre(String apiUrlPre) {
        this.ApiUrlPre = apiUrlPre;
    }
}
