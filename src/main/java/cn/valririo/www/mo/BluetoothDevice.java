/*
 * Gives each kind of Bluetooth device its own way to read and write a stored address and an
 * enabled switch in AppSettings, through one enum constant per kind. Callers use the four abstract
 * methods, so code can handle a printer, label printer or scale alike without knowing where its
 * settings live. The outer class itself carries only the serialVersionUID.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

import settings.AppSettings;

public class BluetoothDevice implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The kinds of Bluetooth device the till pairs with, each with its stored address and switch.
     * A scale has no switch: it counts as enabled while an address is stored.
     */
    public enum BluetoothDeviceEnum {
        POS_PRINTER {
            @Override
            public String getBtAddress() {
                return AppSettings.getBtAddr();
            }

            @Override
            public void saveBtAddress(String address) {
                AppSettings.setBtAddr(address);
            }

            // For both printers the switch is stored apart from the address, so a stored address
            // can still be turned off.
            @Override
            public boolean getBtEnable() {
                return AppSettings.isBtEnable();
            }

            @Override
            public void saveBtEnable(boolean enable) {
                AppSettings.setBtEnable(enable);
            }
        },
        LABEL_PRINTER {
            @Override
            public String getBtAddress() {
                return AppSettings.getLabelBtAddr();
            }

            @Override
            public void saveBtAddress(String address) {
                AppSettings.setLabelBtAddr(address);
            }

            @Override
            public boolean getBtEnable() {
                return AppSettings.isLabelBtEnable();
            }

            @Override
            public void saveBtEnable(boolean enable) {
                AppSettings.setLabelBtEnable(enable);
            }
        },
        ELE_SCALE {
            @Override
            public String getBtAddress() {
                return AppSettings.getBluetoothScaleAddress();
            }

            @Override
            public void saveBtAddress(String address) {
                AppSettings.setBluetoothScaleAddress(address);
            }

            @Override
            public boolean getBtEnable() {
                // Derived from the address alone: null or "" gives false, any other text gives
                // true.
                String address = getBtAddress();
                return address != null && !address.isEmpty();
            }

            @Override
            public void saveBtEnable(boolean enable) {
                // Enabling does nothing, because only storing an address turns a scale on;
                // disabling writes "" so that getBtEnable then returns false.
                if (!enable) {
                    saveBtAddress("");
                }
            }
        };

        /**
         * Every constant overrides all four methods, so a new device kind has to implement each of
         * them.
         */
        public abstract String getBtAddress();

        public abstract void saveBtAddress(String address);

        public abstract boolean getBtEnable();

        public abstract void saveBtEnable(boolean enable);
    }
}
