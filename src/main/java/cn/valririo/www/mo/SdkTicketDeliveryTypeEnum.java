package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkTicketDeliveryType;

/**
 * How a ticket is served; each kind has one shared SdkTicketDeliveryType, so kinds compare by identity.
 */
public enum SdkTicketDeliveryTypeEnum {
    NULL(0),
    CURRENT(1),
    HANG(2),
    TAKE(3),
    SELF_ORDER(4),
    SEND(5),
    SUBSCRIBE_ORDER(6),
    KOUBEI_ORDER(7),
    INSTORE_ORDER(8),
    TAKEOUT_ORDER(9),
    WEB_ORDER(10);

    private final SdkTicketDeliveryType sdkTicketDeliveryType;

    SdkTicketDeliveryTypeEnum(int id) {
        this.sdkTicketDeliveryType = new SdkTicketDeliveryType(id, name());
    }

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }

    /**
     * The shared type with this id; an unknown id gives the NULL type.
     */
    public static SdkTicketDeliveryType getSdkTicketDeliveryType(int id) {
        for (SdkTicketDeliveryTypeEnum type : values()) {
            if (type.sdkTicketDeliveryType.getId() == id) {
                return type.sdkTicketDeliveryType;
            }
        }
        return NULL.sdkTicketDeliveryType;
    }
}
