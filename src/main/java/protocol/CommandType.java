package protocol;

/** Commands of the push channel (SyncClient); the value is the command field of the packet header. */
public enum CommandType {
    MANUAL_AUTH(1),
    HEART_BEAT(2),
    INIT_SYNC(3),
    SYNC(4),
    NEW_NOTIFY(5),
    ERROR_NOTIFY(6),
    POPUP_WINDOW_NOTIFY(7);

    private final int value;

    CommandType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
