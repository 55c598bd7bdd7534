/*
 * Links one RFID card EPC string to a stocktaking scheme task uid and a product uid, together with
 * the task's user id and a result id.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class StocktakingSchemeTaskResultOfRfidCardEpc implements Serializable {

    private static final long serialVersionUID = 1L;

    private long schemetaskUid;
    private long productUid;
    private String rfidCardEpc;
    private long schemetaskUserId;
    private long stocktakingschemetaskresultId;

    public long getSchemetaskUid() {
        return schemetaskUid;
    }

    public void setSchemetaskUid(long schemetaskUid) {
        this.schemetaskUid = schemetaskUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getRfidCardEpc() {
        return rfidCardEpc;
    }

    public void setRfidCardEpc(String rfidCardEpc) {
        this.rfidCardEpc = rfidCardEpc;
    }

    /**
     * schemetaskUserId and stocktakingschemetaskresultId have no setters, so these two getters
     * return 0 unless the object was filled another way, such as deserialization.
     */
    public long getSchemetaskUserId() {
        return schemetaskUserId;
    }

    public long getStocktakingschemetaskresultId() {
        return stocktakingschemetaskresultId;
    }
}
