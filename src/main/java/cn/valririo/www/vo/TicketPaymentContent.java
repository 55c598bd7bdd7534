/*
 * Wraps an optional CreditPaymentContent, which holds a credit consumer's name and the amount
 * used, and can produce a full deep copy of itself. deepCopy writes this object out through Java
 * serialization and reads it back. Every reachable field, the nested credit content included,
 * therefore comes out as a new object graph.
 */
package cn.valririo.www.vo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;

public class TicketPaymentContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private CreditPaymentContent creditPaymentContent;

    public CreditPaymentContent getCreditPaymentContent() {
        return creditPaymentContent;
    }

    public void setCreditPaymentContent(CreditPaymentContent creditPaymentContent) {
        this.creditPaymentContent = creditPaymentContent;
    }

    public TicketPaymentContent deepCopy() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            // Flushing pushes the object stream's buffered data into bos before toByteArray takes
            // the snapshot; without it the bytes could be incomplete and readObject would fail.
            oos.flush();
            return (TicketPaymentContent) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A field type that is not Serializable surfaces as NotSerializableException, which is
            // an IOException, and is rethrown here as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Static, so it serializes without a reference to an enclosing TicketPaymentContent;
     * implementing Serializable lets deepCopy carry it along.
     */
    public static class CreditPaymentContent implements Serializable {

        private static final long serialVersionUID = 1L;

        private String creditConsumerName;
        private BigDecimal usedAmount;

        public String getCreditConsumerName() {
            return creditConsumerName;
        }

        public void setCreditConsumerName(String creditConsumerName) {
            this.creditConsumerName = creditConsumerName;
        }

        public BigDecimal getUsedAmount() {
            return usedAmount;
        }

        public void setUsedAmount(BigDecimal usedAmount) {
            this.usedAmount = usedAmount;
        }
    }
}
