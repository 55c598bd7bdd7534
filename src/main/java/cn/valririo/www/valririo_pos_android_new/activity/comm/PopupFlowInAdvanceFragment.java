/*
 * Confirmation page for a flow-in document built from the session's products. It shows their total
 * buying amount and collects a quantity, a remark, a supplier-update flag and, for fresh weighing,
 * up to five photos, then hands them to ConfirmListener. The cashier passed in the arguments
 * decides through hasAuth whether the amount is shown and which of the submit and in-stock buttons
 * appear. Remark and photos are edited in other activities and come back through onActivityResult
 * under request codes 4396 and 1111. Both buttons go through confirm, with validated true for
 * submit and false for in-stock.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;

import com.andreabaccega.widget.FormEditText;

import settings.AppSettings;

import log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.config.RamStatic;

/**
 * 单据确认页
 */

public class PopupFlowInAdvanceFragment extends BaseFragment {

    /**
     * These views are bound in onCreateView by ButterKnife.bind.
     */
    @BindView(R.id.update_supplier_cb)
    CheckBox updateSupplierCb;
    @BindView(R.id.title_tv)
    TextView nameTv;
    @BindView(R.id.amount_tv)
    TextView amountTv;
    @BindView(R.id.qty_tv)
    FormEditText qtyTv;
    @BindView(R.id.remark_tv)
    TextView remarkTv;
    @BindView(R.id.submit_btn)
    Button submitBtn;
    @BindView(R.id.in_stock_btn)
    Button inStockBtn;
    @BindView(R.id.close_ib)
    ImageView closeIb;
    @BindView(R.id.photo_mdf_ll)
    LinearLayout photoMdfLl;
    @BindView(R.id.photo_mdf_hsv)
    HorizontalScrollView photoMdfHsv;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;
    @BindView(R.id.update_supplier_divider)
    View updateSupplierDivider;
    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.update_supplier_ll)
    LinearLayout updateSupplierLl;

    /**
     * Read from the "authCashier" argument in onCreateView. When it is null, the amount is masked
     * and neither action button is made visible.
     */
    private SdkCashier cashier;
    /**
     * The last remark returned by the remark activity, sent back to prefill it. confirm reads
     * remarkTv's text instead of this field.
     */
    String remark = "";
    /**
     * Photo paths and their ids are parallel lists that share indexes. Both are replaced wholesale
     * by the picker's result.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private ArrayList<Integer> selectedPhotoIds = new ArrayList<>();

    public PopupFlowInAdvanceFragment() {
        animType = 1;
    }

    /**
     * 添加图片显示
     */
    private void refreshPhotos() {

        // Rebuilds the photo strip from scratch: one thumbnail per path, followed by the add tile
        // while fewer than five photos are selected.
        if (photoMdfLl != null) {
            photoMdfLl.removeAllViews();
        }
        if (ListUtil.isNotEmpty(selectedPhotos)) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_photo_show_small, null, false);
                ImageView photoIv = (ImageView) view.findViewById(R.id.iv_product_image);
                ImageView photoDeleteIv = (ImageView) view.findViewById(R.id.iv_product_del);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4; //图片宽高都为原来的1/4，即图片大小为原来的1/16
                Logger2.debug("inSampleSize   " + selectedPhotos.get(i) + "  " );

                // decodeFile gives null for a file it cannot decode, and the thumbnail is then
                // left empty.
                photoIv.setImageBitmap(BitmapFactory.decodeFile(selectedPhotos.get(i), options));
                // The index is captured for delete. Removing the same index from both lists keeps
                // them aligned, and the rebuild re-captures fresh indexes for later deletes.
                int finalI = i;
                photoDeleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPhotos.remove(finalI);
                        selectedPhotoIds.remove(finalI);
                        refreshPhotos();
                    }
                });
                photoMdfLl.addView(view);
            }
        }
        // The add tile appears only below five photos. For example, three photos give the label
        // "3/5" and five give no tile.
        if (selectedPhotos == null || selectedPhotos.size() < 5) {
            addAddPhotoButton(photoMdfLl);
        }
    }


    /**
     * 添加＋号
     */
    private void addAddPhotoButton(LinearLayout parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_add_view, null, false);
        ImageView sapi2IbAdd = (ImageView) view.findViewById(R.id.iv_ad_icon);
        TextView tvAdd = (TextView) view.findViewById(R.id.tv_add);
        sapi2IbAdd.setBackgroundResource(R.drawable.photo_picker_add_photo);
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            // Shows the count out of five once any photo is selected, otherwise the add-picture
            // text.
            tvAdd.setText(selectedPhotos.size() + "/5");
        } else {
            tvAdd.setText(getString(R.string.add_picture));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker with the current selection so it can show it. The result
                // returns under request code 1111.
                Intent intent = new Intent(getContext(), PhotoPickerActivity.class);
                int column = 4;
                int count = 5;
                intent.putExtra("column", column);
                intent.putExtra("MAX_COUNT", count);
                intent.putExtra("SHOW_CAMERA", true);
                intent.putExtra("SHOW_GIF", true);
                intent.putExtra("SELECTED_PHOTOS", selectedPhotos);
                intent.putExtra("SELECTED_PHOTO_IDS", selectedPhotoIds);
                intent.putExtra("ARG_TARGET", 1);
                PopupFlowInAdvanceFragment.this.startActivityForResult(intent, 1111);
            }
        });
        parent.addView(view);
    }

    /**
     * Stores the cashier as a Serializable argument, so the page must be created here for
     * onCreateView to find it.
     */
    public static final PopupFlowInAdvanceFragment newInstance(SdkCashier cashier) {
        PopupFlowInAdvanceFragment contentFragment = new PopupFlowInAdvanceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("authCashier", cashier);
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_flow_in_advance, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        cashier = (SdkCashier) getArguments().getSerializable("authCashier");
        // The posted runnable fills the views on the UI thread after onCreateView has returned.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                nameTv.setText(R.string.confirm_flow_in);
                updateSupplierCb.setChecked(AppSettings.isFlowInProductUpdateSupplier());
                BigDecimal amount = BigDecimal.ZERO;
                // Total is buy price times quantity over all session products. For example, 2 ×
                // 3.50 plus 1 × 4 gives 11.00.
                for (Product product : RamStatic.session.funProducts) {
                    amount = amount.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
                }
                // Without this permission the total is shown as "**".
                if (cashier != null && cashier.hasAuth(1376879633495704861L)) {
                    amountTv.setText(getString(R.string.flow_in_total_amount, AmountUtils.formatAmount(amount)));
                } else {
                    amountTv.setText(getString(R.string.flow_in_total_amount, "**"));
                }
                // Each action button is made visible only when the cashier has its permission.
                // Otherwise it keeps its layout visibility.
                if (cashier != null && cashier.hasAuth(1393235742745002816L)) {
                    submitBtn.setVisibility(View.VISIBLE);
                }
                if (cashier != null && cashier.hasAuth(1356752396878970742L)) {
                    inStockBtn.setVisibility(View.VISIBLE);
                }
                qtyTv.requestFocus();
                // The photo strip is shown only for fresh weighing, starting with just the add
                // tile.
                if (IndustryChecks.isFreshWeighing()) {
                    photoMdfHsv.setVisibility(View.VISIBLE);
                    addAddPhotoButton(photoMdfLl);
                } else {
                    photoMdfHsv.setVisibility(View.GONE);
                }
            }
        });
        return rootView;
    }

    public void confirm(boolean validated) {
        // All inputs are read before the page closes, while the views are still bound.
        BigDecimal qty = AmountUtils.parseDecimalOrZero(qtyTv.getText().toString());

        String remarkText = remarkTv.getText().toString();
        boolean updateSupplier = updateSupplierCb.isChecked();
        // The checkbox state is saved, so the next opening starts checked the same way.
        AppSettings.setFlowInProductUpdateSupplier(updateSupplier);
        // The page is closed before the listener runs.
        getActivity().onBackPressed();
        if (listener != null) {
            listener.onConfirm(qty, remarkText, updateSupplier, validated, selectedPhotos);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The remark request is handled without a resultCode check. A result that carries no data
        // is skipped.
        if (requestCode == 4396 && data != null) {
            // Unlike the photo case, resultCode is not checked here; a cancelled remark
            // screen that returns no data is skipped.
            remark = data.getStringExtra("remark");
            if (!TextUtils.isEmpty(remark)) {
                // An empty returned remark leaves remarkTv unchanged, though the field still takes
                // the returned value.
                remark = StringUtil2.defaultIfNull(remark, "");
                remarkTv.setText(remark);
            }
        } else if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Both photo lists are replaced by the picker's lists, then the strip is rebuilt.
                selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                selectedPhotoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                refreshPhotos();
            }
        }
    }

    @OnClick(value = {R.id.cancel_btn, R.id.close_ib, R.id.submit_btn, R.id.in_stock_btn, R.id.update_supplier_ll, R.id.remark_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.submit_btn:
                confirm(true);
                break;
            case R.id.in_stock_btn:
                confirm(false);
                break;
            case R.id.update_supplier_ll:
                // Tapping the row toggles the checkbox through its own click handling.
                updateSupplierCb.performClick();
                break;
            case R.id.remark_ll:
                Intent intent = new Intent(getContext(), PopupFlowInRemarkActivity.class);
                // The current remark is prefilled, and the edited text returns under request code
                // 4396.
                intent.putExtra("remark", remark);
                startActivityForResult(intent, 4396);
                break;
            default:
                break;
        }
    }

    /**
     * The names argument receives the selected photo paths.
     */
    public interface ConfirmListener {
        void onConfirm(BigDecimal qty, String remark, boolean updateSupplier, boolean validated, ArrayList<String> names);
    }

    private ConfirmListener listener;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        Logger2.debug("PopupGuiderSelector onResume");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        Logger2.debug("PopupGuiderSelector onDestroyView");
        super.onDestroyView();

    }
}
