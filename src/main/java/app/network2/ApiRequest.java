/*
 * Holds the values one API call needs: account, device number, access token and API path.
 * ApiClient fills it and reads it back for headers and the signature.
 */
package app.network2;

public class ApiRequest {

    private String account;
    private String deviceNumber;
    private String accessToken;
    private String apiPath;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccount() {
        return account;
    }

    public String getApiPath() {
        return apiPath;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

}
