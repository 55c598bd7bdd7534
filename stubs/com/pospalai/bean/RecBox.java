// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.RecBox (never published): one
// detected box [left, top, right, bottom] with its candidate categories and scores.
package com.pospalai.bean;

public class RecBox {
    public int[] box;
    public String[] categories;
    public float[] scores;
}
