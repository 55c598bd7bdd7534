/*
 * Bundles one attribute with the products it is to be mapped to, as a single add request.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class ProductAttributeAndMappingAddDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private ProductAttributeDto attribute;
    /**
     * Kept as the caller's own list, not a copy, and null until set.
     */
    private List<AttributeMappingProductDto> mappingProducts;

    public ProductAttributeDto getAttribute() {
        return attribute;
    }

    public void setAttribute(ProductAttributeDto attribute) {
        this.attribute = attribute;
    }

    public List<AttributeMappingProductDto> getMappingProducts() {
        return mappingProducts;
    }

    public void setMappingProducts(List<AttributeMappingProductDto> mappingProducts) {
        this.mappingProducts = mappingProducts;
    }
}
