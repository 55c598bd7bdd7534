package cn.valririo.www.mo;

/**
 * Delivery platforms of online orders. code is the name under which a platform's pseudo cashier
 * appears in the cashier list.
 */
public enum DeliveryOrderType {

    ZIYING("ZIYING"),
    MEITUAN("MEITUAN"),
    ELE("ELE"),
    DOUYIN("DOUYIN"),
    JD_MS("JD_MS"),
    DOUYIN_HOUR("DOUYIN_HOUR"),
    ZIYING_OPEN("ZIYING_OPEN");

    private final String code;

    DeliveryOrderType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
