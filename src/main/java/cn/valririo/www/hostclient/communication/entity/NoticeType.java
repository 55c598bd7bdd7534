/*
 * Each constant carries an explicit int value from 1 to 3, one above its ordinal, and getValue
 * returns that value rather than ordinal().
 */
package cn.valririo.www.hostclient.communication.entity;

public enum NoticeType {
    QueryTicktUid(1),
    WebOrderOfferKitchen(2),
    WebOrderInvalid(3);

    private final int value;

    NoticeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
