package logging;

/** Host of the push channel (port 9606). */
public class SyncServers {
    public static final String HOST = "push.store.example";
}
