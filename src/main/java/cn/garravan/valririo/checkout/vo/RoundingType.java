package cn.garravan.valririo.checkout.vo;

/**
 * How the payable total is rounded. typeValue is the balanceWipeMode value of the user option
 * that selects the type.
 */
public enum RoundingType {
    NONE(0),
    ROUNDING_FEN(1),
    ROUNDING_JIAO(2),
    ROUNDING_YUAN(3),
    WIPE_ZERO_LI(4),
    WIPE_ZERO_FEN(5),
    WIPE_ZERO_JIAO(6),
    WIPE_ZERO_YUAN(7),
    MEDIAN_DOWN(8),
    MEDIAN(9),
    MEDIAN_UP(10),
    THREE_HALF_DOWN(11),
    MEDIAN_DOWN_JIAO(12);

    private final int typeValue;

    RoundingType(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getTypeValue() {
        return typeValue;
    }
}
