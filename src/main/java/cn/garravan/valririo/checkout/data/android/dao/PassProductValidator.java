package cn.garravan.valririo.checkout.data.android.dao;

import cn.garravan.valririo.checkout.domain.PassProduct;

import java.util.List;

/**
 * Lets the app narrow the pass products the provider loaded to those the current sale may use.
 */
public interface PassProductValidator {

    List<PassProduct> validate(List<PassProduct> passProducts);
}
