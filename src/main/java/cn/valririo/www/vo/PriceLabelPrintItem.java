/*
 * Describes one text element of a price label by its text, key, x and y position and height. Only
 * text and y have setters. clone gives an independent element, because every field is a primitive
 * or an immutable String.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PriceLabelPrintItem implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String text;
    private String key;
    private double x;
    private double y;
    private double height;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getHeight() {
        return height;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * A copy to print the same element again with changed text or position.
     */
    @Override
    public PriceLabelPrintItem clone() {
        try {
            // Object.clone copies each field. The class implements Cloneable, so this call cannot
            // throw, and the catch exists only because the exception is checked.
            return (PriceLabelPrintItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
