package app.product.group;

/**
 * 描述： focus 事件
 */
public interface Focusable {
    /**
     * Implementers toggle their focused state; true means focused.
     */
    void setFocus(boolean focus);
}
