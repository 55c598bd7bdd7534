/*
 * Serializable carrier of one refunded product line, its uid, name, quantity and amount, all set
 * once by the constructor.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ClientRefundProductOrderItemInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productUid;
    private String productName;
    private BigDecimal quantity;
    private BigDecimal productAmount;

    /**
     * No getters or setters are declared, so the fields leave the object only through
     * serialization or reflection.
     */
    public ClientRefundProductOrderItemInfoDTO(long productUid, String productName, BigDecimal quantity, BigDecimal productAmount) {
        this.productUid = productUid;
        this.productName = productName;
        this.quantity = quantity;
        this.productAmount = productAmount;
    }
}
