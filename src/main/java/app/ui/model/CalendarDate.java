/*
 * Mutable holder for one calendar cell: title, subtitle, summary, tags, a count and an RGB triple.
 * Fields stay null or 0 until set, and the array getters return the stored arrays themselves.
 */
package app.ui.model;

public class CalendarDate {

    private int[] rgb;
    private String[] tags;
    private String subtitle;
    private String title;
    private String summary;
    private int count;

    /**
     * Packs the three components into a new three-element array in r, g, b order, with no range
     * check.
     */
    public void setRgb(int r, int g, int b) {
        rgb = new int[]{r, g, b};
    }

    public String[] getTags() {
        return tags;
    }

    /**
     * 单元格子标题。
     */
    public String getSubtitle() {
        return subtitle;
    }

    public int[] getRgb() {
        return rgb;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public int getCount() {
        return count;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
