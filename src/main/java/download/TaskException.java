/*
 * Checked exception carrying only a message; any method throwing it must declare it.
 */
package download;

public class TaskException extends Exception {

    public TaskException(String message) {
        super(message);
    }

}
