/*
 * Serializable record of one written-off stock line: product, unit, process, barcode, quantity and
 * cost price as BigDecimal, reason, attachment address and creator ids.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiscardInventoryItemDTO implements Serializable {

    /**
     * 条码
     */
    private String barCode;

    /**
     * cost price
     */
    private BigDecimal buyPrice;

    /**
     * 创建人
     */
    private String cashierName;

    private Long cashierUid;

    /**
     * Held as a plain String, so no date format is enforced.
     */
    private String createDate;

    /**
     * 报废原因
     */
    private String discardReason;

    private Integer feedingNumber;

    /**
     * 加工工艺名称
     */
    private String processName;

    private Long processUid;

    /**
     * 商品名称
     */
    private String productName;

    private Long productUid;

    private Long productUnitUid;

    /**
     * 报废库存数量
     */
    private BigDecimal quantity;

    /**
     * 类型
     */
    private Integer type;

    /**
     * 计量单位
     */
    private String unitName;

    /**
     * 附件
     */
    private String url;

    /**
     * An Integer, while the uid fields here are Long.
     */
    private Integer userId;

    private String userName;
}
