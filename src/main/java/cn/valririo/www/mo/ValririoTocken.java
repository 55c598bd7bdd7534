/*
 * Holds an access token, its expiry, a refresh token and a user id as plain Serializable fields.
 * Nothing here checks, parses or refreshes them, so each value stays exactly what its setter was
 * given.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class ValririoTocken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accessToken;
    /**
     * Stored as a String, not a date. No method here parses it or compares it with the clock.
     */
    private String accessTokenExpiresAt;
    private int userId;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessTokenExpiresAt() {
        return accessTokenExpiresAt;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setAccessTokenExpiresAt(String accessTokenExpiresAt) {
        this.accessTokenExpiresAt = accessTokenExpiresAt;
    }
}
