/*
 * Pairs a synced client printer with its IP address and two prepared display texts, one for order
 * types and one for printer types. Two nested classes each hold a rule as a type code with an int
 * enable value.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncClientPrinter;
import java.io.Serializable;

public class LocalClientPrinter implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ip and clientPrinter have setters, but the two display texts have only getters, so no code
     * in this class sets them.
     */
    private String ip;
    private SyncClientPrinter clientPrinter;
    private String showOrderTypeContent;
    private String showPrinterTypeContent;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public SyncClientPrinter getClientPrinter() {
        return clientPrinter;
    }

    public void setClientPrinter(SyncClientPrinter clientPrinter) {
        this.clientPrinter = clientPrinter;
    }

    public String getShowOrderTypeContent() {
        return showOrderTypeContent;
    }

    public String getShowPrinterTypeContent() {
        return showPrinterTypeContent;
    }

    public static class ClientOrderTypeRule implements Serializable {

        private static final long serialVersionUID = 1L;
        private int printOrderType;
        /**
         * enable is an int rather than a boolean, and its values are not defined here;
         * ClientPrintTypeRule below has the same shape.
         */
        private int enable;

        public int getPrintOrderType() {
            return printOrderType;
        }

        public int getEnable() {
            return enable;
        }
    }

    public static class ClientPrintTypeRule implements Serializable {

        private static final long serialVersionUID = 1L;
        private int clientPrintType;
        private int enable;

        public int getClientPrintType() {
            return clientPrintType;
        }

        public int getEnable() {
            return enable;
        }
    }
}
