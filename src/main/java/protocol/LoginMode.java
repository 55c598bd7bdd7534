package protocol;

/** How the push channel signs in: with the access token or with the account password. */
public enum LoginMode {
    LOGIN_BY_TOKEN(1),
    LOGIN_BY_PASS(2);

    private final int value;

    LoginMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
