/*
 * Read-only view of a print template's settings: one set of global flags and a list of widgets,
 * each widget a type string with one flag. Only getters exist, so the values are filled by
 * whatever deserializes the object.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class ClientPrintTemplateMetaData implements Serializable {

    private static final long serialVersionUID = 1L;

    private GlobalSettings globalSettings;
    private List<Widget> widgets;

    public GlobalSettings getGlobalSettings() {
        return globalSettings;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<Widget> getWidgets() {
        return widgets;
    }

    /**
     * The nested classes declare no serialVersionUID, so Java computes theirs from the class
     * shape.
     */
    public static class GlobalSettings implements Serializable {
        private boolean notPrintTableNo;

        public boolean isNotPrintTableNo() {
            return notPrintTableNo;
        }
    }

    public static class Widget implements Serializable {
        private String type;
        private boolean hidePrintSubProductPrice;

        public String getType() {
            return type;
        }

        public boolean isHidePrintSubProductPrice() {
            return hidePrintSubProductPrice;
        }
    }
}
