/*
 * Unchecked InjectionException subtype built from a message alone, with no cause.
 */
package app.inject;

public class ConfigurationException extends InjectionException {

    public ConfigurationException(String s) {
        super(s);
    }
}
