/*
 * Mutable style settings for a calendar view, with defaults set at field initialization. Every
 * show flag and enabled start true, and cells are 36 by 36 with title size 14 and subtitle size 8.
 * The text color defaults to black, and the disabled and selected colors are parsed from hex
 * strings. Setters store values and references exactly as given, with no validation.
 */
package app.ui.model;

import android.content.res.ColorStateList;
import android.graphics.Color;

import java.util.List;
import java.util.Map;

/**
 * 日历样式配置。
 */
public class CalendarStyle {
    private boolean showToday = true;
    private boolean showWeekend = true;
    private boolean showTitle = true;
    private boolean showDivider = true;
    private boolean showSelected = true;
    private boolean enabled = true;

    /**
     * ColorStateList.valueOf yields a list with one color for every state, so these defaults do
     * not change with pressed or disabled state.
     */
    private ColorStateList textColor = ColorStateList.valueOf(Color.BLACK);
    private ColorStateList disabledColor =
            ColorStateList.valueOf(Color.parseColor("#999999"));
    private ColorStateList selectedTextColor =
            ColorStateList.valueOf(Color.parseColor("#EC9729"));

    /**
     * Left at 0 until setPadding is called.
     */
    private int padding;
    /**
     * Defaults to -1 until setMaxLength stores another value.
     */
    private int maxLength = -1;
    /**
     * Sizes are plain floats, and this class applies no unit conversion to them.
     */
    private float titleSize = 14f;
    private float subtitleSize = 8f;
    /**
     * Starts at 0; setPosition stores any int without a range check.
     */
    private int position = 0;
    private float cellHeight = 36f;
    private float cellWidth = 36f;

    /**
     * These start null and get no default values, so callers of their getters must handle null.
     */
    private Map<String, String> attributes;
    private int[] darkColors;
    private int[] lightColors;
    private int[] normalColors;
    private int[] selectedColors;
    private int[] highlightDays;
    private List<int[]> ranges;

    public void setDisabledColor(ColorStateList disabledColor) {
        this.disabledColor = disabledColor;
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * Stores the caller's array, so later edits to that array change this style.
     */
    public void setSelectedColors(int[] colors) {
        selectedColors = colors;
    }

    /**
     * 单元格的宽度。
     *
     * @param cellWidth 单元格的宽度，默认36
     */
    public void setCellWidth(float cellWidth) {
        // Accepts any float, including zero or negative values, without validation.
        this.cellWidth = cellWidth;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowToday(boolean showToday) {
        this.showToday = showToday;
    }

    public void setShowWeekend(boolean showWeekend) {
        this.showWeekend = showWeekend;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public void setNormalColors(int[] colors) {
        normalColors = colors;
    }

    public void setSubtitleSize(float subtitleSize) {
        this.subtitleSize = subtitleSize;
    }

    public void setTitleSize(float titleSize) {
        this.titleSize = titleSize;
    }

    /**
     * 设置高亮显示的日期。
     *
     * @param days 需要高亮的日期
     */
    public void setHighlightDays(int[] days) {
        // Uses the same reference semantics: the array is kept as passed, not copied.
        highlightDays = days;
    }

    public void setShowSelected(boolean showSelected) {
        this.showSelected = showSelected;
    }

    public void setCellHeight(float cellHeight) {
        this.cellHeight = cellHeight;
    }

    public int getPosition() {
        return position;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public ColorStateList getSelectedTextColor() {
        return selectedTextColor;
    }

    public ColorStateList getDisabledColor() {
        return disabledColor;
    }

    /**
     * 日历视图单元格的文字颜色。
     */
    public ColorStateList getTextColor() {
        return textColor;
    }

    public int getPadding() {
        return padding;
    }

    public int[] getDarkColors() {
        return darkColors;
    }

    public int[] getLightColors() {
        return lightColors;
    }

    public int[] getSelectedColors() {
        return selectedColors;
    }

    public float getCellWidth() {
        return cellWidth;
    }

    /**
     * 日历视图范围。
     */
    public List<int[]> getRanges() {
        // Returns the stored list itself, which can be null.
        return ranges;
    }

    public int[] getNormalColors() {
        return normalColors;
    }

    public float getSubtitleSize() {
        return subtitleSize;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * 高亮显示的日期。
     *
     * @return 需要高亮的日期
     */
    public int[] getHighlightDays() {
        return highlightDays;
    }

    /**
     * 日历视图单元格的高度。
     */
    public float getCellHeight() {
        return cellHeight;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowToday() {
        return showToday;
    }

    /**
     * 是否显示周末的日期，默认显示。
     */
    public boolean isShowWeekend() {
        return showWeekend;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 是否显示选择状态。
     */
    public boolean isShowSelected() {
        return showSelected;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Replaces the default selected text color parsed in the field initializer.
     */
    public void setSelectedTextColor(ColorStateList selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }
}
