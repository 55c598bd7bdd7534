// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.AiFreshTwoResult (never
// published): one candidate of a recognition, a category name and its score.
package com.pospalai.bean;

public class AiFreshTwoResult {
    private String name;
    private float score;

    public AiFreshTwoResult(String name, float score) {
        this.name = name;
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public float getScore() {
        return score;
    }

    @Override
    public String toString() {
        return name + ":" + score;
    }
}
