/*
 * Holds two public, mutable strings with no behaviour of its own.
 */
package app.weborder;

public class StringPair {
    public String first;
    public String second;
}
