/*
 * One date string with an int count, both read through getters and never set here.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class CountByDate implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;
    private int count;

    public String getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }
}
