package env;

/**
 * Device flags read by the weighing search screen.
 */
public class AppConfig {

    // written from its callers; only read in the tree, never set: the camera count decides
    public static boolean cameraUnsupported;
}
