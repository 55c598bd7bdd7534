/*
 * Lets the user pick attribute tags for a product in a popup and returns the product with the
 * chosen tags. onCreateView reads the product from the arguments, initFromProduct copies its
 * current tags into selectedTags, and TagPackageAdapter edits that working list while showing all
 * packages and attributes. OK checks that every package with a type above 2 has a selected tag. It
 * then sets quantity to one, replaces the product's tags with copies of the selection and calls
 * the listener before closing. Closing without OK leaves the product's tags as they were.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.TagPackageAdapter;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class SelectProductTagFragment extends BaseFragment {

    @BindView(R.id.title_tv)
    TextView nameTv;

    @BindView(R.id.tag_rcv)
    RecyclerView tagRcv;

    @BindView(R.id.ok_btn)
    Button okBtn;

    private Product product;
    private List<SyncProductAttributePackage> attributePackages;
    private List<SdkProductAttribute> allTags;
    /**
     * Working list edited by the tag adapter; it holds copies, so changes reach the product only
     * when OK is pressed.
     */
    private List<SdkProductAttribute> selectedTags;

    public static SelectProductTagFragment newInstance(Product product) {
        SelectProductTagFragment fragment = new SelectProductTagFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        fragment.setArguments(args);
        return fragment;
    }

    private OnTagsSelectedListener listener;

    /**
     * Builds a new attribute that carries the nine copied properties, so the working list and the
     * product's tag list never share attribute objects.
     */
    private SdkProductAttribute copyAttribute(SdkProductAttribute attribute) {
        SdkProductAttribute tmp = new SdkProductAttribute();
        tmp.setUid(attribute.getUid());
        tmp.setPackageUid(attribute.getPackageUid());
        tmp.setAttributeGroup(attribute.getAttributeGroup());
        tmp.setAttributeName(attribute.getAttributeName());
        tmp.setAttributeValue(attribute.getAttributeValue());
        tmp.setSortValue(attribute.getSortValue());
        tmp.setOriginalAttributeValue(attribute.getOriginalAttributeValue());
        tmp.setSelectedQty(attribute.getSelectedQty());
        tmp.setQuantity(attribute.getQuantity());
        return tmp;
    }

    /**
     * Reads product.getTags(), so the product field must already be set, and a null tag list is
     * replaced with an empty one so the copy loop here and the clear on OK have a list to work on.
     */
    private void initFromProduct(SdkProduct sdkProduct) {
        this.attributePackages = sdkProduct.getAttributePackages();
        this.allTags = sdkProduct.getAttributes();
        this.selectedTags = new ArrayList<>();
        if (product.getTags() == null) product.setTags(new ArrayList<SdkProductAttribute>());

        Logger2.info("QQQQQQPP attributePackages = " + attributePackages.size());
        Logger2.info("QQQQQQPP allTags = " + allTags.size());
        Logger2.info("QQQQQQPP tag = " + product.getTags().size());

        for (SdkProductAttribute tag : product.getTags()) {
            selectedTags.add(copyAttribute(tag));
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.dialog_product_tag_selector, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        // Must be assigned before initFromProduct runs, since that method reads this field.
        product = (Product) getArguments().getSerializable("product");
        initFromProduct(product.getSdkProduct());

        nameTv.setText(product.getSdkProduct().getName());

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        tagRcv.setLayoutManager(manager);
        // The adapter gets selectedTags itself, so the choices made in it land in the list that OK
        // checks and copies.
        TagPackageAdapter adapter = new TagPackageAdapter(getActivity(), attributePackages, allTags, selectedTags, null, null);
        tagRcv.setAdapter(adapter);

        return rootView;
    }

    @OnClick({R.id.close_ib, R.id.ok_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                // packages with a type above 2 require at least one selected tag
                for (SyncProductAttributePackage p : attributePackages) {
                    // For example, a package of type 3 with uid 7 while the selected tags only
                    // carry package uid 5: no match is found, the toast names the package and the
                    // popup stays open.
                    if (p.getPackageType() > 2) {
                        long id = p.getUid();
                        boolean selected = false;
                        for (SdkProductAttribute attribute : selectedTags) {
                            if (attribute.getPackageUid() == id) {
                                selected = true;
                                break;
                            }
                        }

                        if (!selected) {
                            showToast(getString(R.string.tag_must_be_selected_str, p.getPackageName()));
                            return;
                        }
                    }
                }

                // Quantity is set back to one on every confirmation.
                product.setQty(BigDecimal.ONE);
                // Clearing and refilling the product's own list replaces its tags in place instead
                // of merging them with earlier ones.
                product.getTags().clear();
                for (SdkProductAttribute tag : selectedTags) {
                    Logger2.info("add_tv tag = " + tag.getAttributeName());
                    product.getTags().add(copyAttribute(tag));
                }

                // Expects setListener to have been called, and hands the updated product over
                // before the popup closes.
                listener.onTagsSelected(product);
                getActivity().onBackPressed();
                break;
        }
    }

    public void setListener(OnTagsSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface OnTagsSelectedListener {
        void onTagsSelected(Product product);
    }
}
