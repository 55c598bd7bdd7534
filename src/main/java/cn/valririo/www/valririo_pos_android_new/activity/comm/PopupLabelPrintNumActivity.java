/*
 * Lets the user choose how many labels to print for the session's product list and which template
 * to use, then queues the print jobs and returns. Two mutually exclusive modes live in the
 * activated state of two text views. In flow-in mode each product prints at its own quantity; in
 * total mode every product prints the number typed into tvNum. The next button opens the template
 * picker, and only the picker's dismiss callback prints, sets RESULT_OK with a num extra and
 * finishes. printProducts shares RamStatic.printEvents with other code: products found in it are
 * skipped, and it is emptied after each pass.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.RamStatic;
import app.log.PrinterManager;
import cn.valririo.www.hardware.printer.oject.AsyncTaskRunner;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import log.Logger2;
import sdk.LabelTemplateDao;

import java.util.List;

public class PopupLabelPrintNumActivity extends BaseActivity {

    /**
     * Created on the first tap of the number field and reused afterwards.
     */
    private PopupNumberKeyboard numberInput;
    /**
     * Templates of labelType=0, loaded in onCreate; an empty list blocks the next step.
     */
    private List<SdkLabelPrintingTemplate> templates;
    @BindView(R.id.flow_in_num_tv)
    TextView flowInNumTv;
    @BindView(R.id.total_num_tv)
    TextView totalNumTv;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.next_btn)
    Button nextBtn;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;

    /**
     * Skips any product that is already in RamStatic.printEvents and queues the rest.
     * Earlier products in the list stay queued.
     */
    private void printProducts(List<Product> products, int num) {
        // Null or empty lists return early without clearing RamStatic.printEvents.
        if (products == null || products.size() <= 0) {
            return;
        }

        for (Product product : products) {
            if (RamStatic.printEvents.contains(product)) {
                continue;
            }

            LabelPrintProduct printProduct = new LabelPrintProduct(product);
            // A num of -1 means flow-in: weighted products print 1 label and others their quantity
            // truncated, so 3.8 gives 3. Any other num, such as 5, is used for every product. A
            // product with no SdkProduct falls through to its own quantity.
            int qty = num != -1 ? num : product.getSdkProduct() != null && product.getSdkProduct().isWeighting() ? 1 : product.getQty().intValue();
            printProduct.setPrintNum(qty);
            BaseTicketJob printTemplate = new AsyncTaskRunner(printProduct, true);
            printTemplate.setHaveToTrace(true);
            PrinterManager.getInstance().addPrintJob(printTemplate);
        }

        // Cleared after every non-empty pass, so the skip list applies to one call only.
        RamStatic.printEvents.clear();
    }

    private void toggleNumberInput() {
        // attach rebinds the existing keyboard to tvNum instead of building a new one; input type
        // 1 is set only at creation.
        if (numberInput == null) {
            numberInput = new PopupNumberKeyboard(tvNum);
            numberInput.setInputType(1);
        } else {
            numberInput.attach(tvNum);
        }
        numberInput.show();
    }

    @OnClick({R.id.flow_in_num_tv, R.id.total_num_tv, R.id.tv_num, R.id.cancel_btn, R.id.next_btn, R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                finish();
                break;
            case R.id.flow_in_num_tv:
                // Selecting one mode deactivates the other; onCreate starts in flow-in mode.
                flowInNumTv.setActivated(true);
                totalNumTv.setActivated(false);
                break;
            case R.id.total_num_tv:
                flowInNumTv.setActivated(false);
                totalNumTv.setActivated(true);
                break;
            case R.id.tv_num:
                toggleNumberInput();
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.next_btn:
                if (templates.size() > 0) {
                    final PopLabelTemplateSelectFragment templateSelectFragment = PopLabelTemplateSelectFragment.newInstance(true);
                    templateSelectFragment.setDismissListener(new PopLabelTemplateSelectFragment.DismissListener() {
                        @Override
                        public void onDismiss() {
                            // Both modes print before the result is set; if neither view were
                            // activated, nothing would print and the intent would carry no num.
                            Intent data = new Intent();
                            if (totalNumTv.isActivated()) {
                                String printCountStr = tvNum.getText().toString();
                                Logger2.debug("printCountStr = " + printCountStr);
                                // An empty field prints 1 label per product.
                                int count = 1;
                                if (!StringUtil2.isEmpty(printCountStr)) {
                                    // Parsed leniently and truncated, the same way as the
                                    // extra below, so "2.5" gives 2.
                                    count = AmountUtils.parseDecimalOrZero(printCountStr).intValue();
                                }
                                printProducts(RamStatic.session.funProducts, count);
                                data.putExtra("num", AmountUtils.parseDecimalOrZero(tvNum.getText().toString()).intValue());
                            } else if (flowInNumTv.isActivated()) {
                                printProducts(RamStatic.session.funProducts, -1);
                                // -1 tells the caller that each product used its own quantity.
                                data.putExtra("num", -1);
                            }

                            // The result is set before finish so the caller receives it together
                            // with RESULT_OK.
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        }
                    });
                    templateSelectFragment.showInActivity(this);
                } else {
                    showToastRes(R.string.no_product_template_warn);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_label_print_num);
        ButterKnife.bind(this);
        initWindow();
        flowInNumTv.setActivated(true);
        totalNumTv.setActivated(false);
        templates = LabelTemplateDao.getInstance().queryTemplates("labelType=0", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
