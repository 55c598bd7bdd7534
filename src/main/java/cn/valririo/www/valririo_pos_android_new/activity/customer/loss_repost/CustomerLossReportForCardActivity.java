/*
 * Builds its views in code: an input with a search button, a customer line and the two report
 * buttons, both disabled until a customer is found. A search sends the trimmed input with a tag
 * that the bus reply is matched against. The first customer found is kept, and showCustomer
 * enables only the button that fits its isLoss. Each button opens the warning dialog with target 0
 * or 1; the dialog's result runs submit, which on success repeats the last search with the stored
 * number.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.loss_repost;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.List;

import app.callback.ApiRequest;
import app.customercard.CustomerCardApi;
import app.jalsazo.CustomerApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;

/**
 * Card loss report screen of the main menu: finds a customer by the exact number or phone typed,
 * then reports the card lost (isLoss becomes 1) or cancels that report, each after the confirm
 * dialog. The customer is looked up again after each change, so the buttons follow the server.
 */
public class CustomerLossReportForCardActivity extends BaseActivity {
    private EditText inputEt;
    private TextView customerTv;
    private Button lossBtn;
    private Button unLossBtn;
    /**
     * Null until a search finds someone, and reset on each reply, so both buttons stay disabled
     * while no customer is shown.
     */
    private SdkCustomer customer;
    /**
     * The last number searched; submit reuses it to refresh the customer.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView backTv = new TextView(this);
        backTv.setText(R.string.back);
        backTv.setOnClickListener(v -> finish());
        root.addView(backTv);
        inputEt = new EditText(this);
        inputEt.setSingleLine(true);
        root.addView(inputEt);
        Button searchBtn = new Button(this);
        searchBtn.setText(R.string.search);
        // Input is trimmed; blank input only shows a toast.
        searchBtn.setOnClickListener(v -> searchCustomer(inputEt.getText().toString().trim()));
        root.addView(searchBtn);
        customerTv = new TextView(this);
        root.addView(customerTv);
        lossBtn = new Button(this);
        lossBtn.setText(R.string.loss_report);
        lossBtn.setOnClickListener(v -> confirm(0));
        root.addView(lossBtn);
        unLossBtn = new Button(this);
        unLossBtn.setText(R.string.un_loss_report);
        unLossBtn.setOnClickListener(v -> confirm(1));
        root.addView(unLossBtn);
        setContentView(root);
        initWindow();
        // customer is still null here, so this clears the line and disables both buttons.
        showCustomer();
    }

    private void searchCustomer(String number) {
        if (TextUtils.isEmpty(number)) {
            showToastRes(R.string.input_first);
            return;
        }
        this.number = number;
        showLoadingDefault();
        String tag = tagPrefix + "searchCustomer";
        CustomerApi.searchCustomerByEqualsConditionWithTag(number, tag);
        addHandlerTag(tag);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        // Replies whose tag this activity did not register are skipped.
        if (!handlerTags.contains(data.getTag())) {
            return;
        }
        hideLoading();
        // Cleared first so that a failed or empty search leaves no customer and both buttons
        // disabled.
        customer = null;
        if (data.isSuccess()) {
            SdkCustomerSearch search = (SdkCustomerSearch) data.getResult();
            List<SdkCustomer> customers = search == null ? null : search.getSdkCustomers();
            if (customers != null && customers.size() > 0) {
                // Only the first match is used when several come back.
                customer = customers.get(0);
            } else {
                showToastRes(R.string.search_no_customers);
            }
        } else {
            String msg = data.getAllErrorMessage();
            // Falls back to a fixed search error when the server sent no message.
            showToast(TextUtils.isEmpty(msg) ? getString(R.string.http_error_search_customer) : msg);
        }
        showCustomer();
    }

    private void showCustomer() {
        if (customer == null) {
            customerTv.setText("");
            lossBtn.setEnabled(false);
            unLossBtn.setEnabled(false);
            return;
        }
        customerTv.setText(customer.getName() + " " + customer.getTel() + " " + customer.getNumber());
        // isLoss may be null; only 1 counts as lost. A value of 0 or null enables the loss button
        // and disables cancel.
        boolean lost = customer.getIsLoss() != null && customer.getIsLoss() == 1;
        lossBtn.setEnabled(!lost);
        unLossBtn.setEnabled(lost);
    }

    /** target 0 reports the card lost, 1 cancels the report. */
    private void confirm(final int target) {
        // customer is non-null here, because both buttons are enabled only while a customer is
        // shown.
        BaseDialogFragment dialog = CustomerLossReportForCardWarningDialog.Factory.newInstance(target, customer);
        dialog.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                // Only onResult submits; cancelling or confirming through the other callbacks does
                // nothing.
                submit(target);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onConfirmed() {
            }
        });
        dialog.showInActivity(this);
    }

    private void submit(int target) {
        showLoadingDefault();
        // 0 picks reportCardLoss; any other value cancels the report.
        ApiRequest<Object> request = target == 0 ? CustomerCardApi.reportCardLoss(customer.getUid()) : CustomerCardApi.cancelCardLossReport(customer.getUid());
        request.setSuccessListener(data -> {
            hideLoading();
            if (data.isSuccess()) {
                showToastRes(R.string.operation_success);
                // The repeated search brings back the new isLoss from the server, so the enabled
                // button switches.
                searchCustomer(number);
            } else {
                showToast(data.getAllErrorMessage());
            }
        }).setErrorListener(error -> {
            hideLoading();
            // A network error leaves the shown customer and buttons as they were.
            showToast(ApiRespondData.getVolleyErrorString(error));
        });
    }
}
