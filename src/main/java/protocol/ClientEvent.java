package protocol;

/** What happened to the push channel connection, as told to its EventListener. */
public enum ClientEvent {
    CONNECT,
    LOGIN,
    ERROR_USER,
    DISCONNECT,
    SHUTDOWN
}
