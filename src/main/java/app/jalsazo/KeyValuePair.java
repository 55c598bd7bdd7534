/*
 * Mutable holder pairing a public string key with a string value.
 */
package app.jalsazo;

public class KeyValuePair {
    public String key;
    public String value;
}
