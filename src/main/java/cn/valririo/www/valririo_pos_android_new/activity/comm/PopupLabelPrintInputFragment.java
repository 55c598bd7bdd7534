/*
 * Shows a product's name, an editable label quantity and the title of the selected label template,
 * then prints labels for that one product. newInstance stores the product and its list position in
 * the arguments, and onCreateView reads them back and fills the views. After the first layout
 * pass, onCreateView also adds a child number keyboard. Confirming on the keyboard writes the
 * quantity back into the product, posts a ProductSelectedEvent with type 1 and the position,
 * queues a label print job and closes the popup. The template title comes from the static
 * AppSettings.packageLabelTemplate, which is re-read when the template picker is dismissed or when
 * request 4397 returns.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import config.AppSettings;
import app.config.RamStatic;
import app.log.PrinterManager;
import cn.valririo.www.hardware.printer.oject.LabelPrintJob;
import cn.valririo.www.hardware.printer.oject.AsyncTaskRunner;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import log.Logger2;
import sdk.LabelTemplateDao;

import java.math.BigDecimal;
import java.util.List;

/**
 * Popup for entering the number of labels to print for a single product.
 */
public class PopupLabelPrintInputFragment extends BaseFragment {
    @BindView(R.id.keyboard_ll)
    FrameLayout keyboardLl;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;
    @BindView(R.id.notice_tv)
    TextView noticeTv;
    @BindView(R.id.mark_tv)
    TextView markTv;

    @BindView(R.id.title_tv)
    TextView nameTv;

    @BindView(R.id.qty_tv)
    AppCompatTextView qtyTv;
    @BindView(R.id.template_tv)
    TextView templateTv;

    /**
     * Created inside the runnable posted from onCreateView, so it stays null until that runnable
     * has run after the first layout pass.
     */
    private AppendNumberKeyboard numberKeyboard;
    /**
     * Index of the product in the caller's list, read from the arguments and echoed in
     * ProductSelectedEvent so the receiver can find the row; it is -1 only before onCreateView
     * runs.
     */
    private int position = -1;

    /**
     * Quantity the product had on entry; null means none was set, which selects the
     * default-quantity rules in onCreateView.
     */
    private BigDecimal qty;
    /**
     * Label templates of labelType=0, loaded at the end of onCreateView; only the list's size is
     * checked, to decide whether the template picker may open.
     */
    private List<SdkLabelPrintingTemplate> templates;

    private Product product;
    private boolean useStockAsQty = false;

    public PopupLabelPrintInputFragment() {
        animType = 1;
    }

    /**
     * Queues one label job for the product at its current quantity. Callers must set the product's
     * quantity first, as the keyboard's confirm path does just before calling this.
     */
    private void printLabel() {
        LabelPrintProduct printProduct = new LabelPrintProduct(product);
        // Fractional quantities are truncated, so 2.5 gives 2 labels and 0.4 gives a print count
        // of 0.
        printProduct.setPrintNum(product.getQty().intValue());
        BaseTicketJob printTemplate = new AsyncTaskRunner(printProduct, true);
        printTemplate.setHaveToTrace(true);
        PrinterManager.getInstance().addPrintJob(printTemplate);

        PrintEvent event = new PrintEvent();
        event.setUid(product.getSdkProduct().getUid());
        event.setClazz(LabelPrintJob.class);
        event.setQty(product.getQty().intValue());
        event.setIndex(0);
        event.setStatus(0);
    }

    /**
     * The product and position travel in the arguments rather than in fields, so they come back if
     * the system recreates the fragment; Product must be Serializable for putSerializable to
     * accept it.
     */
    public static final PopupLabelPrintInputFragment newInstance(Product product, int pos) {
        PopupLabelPrintInputFragment fragment = new PopupLabelPrintInputFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);
        bundle.putInt("position", pos);

        fragment.setArguments(bundle);

        return fragment;
    }


    @OnClick({R.id.close_ib, R.id.template_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.template_ll:
                // 选择模板
                if (templates.size() > 0) {
                    final PopLabelTemplateSelectFragment templateSelectFragment = PopLabelTemplateSelectFragment.newInstance(false);
                    // When the picker closes, refreshTemplateName re-reads
                    // AppSettings.packageLabelTemplate, so the shown title follows whatever that
                    // field holds at that moment.
                    templateSelectFragment.setDismissListener(new PopLabelTemplateSelectFragment.DismissListener() {
                        @Override
                        public void onDismiss() {
                            refreshTemplateName();
                        }
                    });
                    templateSelectFragment.showInFragment(this);
                } else {
                    showToastRes(R.string.no_product_template_warn);
                }
                break;
        }
    }

    private void refreshTemplateName() {
        // A null template leaves the previous text in place rather than clearing it.
        if (AppSettings.packageLabelTemplate != null) {
            templateTv.setText(AppSettings.packageLabelTemplate.getTitle());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result code refreshes the title; the returned data is not read.
            case 4397:
                refreshTemplateName();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_label_print_input, container, false);

        ButterKnife.bind(this, rootView);
        registerBus();

        Bundle bundle = getArguments();
        // Arguments must come from newInstance: a missing bundle or product throws here or when
        // the name is set below.
        product = (Product) bundle.getSerializable("product");
        position = bundle.getInt("position");

        nameTv.setText(product.getSdkProduct().getName());
        qty = product.getQty();
        // whether the stock is used as the default quantity
        useStockAsQty = RamStatic.hasCashierAuth(1369619075620456481L);
        // The default text is the product's quantity if set, else "1". With no quantity and the
        // cashier permission, a positive stock replaces it with its integer part, so stock 12.7
        // gives "12"; stock of 0 or below keeps "1".
        String qtyStr = qty == null ? "1" : AmountUtils.formatDefault(qty);
        if (qty == null && useStockAsQty) {
            BigDecimal stock = product.getSdkProduct().getStock();
            if (stock.compareTo(BigDecimal.ZERO) > 0) {
                qtyStr = "" + stock.intValue();
            }
        }

        qtyTv.setText(qtyStr);

        refreshTemplateName();

        // Deferred with post so the keyboard is added to keyboard_ll, and focus requested, only
        // after the view is attached; onCreateView returns before this runs.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                numberKeyboard = AppendNumberKeyboard.newInstance();
                numberKeyboard.setInputType(0);
                numberKeyboard.setInputView(qtyTv);
                numberKeyboard.setActionListener(new AppendNumberKeyboard.KeyboardCallback() {
                    @Override
                    public boolean onAction(Intent intent) {
                        // A null intent is the confirm action. Without a selected template it
                        // shows a warning and returns false without closing. Otherwise it stores
                        // the typed quantity, notifies subscribers, prints and closes. Any
                        // non-null intent only closes the popup.
                        if (intent == null) {
                            if (AppSettings.packageLabelTemplate == null) {
                                showToastRes(R.string.select_template_warn);
                                return false;
                            }

                            BigDecimal qty = AmountUtils.parseDecimalOrZero(qtyTv.getText().toString());

                            // The quantity is written into the shared product before the event and
                            // printLabel, because both read it from there.
                            product.setQty(qty);
                            ProductSelectedEvent event = new ProductSelectedEvent();
                            event.setType(1);
                            event.setProduct(product);
                            event.setPosition(position);
                            BusProvider.getInstance().post(event);

                            printLabel();
                        }

                        getActivity().onBackPressed();
                        return true;
                    }
                });
                // replace rather than add keeps a single keyboard in the container.
                getChildFragmentManager().beginTransaction().replace(R.id.keyboard_ll, numberKeyboard).commit();

                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
            }
        });

        templates = LabelTemplateDao.getInstance().queryTemplates("labelType=0", null);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        Logger2.debug("PopupGuiderSelector onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Logger2.debug("PopupGuiderSelector onResume");
        super.onResume();
    }

}
