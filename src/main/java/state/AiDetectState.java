package state;

/**
 * Detection state shared by the AI detect views.
 */
public class AiDetectState {
    /** While set, the fresh detect view starts no detection. */
    public static boolean paused;
}
