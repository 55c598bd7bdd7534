package scale.ipc;

/**
 * Global slot for the connected manager, written by the scale drivers on connect and read when
 * fetching sub-services.
 */
public class ServiceHolder {
    public static ServiceManager serviceManager = null;
}
