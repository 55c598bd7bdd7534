/*
 * Describes one unit of a product, with its name, uid, exchange quantity and flags, and is written
 * only through setters because it has no getters. getBaseProductUnitDtoList is its one piece of
 * logic, turning an SdkProduct and its SyncProductUnit into a ready entry.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductUnitDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private int enable;
    private BigDecimal exchangeQuantity;
    /**
     * Written through setIsBase, which keeps that name where Java bean conventions would derive
     * setBase for a boolean isBase; property-based mappers may need that spelling.
     */
    private boolean isBase;
    private boolean isRequest;
    private Long productUid;
    private Long productUnitUid;
    private String unitName;

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    public void setIsBase(boolean isBase) {
        this.isBase = isBase;
    }

    public void setIsRequest(boolean isRequest) {
        this.isRequest = isRequest;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * The unit list of a product that has only its base unit.
     */
    public List<ProductUnitDto> getBaseProductUnitDtoList(SdkProduct product, SyncProductUnit baseUnit) {
        // Builds a new object rather than filling this one, so the receiver is left unchanged and
        // any instance can be used to call the method.
        ProductUnitDto dto = new ProductUnitDto();
        dto.enable = 1;
        // Exchange quantity 1 means one unit of this entry equals one base unit, which fits the
        // base unit itself.
        dto.exchangeQuantity = BigDecimal.ONE;
        dto.isBase = true;
        // Both arguments are dereferenced, so passing null for either throws NullPointerException.
        // isRequest is never set and stays false.
        dto.productUid = product.getUid();
        dto.productUnitUid = baseUnit.getUid();
        dto.unitName = baseUnit.getName();
        // A mutable ArrayList sized for its single entry, so callers can still add units to it.
        List<ProductUnitDto> list = new ArrayList<>(1);
        list.add(dto);
        return list;
    }
}
