/*
 * Unchecked base exception for injection errors, with message-only and message-plus-cause
 * constructors.
 */
package app.inject;

public class InjectionException extends RuntimeException {
    public InjectionException(String s) {
        super(s);
    }

    public InjectionException(String s, Throwable cause) {
        super(s, cause);
    }
}
