/*
 * Two Integer settings, fromCard and fromInput, each with a getter and a setter. Because they are
 * boxed, either can be null, and unboxing a null one to int throws NullPointerException.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class CustomerConsumePwdVerifyConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer fromCard;
    private Integer fromInput;

    public Integer getFromCard() {
        return fromCard;
    }

    public void setFromCard(Integer fromCard) {
        this.fromCard = fromCard;
    }

    public Integer getFromInput() {
        return fromInput;
    }

    public void setFromInput(Integer fromInput) {
        this.fromInput = fromInput;
    }
}
