/*
 * Mutable bean for one element printed on a package label: a parameter and extra text with
 * optional prefix and suffix, x and y position, width and height, double width and height flags
 * and an enable flag. It implements Cloneable and overrides clone to return a shallow copy typed
 * as PackageLabelText.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PackageLabelText implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String parameter;
    private String extText;
    private boolean doubleWidth;
    private boolean doubleHeight;
    private boolean enable;
    private int x;
    private int y;
    private int height;
    private int width;
    private String prefix;
    private String suffix;

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getExtText() {
        return extText;
    }

    public void setExtText(String extText) {
        this.extText = extText;
    }

    public boolean isDoubleWidth() {
        return doubleWidth;
    }

    public void setDoubleWidth(boolean doubleWidth) {
        this.doubleWidth = doubleWidth;
    }

    public boolean isDoubleHeight() {
        return doubleHeight;
    }

    public void setDoubleHeight(boolean doubleHeight) {
        this.doubleHeight = doubleHeight;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * A copy to print the same element again with changed text or position.
     */
    @Override
    public PackageLabelText clone() {
        try {
            // Object.clone copies every field; ints and booleans are copied by value and strings
            // are shared, and since String is immutable, giving a copy new text means assigning a
            // new string, which leaves the source untouched.
            return (PackageLabelText) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot occur while the class implements Cloneable; wrapping it in AssertionError
            // keeps clone free of a checked exception for callers.
            throw new AssertionError(e);
        }
    }
}
