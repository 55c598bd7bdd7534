/*
 * Shows a product's attribute packages as rows of tappable tags, optionally preceded by one row of
 * sibling products to switch between. Attributes are grouped per package once, by package uid, and
 * every row binding reads that grouping. Whenever sdkProducts is non-empty the spec row takes
 * position 0, so getItemCount, getItemViewType and onBindViewHolder each shift package positions
 * by one. Tag taps edit the caller's selectedAttributes list in place, so the caller sees the
 * selection without a callback. Spec taps build a new Product and report it through
 * OnProductSelectedListener, and updateData swaps all inputs and redraws every row.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.DeviceUtil;
import app.selling.SellingManager;
import log.Logger2;

public class TagPackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SyncProductAttributePackage> packages;
    private List<SdkProductAttribute> selectedAttributes;
    /**
     * Package types that act as single choice on tapping: selecting a tag first drops the
     * package's other selections. Only type values above 2 show the required marker, so type 4 is
     * marked and type 2 is not.
     */
    public static int radioPackageType = 2;
    public static int checkPackageType = 4;
    private Activity activity;
    /**
     * Keyed by the very package objects held in packages, so bindPackage looks rows up with the
     * same instances; rebuilt on construction and on each updateData.
     */
    private Map<SyncProductAttributePackage, List<SdkProductAttribute>> packageAttributeMap;
    private List<SdkProduct> sdkProducts;
    /**
     * Product currently chosen in the spec row; replaced by a new Product on each spec switch, and
     * its SdkProduct uid decides which spec tag is highlighted.
     */
    private Product selectedProduct;
    private OnProductSelectedListener onProductSelectedListener;

    /**
     * packages must be assigned before initPackageAttributes runs, since the grouping iterates
     * that field.
     */
    public TagPackageAdapter(Activity activity, List<SyncProductAttributePackage> packages, List<SdkProductAttribute> attributes, List<SdkProductAttribute> selectedAttributes, List<SdkProduct> sdkProducts, Product selectedProduct) {
        this.activity = activity;
        this.packages = packages;
        this.selectedAttributes = selectedAttributes;

        initPackageAttributes(attributes);

        this.sdkProducts = sdkProducts;
        this.selectedProduct = selectedProduct;
    }

    /**
     * Nested scan over packages times attributes. Example: packages with uids 7 and 9, and
     * attributes with packageUid 7, 7 and 3, give 7 → two attributes and 9 → an empty list, while
     * the uid-3 attribute is dropped. Every package gets a list, so bindPackage never reads a
     * missing entry for a listed package.
     */
    private void initPackageAttributes(List<SdkProductAttribute> attributes) {
        packageAttributeMap = new HashMap<>(5);
        for (SyncProductAttributePackage syncProductAttributePackage : packages) {
            long packageUid = syncProductAttributePackage.getUid();
            List<SdkProductAttribute> attributes1 = new ArrayList<>(5);
            for (SdkProductAttribute sdkProductAttribute : attributes) {
                if (packageUid == sdkProductAttribute.getPackageUid()) {
                    attributes1.add(sdkProductAttribute);
                }
            }
            packageAttributeMap.put(syncProductAttributePackage, attributes1);
        }
    }

    @Override
    public int getItemCount() {
        // Example: three packages and two sibling products give four rows; with no sibling
        // products the count stays three.
        int itemCount = packages.size();
        // an extra leading row lists the product specifications
        if (ListUtil.isNotEmpty(sdkProducts)) {
            itemCount += 1;
        }
        return itemCount;
    }

    /**
     * Follows the constructor's order so the grouping uses the new packages; selectedAttributes is
     * replaced by the new list reference, so later tag taps edit that list.
     */
    public void updateData(List<SyncProductAttributePackage> packages, List<SdkProductAttribute> attributes, List<SdkProductAttribute> selectedAttributes, List<SdkProduct> sdkProducts, Product selectedProduct) {
        this.packages = packages;
        this.selectedAttributes = selectedAttributes;

        initPackageAttributes(attributes);

        this.sdkProducts = sdkProducts;
        this.selectedProduct = selectedProduct;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // With the spec row present, position 1 maps to package index 0; without it positions
            // map one to one.
            int index = position;
            if (ListUtil.isNotEmpty(sdkProducts)) {
                index = position - 1;
            }
            ((ViewHolder) holder).bindPackage(index);
        } else if (holder instanceof MultiAttrProductViewHolder) {
            ((MultiAttrProductViewHolder) holder).bindTags();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 is the spec row that getItemViewType returns for position 0; every other type
        // gets a package row.
        if (viewType == 2) {
            View view = activity.getLayoutInflater().inflate(R.layout.adapter_multi_attr_product, null);
            return new MultiAttrProductViewHolder(view);
        } else {
            View view = activity.getLayoutInflater().inflate(R.layout.adapter_tag_package, null);
            return new ViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1 is a package row; 2 is produced only for position 0 and only while sdkProducts is
        // non-empty.
        int type = 1;
        if (ListUtil.isNotEmpty(sdkProducts)) {
            if (position == 0) {
                type = 2;
            }
        }
        return type;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shadows the inherited itemView; both refer to the same inflated row.
         */
        public View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews();
        }

        private TextView nameTv;
        private TextView requiredTv;
        private PredicateLayout tagPl;

        public void bindViews() {
            nameTv = itemView.findViewById(R.id.name_tv);
            requiredTv = itemView.findViewById(R.id.required_tv);
            tagPl = itemView.findViewById(R.id.tag_pl);
        }

        /**
         * Takes a package index, already shifted past the spec row by onBindViewHolder.
         */
        public void bindPackage(int position) {
            final SyncProductAttributePackage currentPackage = packages.get(position);

            String packageDisplayName;
            if (StringUtil2.isEmpty(currentPackage.getPackageDisplayName())) {
                packageDisplayName = currentPackage.getPackageName();
            } else {
                packageDisplayName = currentPackage.getPackageDisplayName();
            }

            nameTv.setText(packageDisplayName);

            // Types 3 and 4 show the marker; types 1 and 2 hide it.
            if (currentPackage.getPackageType() > 2) {
                requiredTv.setVisibility(View.VISIBLE);
            } else {
                requiredTv.setVisibility(View.GONE);
            }

            Logger2.debug("getPackageName = " + currentPackage.getPackageName());

            // A recycled holder still carries tags from the package it showed before, so they are
            // cleared before refilling.
            tagPl.removeAllViews();
            List<SdkProductAttribute> attributes = packageAttributeMap.get(currentPackage);

            for (final SdkProductAttribute attribute : attributes) {
                View view = activity.getLayoutInflater().inflate(R.layout.adapter_tag, null);
                TextView tagTv = view.findViewById(R.id.tag_tv);
                String text = ProductUtilKt.wrapBidi(attribute.getAttributeName());
                // The price suffix appears only for a non-zero value, and compareTo ignores scale,
                // so "0.00" counts as zero. Example: name Ice with value "2.50" shows Ice, then
                // the currency symbol, then 2.50, while "0" or a value that parses to zero shows
                // just Ice.
                BigDecimal tagPrice = AmountUtils.parseDecimalOrZero(attribute.getAttributeValue());
                if (tagPrice.compareTo(BigDecimal.ZERO) != 0) {
                    text += DeviceUtil.currencySymbol + tagPrice;
                }
                tagTv.setText(text);

                // Selection is matched with equals against the shared list; each tag view is
                // freshly inflated, so unmatched tags stay unselected.
                for (SdkProductAttribute selectedAttribute : selectedAttributes) {
                    if (selectedAttribute.equals(attribute)) {
                        tagTv.setSelected(true);
                        break;
                    }
                }

                tagTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap toggles: the attribute is found in the shared list by equals,
                        // then removed if present or added if not.
                        int index = -1;
                        for (int i = 0; i < selectedAttributes.size(); i++) {
                            SdkProductAttribute selectedAttribute = selectedAttributes.get(i);
                            if (selectedAttribute.equals(attribute)) {
                                index = i;
                                break;
                            }
                        }

                        // Deselecting works for any package type, so a single-choice package can
                        // end with nothing selected.
                        if (index > -1) {
                            selectedAttributes.remove(index);
                            tagTv.setSelected(false);
                        } else {
                            // single-choice packages: drop the other selections of this package first
                            if (currentPackage.getPackageType() == radioPackageType
                                    || currentPackage.getPackageType() == checkPackageType) {
                                // Matching is by packageUid, not equals, so every selected
                                // attribute of this package is removed, including ones selected in
                                // an earlier binding.
                                List<SdkProductAttribute> delAttributes = new ArrayList<>(5);
                                long packageUid = currentPackage.getUid();
                                Logger2.debug("packageUid = " + packageUid);
                                for (SdkProductAttribute selectedAttribute : selectedAttributes) {
                                    if (selectedAttribute.getPackageUid() == packageUid) {
                                        delAttributes.add(selectedAttribute);
                                    }
                                }

                                Logger2.debug("delAttributes.size = " + delAttributes.size());
                                selectedAttributes.removeAll(delAttributes);

                                // Every child of this row is an adapter_tag view, so clearing each
                                // tag_tv makes the row match the list after removeAll; the tapped
                                // tag is re-selected just below.
                                int childCount = tagPl.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    TextView childTag = tagPl.getChildAt(i).findViewById(R.id.tag_tv);
                                    childTag.setSelected(false);
                                }
                            }
                            // Resets the sort value on the attribute object itself, which is the
                            // same instance held in packageAttributeMap.
                            attribute.setSortValue(0);
                            // For package types other than 2 and 4 the tag is simply added, so
                            // several tags of one package can be selected together.
                            selectedAttributes.add(attribute);
                            tagTv.setSelected(true);
                        }
                    }
                });

                tagPl.addView(view);
            }
        }
    }

    /**
     * Spec row: one oval tag per sibling product, at most one highlighted, with taps switching
     * selectedProduct.
     */
    public class MultiAttrProductViewHolder extends RecyclerView.ViewHolder {

        private TextView attrTv;
        private PredicateLayout attrPl;

        public MultiAttrProductViewHolder(View itemView) {
            super(itemView);
            attrTv = itemView.findViewById(R.id.attr_tv);
            attrPl = itemView.findViewById(R.id.attr_pl);
        }

        public void bindTags() {
            // Old tags are cleared before rebuilding, since a recycled holder keeps its previous
            // children.
            attrTv.setText(R.string.specification);
            attrPl.removeAllViews();
            for (SdkProduct product : sdkProducts) {
                View view = activity.getLayoutInflater().inflate(R.layout.adapter__oval_tag, null);
                TextView tagTv = view.findViewById(R.id.tag_tv);
                String productName = SellingManager.getProductSimpleName(product);
                // Falls back to the full product name when the simple name is empty.
                if (TextUtils.isEmpty(productName)) {
                    productName = product.getName();
                }
                tagTv.setText(new StringBuilder(productName).append(DeviceUtil.currencySymbol).append(AmountUtils.formatDefault(product.getSellPrice())).toString());
                // selectedProduct and its SdkProduct must be non-null here; products are matched
                // by uid.
                if (selectedProduct.getSdkProduct().getUid() == product.getUid()) {
                    tagTv.setSelected(true);
                }

                tagTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the already selected product does nothing, so the spec row can
                        // never be left without a selection.
                        if (selectedProduct.getSdkProduct().getUid() != product.getUid()) {
                            int childCount = attrPl.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                TextView singleTv = attrPl.getChildAt(i).findViewById(R.id.tag_tv);
                                singleTv.setSelected(false);
                            }

                            tagTv.setSelected(true);

                            // The new Product keeps the old quantity and the same tag list object,
                            // so attribute selections carry over to the chosen product.
                            List<SdkProductAttribute> tags = selectedProduct.getTags();
                            selectedProduct = new Product(product, selectedProduct.getQty());
                            selectedProduct.setTags(tags);

                            // The listener is optional; without one the switch stays inside the
                            // adapter until updateData overwrites selectedProduct.
                            if (onProductSelectedListener != null) {
                                onProductSelectedListener.onProductSelected(selectedProduct);
                            }
                        }
                    }
                });
                attrPl.addView(view);
            }
        }
    }

    public void setOnProductSelectedListener(OnProductSelectedListener onProductSelectedListener) {
        this.onProductSelectedListener = onProductSelectedListener;
    }

    /**
     * Receives the newly built Product after a spec tap; not called when the tapped product is
     * already selected.
     */
    public interface OnProductSelectedListener {
        void onProductSelected(Product product);
    }
}
