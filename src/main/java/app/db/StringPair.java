/*
 * A mutable, Serializable pair of two strings, both null until set; the fixed serialVersionUID
 * keeps serialized forms readable while the fields stay the same.
 */
package app.db;

import java.io.Serializable;

public class StringPair implements Serializable {

    private static final long serialVersionUID = -5214226247212182608L;

    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
