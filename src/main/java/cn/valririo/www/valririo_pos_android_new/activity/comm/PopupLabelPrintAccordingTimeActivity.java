/*
 * Lets the user pick a date, lists the products whose createdDatetime is greater than that date,
 * edits how many labels each gets, and queues print jobs for the positive counts. onCreate seeds
 * the date from today, reads the cashier permission and the labelType=0 templates, and turns stock
 * mode on. Picking a date, or switching stock mode back on, runs loadProducts, which rebuilds
 * products and a fresh ProductAdapter. Counts change per row through the adapter's buttons and
 * keypad, or for every row through tvNum. When the template chooser closes, the next button's
 * listener prints, returns the date and finishes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.hardware.printer.oject.AsyncTaskRunner;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.log.PrinterManager;

import app.config.RamStatic;

import app.db.ProductDao;
import sdk.LabelTemplateDao;

import log.Logger2;

/**
 * 按商品创建时间打印标签
 */
public class PopupLabelPrintAccordingTimeActivity extends BaseActivity {
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.ll_date_time)
    LinearLayout llDateTime;
    @BindView(R.id.tv_date_time)
    TextView tvDateTime;
    @BindView(R.id.close_ib)
    ImageButton closeIb;
    @BindView(R.id.product_lv)
    ListView productLv;
    @BindView(R.id.tv_stock_num)
    TextView tvStockNum;
    @BindView(R.id.tv_total_num)
    TextView tvTotalNum;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.next_btn)
    Button nextBtn;
    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;

    /**
     * A single keypad popup is shared by tvNum and every row's quantity text; it is created on
     * first use, then re-attached to whichever view is edited, and its dismiss listener is
     * replaced each time.
     */
    private PopupNumberKeyboard keyboard;
    /**
     * year, month and day hold the chosen date as Calendar gives it: month is zero-based, so
     * loadProducts adds one and the date dialog takes it unchanged.
     */
    int year;
    int month;
    int day;

    private List<SdkLabelPrintingTemplate> templates;

    /**
     * Decides whether stock mode fills each product's count from its stock (true) or starts every
     * product at one label (false).
     */
    private boolean cashierAuth = false;

    /**
     * products is the editable list shown in productLv and later printed; sdkProducts is the raw
     * query result it is built from.
     */
    List<Product> products;
    List<SdkProduct> sdkProducts;
    ProductAdapter adapter;

    final int dateDialogId = 1;

    @OnClick({R.id.ll_date_time, R.id.close_ib, R.id.next_btn, R.id.cancel_btn, R.id.tv_stock_num, R.id.tv_total_num, R.id.tv_num})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_date_time:
                showDialog(dateDialogId);
                break;
            case R.id.close_ib:
                finish();
                break;
            case R.id.next_btn:
                // Printing needs at least one template from onCreate; without one only a warning
                // toast appears and the activity stays open.
                if (templates.size() > 0) {
                    PopLabelTemplateSelectFragment fragment = PopLabelTemplateSelectFragment.newInstance(true);
                    fragment.setDismissListener(new PopLabelTemplateSelectFragment.DismissListener() {
                                @Override
                                public void onDismiss() {
                                    // Runs after the template chooser is dismissed. Products with
                                    // zero or negative counts are first collected and then
                                    // removed, so the list is never changed while it is being
                                    // iterated. The rest are appended to funProducts and queued
                                    // for printing. The date is returned even when nothing was
                                    // printed.
                                    if(products!=null&&products.size()>0){
                                        List<Product> emptyQty = new ArrayList<>();
                                        for (Product product : products) {
                                            if (product.getQty().compareTo(BigDecimal.ZERO) <= 0) {
                                                emptyQty.add(product);
                                            }
                                        }
                                        if (emptyQty.size()>0){
                                            for (Product product : emptyQty) {
                                                products.remove(product);
                                            }
                                        }
                                        if (products.size() > 0) {
                                            RamStatic.AppStateHolder.funProducts.addAll(products);
                                            printProducts(products);
                                        }
                                    }

                                    Intent intent = new Intent();
                                    intent.putExtra("date", tvDateTime.getText().toString());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                    fragment.showInActivity(this);
                } else {
                    showToastRes(R.string.no_product_template_warn);
                }
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.tv_stock_num:
                // The stock and total toggles exclude each other. Clicking the active one only
                // turns it off, which leaves both off. Turning stock mode on reloads the list, so
                // the counts come from stock or default to one.
                if (tvStockNum.isActivated()) {
                    tvStockNum.setActivated(false);
                } else {
                    tvStockNum.setActivated(true);
                    tvTotalNum.setActivated(false);
                    loadProducts();
                }
                break;
            case R.id.tv_total_num:
                if (tvTotalNum.isActivated()) {
                    tvTotalNum.setActivated(false);
                } else {
                    // Turning total mode on does not reload; it opens the keypad on tvNum, and
                    // dismissing the keypad applies the entered number to every loaded product.
                    tvTotalNum.setActivated(true);
                    tvStockNum.setActivated(false);
                    showNumKeyboard();
                }
                break;
            case R.id.tv_num:
                showNumKeyboard();
                break;
        }
    }

    private void loadProducts() {
        StringBuffer sb = new StringBuffer();
        sb.append(year);
        sb.append("-");
        // The month is zero-based, so month < 9 gets a leading zero: month 8 becomes "09" and
        // month 9 becomes "10". Days below 10 are padded the same way, which yields a yyyy-MM-dd
        // string.
        if (month < 9) {
            sb.append(0);
            sb.append(month + 1);
        } else {
            sb.append(month + 1);
        }
        if (day < 10) {
            sb.append("-");
            sb.append(0);
            sb.append(day);
        } else {
            sb.append("-");
            sb.append(day);
        }
        tvDateTime.setText(sb.toString());
        sdkProducts = ProductDao.getInstance().queryProducts("createdDatetime > ?", new String[]{sb.toString()});
        // The old list is cleared before the rebuild. When the query finds nothing, products stays
        // empty instead of holding the previous results, so the next button prints nothing.
        if (products != null) {
            products.clear();
        }
        if (sdkProducts != null && sdkProducts.size() > 0) {
            BigDecimal stock = null;
            products = new ArrayList<>(sdkProducts.size());
            boolean useTotalNum = false;
            int currentStock = 0;
            // In total mode every product gets the number typed into tvNum, truncated by intValue
            // (3.7 gives 3); an empty field means one label each.
            if (tvTotalNum.isActivated()) {
                useTotalNum = true;
                String numStr = tvNum.getText().toString();
                if (!StringUtil2.isEmpty(numStr)) {
                    currentStock = AmountUtils.parseDecimalOrZero(numStr).intValue();
                } else {
                    currentStock = 1;
                }
            } else {
                currentStock = 1;
            }
            Product product;
            for (SdkProduct sdkProduct : sdkProducts) {
                if (useTotalNum) {
                    product = new Product(sdkProduct, new BigDecimal(currentStock));
                } else {
                    // 无权限时每个商品默认打印一张
                    if (cashierAuth) {
                        // With permission, the count is the stock truncated to an int, and stock
                        // of zero or less gives 0 (stock 4.5 gives 4, stock -2 gives 0).
                        // Zero-count products are dropped before printing.
                        stock = sdkProduct.getStock();
                        if (stock.compareTo(BigDecimal.ZERO) > 0) {
                            currentStock = stock.intValue();
                        } else {
                            currentStock = 0;
                        }
                    } else {
                        currentStock = 1;
                    }
                    product = new Product(sdkProduct, new BigDecimal(currentStock));
                }
                products.add(product);
            }
            // A new adapter is made on every successful load. It reads the products field
            // directly, so later edits to that list appear after notifyDataSetChanged.
            adapter = new ProductAdapter();
            productLv.setAdapter(adapter);
            productLv.setVisibility(View.VISIBLE);
        } else {
            productLv.setVisibility(View.GONE);
            showToast(getString(R.string.label_print_date_product_null));
        }
    }
    /**
     * Queues one AsyncTaskRunner job per product on PrinterManager, with the print count set to
     * the product's quantity truncated to an int. The next button's listener removes non-positive
     * quantities before calling this.
     */
    private void printProducts(List<Product> products) {
        for (Product product : products) {
            LabelPrintProduct labelPrintProduct = new LabelPrintProduct(product);
            labelPrintProduct.setPrintNum(product.getQty().intValue());
            BaseTicketJob labelPrintingJob = new AsyncTaskRunner(labelPrintProduct, true);
            labelPrintingJob.setHaveToTrace(true);
            PrinterManager.getInstance().addJob(labelPrintingJob);
        }
    }

    /**
     * The picker reports a zero-based month, which is stored unchanged; loadProducts then reloads
     * the list for the new date.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int yearN, int montnN, int dayN) {
            year = yearN;
            month = montnN;
            day = dayN;
            loadProducts();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_print_according_time);
        ButterKnife.bind(this);
        initWindow();

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // The permission is read once with a fixed id, and it decides whether stock mode uses real
        // stock counts.
        cashierAuth = RamStatic.hasCashierAuth(1369619075620456481L);
        // Stock mode starts on, but nothing loads until a date is picked or stock mode is turned
        // off and on again.
        tvStockNum.setActivated(true);

        templates = LabelTemplateDao.getInstance().queryTemplates("labelType=0", null);
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // The dialog opens on the stored date. Activity.showDialog caches the dialog per id, so
        // later openings reuse this instance instead of calling here again.
        switch (id) {
            case dateDialogId:
                return new DatePickerDialog(this, dateSetListener, year, month, day);
        }
        return null;
    }

    /**
     * Shows products as rows with a name, minus button, quantity and plus button. It reads the
     * activity's products list on every call, so it is only created after that list is assigned.
     */
    class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PopupLabelPrintAccordingTimeActivity.this).inflate(R.layout.adapter_label_print_item, parent, false);
            }

            // Recycled rows keep their ViewHolder in the view tag, so ButterKnife binding runs
            // once per inflated row.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            viewHolder.bind(products.get(position), position);

            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.subtract_ib)
            ImageButton subtractIb;
            @BindView(R.id.dv1)
            View dv1;
            @BindView(R.id.qty_tv)
            TextView qtyTv;
            @BindView(R.id.dv2)
            View dv2;
            @BindView(R.id.add_ib)
            ImageButton addIb;
            @BindView(R.id.qty_ll)
            LinearLayout qtyLl;

            Product product = null;

            ViewHolder(View itemView) {
                ButterKnife.bind(this, itemView);
            }

            void bind(Product product, int position) {
                this.product = product;
                SdkProduct sdkProduct = product.getSdkProduct();
                tvName.setText(sdkProduct.getName());
                qtyTv.setText(product.getQty() + "");

                // Each control carries its row position and an action type (-1 subtract, 1 add, 0
                // keypad) in tags, so one shared listener serves all rows. Positions are rewritten
                // on every bind because recycled rows change position.
                subtractIb.setTag(R.id.tag_position, position);
                subtractIb.setTag(R.id.tag_type, -1);
                subtractIb.setOnClickListener(clickListener);

                addIb.setTag(R.id.tag_position, position);
                addIb.setTag(R.id.tag_type, 1);
                addIb.setOnClickListener(clickListener);

                qtyTv.setTag(R.id.tag_position, position);
                qtyTv.setTag(R.id.tag_type, 0);
                qtyTv.setOnClickListener(clickListener);
            }
        }


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clicks from views missing either tag are ignored.
                final Integer position = (Integer) v.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }

                final Integer tagType = (Integer) v.getTag(R.id.tag_type);
                if (tagType == null) {
                    return;
                }

                // The quantity text opens the shared keypad on that TextView. On dismiss, the
                // typed value truncated to an int becomes the product's quantity, and an empty
                // entry leaves it unchanged. The return skips the refresh below.
                if (tagType == 0) {
                    if (keyboard == null) {
                        keyboard = new PopupNumberKeyboard((TextView) v);
                        // The input type is set only when the keypad is created; attach keeps
                        // whatever type it was created with.
                        keyboard.setInputType(0);
                    } else {
                        keyboard.attach((TextView) v);
                    }
                    keyboard.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                        @Override
                        public void onDismiss() {
                            String qtyStr = ((TextView) v).getText().toString();
                            Logger2.debug("keyboard position = " + String.valueOf(position));
                            Logger2.debug("keyboard qtyStr = " + qtyStr);
                            if (!StringUtil2.isEmpty(qtyStr)) {
                                int qty = AmountUtils.parseDecimalOrZero(qtyStr).intValue();
                                products.get(position).setQty(new BigDecimal(qty));
                            }
                        }
                    });
                    keyboard.show();
                    return;
                } else if (tagType == -1) {
                    // Subtracting stops at zero: 1 goes to 0, and 0 stays 0.
                    if (products.get(position).getQty().compareTo(BigDecimal.ZERO) > 0) {
                        products.get(position).setQty(products.get(position).getQty().subtract(BigDecimal.ONE));
                    }
                } else if (tagType == 1) {
                    products.get(position).setQty(products.get(position).getQty().add(BigDecimal.ONE));
                }
                adapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Opens the shared keypad on tvNum. On dismiss, the entered number truncated to an int
     * replaces every loaded product's quantity and the list is redrawn. An empty entry or an empty
     * list changes nothing. loadProducts also reads tvNum in total mode.
     */
    private void showNumKeyboard() {
        if (keyboard == null) {
            keyboard = new PopupNumberKeyboard(tvNum);
            keyboard.setInputType(1);
        } else {
            keyboard.attach(tvNum);
        }
        keyboard.setDismissListener(new PopupNumberKeyboard.DismissListener() {
            @Override
            public void onDismiss() {
                String qtyStr = tvNum.getText().toString();
                Logger2.debug("keyboard qtyStr = " + qtyStr);
                if (!StringUtil2.isEmpty(qtyStr)) {
                    int qty = AmountUtils.parseDecimalOrZero(qtyStr).intValue();
                    BigDecimal qtyBD = new BigDecimal(qty);
                    if (products != null && products.size() > 0) {
                        for (Product product : products) {
                            product.setQty(qtyBD);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        keyboard.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
