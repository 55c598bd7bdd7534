/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package download;

public class DownloadException extends RuntimeException {

    public DownloadException(String message) {
        super(message);
    }

}
