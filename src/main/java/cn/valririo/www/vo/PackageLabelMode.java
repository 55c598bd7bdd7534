/*
 * Mutable bean for a package label layout: integer width, height, gap and margin, a reverse flag,
 * an index, a name and the list of PackageLabelText elements placed on the label. Accessors pass
 * values through unchanged; reverse is read with getReverse rather than isReverse.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class PackageLabelMode implements Serializable {

    private static final long serialVersionUID = 1L;

    private int width;
    private int height;
    private int gap;
    private int margin;
    private boolean reverse;
    /**
     * PackageLabelTemplateAgent.getUniqueId returns this value for a local mode, so two modes
     * sharing an index look the same there.
     */
    private int index;
    /**
     * The getter hands out the stored list itself, so edits through it change this mode.
     */
    private ArrayList<PackageLabelText> packageLabelTexts;
    private String name;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public boolean getReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ArrayList<PackageLabelText> getPackageLabelTexts() {
        return packageLabelTexts;
    }

    public void setPackageLabelTexts(ArrayList<PackageLabelText> packageLabelTexts) {
        this.packageLabelTexts = packageLabelTexts;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
