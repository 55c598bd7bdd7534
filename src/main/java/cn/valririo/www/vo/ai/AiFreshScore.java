/*
 * Mutable pair of a count and a boxed Float score, built with both values and changeable through
 * setters.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiFreshScore implements Serializable {

    private static final long serialVersionUID = 1L;

    private int count;
    /**
     * Boxed, so it may be null; callers that read it as a float must check for null first.
     */
    private Float score;

    public AiFreshScore(int count, Float score) {
        this.count = count;
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }
}
