/*
 * Receives the products loaded for a customer payment and either starts the subsidy calculation
 * through a CustomerSubsidyCallback that carries the customer on, or ends the payment with a
 * prompt to add products.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCustomer;

import java.util.List;

import app.selling.ProductListCallback;

class CustomerProductsCallback implements ProductListCallback {
    final MainActivity activity;
    final SdkCustomer customer;

    private void openIfHasProducts(List products, SdkCustomer customer) {
        // A null or empty list ends the payment with the pls_add_pro message.
        if (ListUtil.isNotEmpty(products)) {
            activity.calculateSubsidies(new CustomerSubsidyCallback(this, customer));
        } else {
            activity.finishPayment(activity.getString(R.string.pls_add_pro));
        }
    }

    CustomerProductsCallback(MainActivity activity, SdkCustomer customer) {
        this.activity = activity;
        this.customer = customer;
    }

    @Override
    public void onProductsLoaded(List<Product> products) {
        // The check runs on the activity's uiHandler rather than on the caller's thread.
        activity.uiHandler.post(() -> openIfHasProducts(products, customer));
    }
}
