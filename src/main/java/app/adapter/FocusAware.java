/*
 * Declares one method, setFocus, that passes an implementer a boolean focus flag.
 */
package app.adapter;

public interface FocusAware {
    void setFocus(boolean focused);
}
