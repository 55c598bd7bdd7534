/*
 * Carries a type code, a Product and a keyword string, each with a getter and a setter and
 * starting at 0 or null. Nothing here requires both product and keyword, so either may stay unset.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;

public class SearchEvent {
    public int type;
    public Product product;
    public String keyWord;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
