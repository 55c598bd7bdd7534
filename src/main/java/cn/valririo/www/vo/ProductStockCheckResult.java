/*
 * A read-only outcome holding a boolean result, a list of products and a string of product names.
 * Only direct field writes set these, and result reads false until then.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.Product;
import java.io.Serializable;
import java.util.List;

public class ProductStockCheckResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Product> caseProducts;
    private String caseProductNames;
    private boolean result;

    public List<Product> getCaseProducts() {
        return caseProducts;
    }

    public String getCaseProductNames() {
        return caseProductNames;
    }

    public boolean isResult() {
        return result;
    }
}
