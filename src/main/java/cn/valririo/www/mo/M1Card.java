/*
 * Holds the settings for an M1 card: a key and its key type, an address, a start and end position,
 * a data type and start and end symbols. The constructor sets every value, and no setters exist.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class M1Card implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as the text given, and nothing here checks its length or format.
     */
    private String key;
    private int keyType;
    private int address;
    private int icCardEnd;
    private int icCardStart;
    private int cardDataType;
    private String icCardStartSymbel;
    private String icCardEndSymbel;
    private int cardInt;
    private String cardStartSymbol;
    private String icCardEndSymbol;

    /**
     * cardInt is stored but has no getter; the two symbol arguments go into cardStartSymbol and
     * icCardEndSymbol, the fields that getIcCardStartSymbel and getIcCardEndSymbel return.
     */
    public M1Card(int cardInt, int keyType, String key, int cardDataType, int address, int icCardStart, int icCardEnd, String cardStartSymbol, String icCardEndSymbol) {
        this.cardInt = cardInt;
        this.keyType = keyType;
        this.key = key;
        this.cardDataType = cardDataType;
        this.address = address;
        this.icCardStart = icCardStart;
        this.icCardEnd = icCardEnd;
        this.cardStartSymbol = cardStartSymbol;
        this.icCardEndSymbol = icCardEndSymbol;
    }

    public String getKey() {
        return key;
    }

    public int getKeyType() {
        return keyType;
    }

    public int getAddress() {
        return address;
    }

    public int getIcCardEnd() {
        return icCardEnd;
    }

    public int getIcCardStart() {
        return icCardStart;
    }

    public int getCardDataType() {
        return cardDataType;
    }

    public String getIcCardStartSymbel() {
        return cardStartSymbol;
    }

    public String getIcCardEndSymbel() {
        return icCardEndSymbol;
    }
}
