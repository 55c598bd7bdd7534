/*
 * Receives subsidy statistics for a customer and posts a CustomerSubsidyUpdater on the activity's
 * content layout, so the result is applied on the UI thread together with the customer kept from
 * the products step.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import app.weborder.CustomerApi;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.vo.SdkCustomer;

class CustomerSubsidyCallback implements CustomerApi.SubsidyCallback {
    final CustomerProductsCallback owner;
    final SdkCustomer customer;

    @Override
    public void onResult(CustomerAttachedInfo.SubsidyAmountStatitis statistics) {
        owner.activity.contentLayout.post(new CustomerSubsidyUpdater(this, statistics));
    }

    CustomerSubsidyCallback(CustomerProductsCallback owner, SdkCustomer customer) {
        this.owner = owner;
        this.customer = customer;
    }
}
