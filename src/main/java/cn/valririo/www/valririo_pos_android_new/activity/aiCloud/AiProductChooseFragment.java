/*
 * Shows a two-grid product picker: categories from CategoryDao in one grid and the products of the
 * chosen category in the other. When the user taps a product, it is handed back as an activity
 * result. onCreateView inflates and binds the views, then initCategories fills the category grid
 * and selects the first entry, which runs loadProducts for it. selectedCategory is shared state:
 * the category click listener sets it, CategoryAdapter highlights the row equal to it, and
 * loadProducts rebuilds the product adapter on each change. Product cells show the name, a
 * currency-prefixed sell price and a cover image looked up by barcode in loadProductImage.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import me.grantland.widget.AutofitTextView;

import app.ui.ResourceUtil;
import app.config.DeviceUtil;
import app.net.ApiConfig;
import log.Logger2;
import app.db.ProductImageDao;
import app.db.ProductDao;
import app.db.CategoryDao;

public class AiProductChooseFragment extends BaseFragment {

    @BindView(R.id.close_ib)
    ImageView closeIv;
    @BindView(R.id.category_gv)
    GridView categoryGv;
    @BindView(R.id.product_gv)
    GridView productGv;
    @BindView(R.id.left_ll)
    LinearLayout leftLl;

    /**
     * Taken from the activity's LAYOUT_INFLATER_SERVICE in onCreateView and used by both adapters
     * to inflate their cells, so it must be set before either adapter draws.
     */
    private LayoutInflater inflater;
    private List<SdkCategoryOption> categories;
    private CategoryAdapter categoryAdapter;
    /**
     * Replaced by loadProducts on each category change; ProductAdapter2 and the product click
     * listener read this field directly rather than holding their own copy.
     */
    private List<SdkProduct> products;
    private ProductAdapter2 productAdapter;
    /**
     * Set by the category click listener; CategoryAdapter compares every row against it with
     * equals to choose the highlight colors, so it must be non-null before the first category cell
     * is drawn.
     */
    private SdkCategoryOption selectedCategory;

    public AiProductChooseFragment() {
        animType = 4;
    }

    private void initCategories() {
        categories = CategoryDao.getInstance().getAllCategoryOptions();

        // When ListUtil reports the list as not non-empty, the method returns here, leaving both
        // grids without adapters or click listeners.
        if (!ListUtil.isNotEmpty(categories)) {
            return;
        }

        categoryAdapter = new CategoryAdapter();
        categoryGv.setAdapter(categoryAdapter);

        categoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCategory = categories.get(position);
                // Redrawing the category grid moves the highlight from the old selection to the
                // new one, because CategoryAdapter recolors every cell against selectedCategory.
                categoryAdapter.notifyDataSetChanged();
                loadProducts(selectedCategory);
            }
        });

        if (ListUtil.isEmpty(categories)) {
            categoryGv.setVisibility(View.GONE);
            productGv.setVisibility(View.GONE);
        } else {
            // performItemClick runs the click listener right away, so selectedCategory is set and
            // the first category's products are loaded before the category grid lays out its
            // cells.
            categoryGv.performItemClick(null, 0, 0);
            categoryGv.setVisibility(View.VISIBLE);
            productGv.setVisibility(View.VISIBLE);
        }
    }

    private void loadProductImage(SdkProduct sdkProduct, NetworkImageView iv) {
        SdkProductImage sdkProductImage = null;

        // Only rows marked as cover ("1") for this product's barcode are fetched.
        List<SdkProductImage> productImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", new String[]{sdkProduct.getBarcode(), "1"});
        if (productImages.size() > 0) {
            // The loop does not stop at the first hit, so the last cover with a non-empty path
            // wins; with covers whose paths are "" and "b", "b" is used.
            for (SdkProductImage productImage : productImages) {
                if (productImage.getPath() != null && !productImage.getPath().equals("")) {
                    String path = ImagePathUtil.resolvePath(productImage.getPath());

                    // The resolved path is written back into the image row, and the later URL is
                    // built from it.
                    productImage.setPath(path);
                    sdkProductImage = productImage;
                }
            }
        }

        // The same background resource is used both while loading and when loading fails.
        iv.setDefaultImageResId(ResourceUtil.getProductBackground(false));
        iv.setErrorImageResId(ResourceUtil.getProductBackground(false));

        if (sdkProductImage != null && sdkProductImage.getPath() != null) {
            // The URL is the image host followed directly by the resolved path, with no separator
            // added here.
            String url = ApiConfig.getImageHost() + sdkProductImage.getPath();
            Logger2.debug("imgUrl = " + url);

            iv.setImageUrl(url, ManagerApp.getImageLoader());
        } else {
            // Passing a null URL means a recycled cell does not keep showing another product's
            // picture when this product has no cover.
            iv.setImageUrl(null, ManagerApp.getImageLoader());
        }
    }

    private void loadProducts(SdkCategoryOption category) {
        // Products are looked up by the uid of the SdkCategory inside the chosen option.
        products = ProductDao.getInstance().queryByCategories(1, false, category.getSdkCategory().getUid());

        // A new adapter and listener are attached on each category change instead of notifying the
        // old adapter.
        productAdapter = new ProductAdapter2();
        productGv.setAdapter(productAdapter);
        productGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picker is closed first, then the tapped product goes back under the key
                // "sdkProduct" with RESULT_OK through dispatchActivityResult.
                getActivity().onBackPressed();

                SdkProduct product = products.get(position);

                Intent resultIntent = new Intent();
                resultIntent.putExtra("sdkProduct", product);

                dispatchActivityResult(Activity.RESULT_OK, resultIntent);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_product_choose, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initCategories();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Both the close button and the left panel just go back without sending a result.
     */
    @OnClick({R.id.close_ib, R.id.left_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
            case R.id.left_ll:
                getActivity().onBackPressed();
                break;

            default:
        }

    }

    public static AiProductChooseFragment newInstance() {
        return new AiProductChooseFragment();
    }

    private class ProductAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int i) {
            return products.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.aicloud_adapter_main_product, parent, false);
            }

            // A freshly inflated cell has no tag yet, so a new holder is made for it.
            ProductViewHolder productViewHolder = (ProductViewHolder) convertView.getTag();
            if (productViewHolder == null) {
                productViewHolder = new ProductViewHolder();
            }

            SdkProduct product = products.get(position);

            // A cell is rebound only when its holder shows a different product instance than this
            // position, so redrawing the same row skips the image lookup; a recycled cell showing
            // another product is rebound.
            if (productViewHolder.product == null || productViewHolder.product != product) {
                productViewHolder.bindViews(convertView);
                productViewHolder.bindData(position, product);

                convertView.setTag(productViewHolder);
            }

            return convertView;
        }

        private class ProductViewHolder {
            SdkProduct product;
            NetworkImageView pictureView;
            TextView nameView;
            AutofitTextView priceView;

            public void bindViews(View convertView) {
                pictureView = (NetworkImageView) convertView.findViewById(R.id.picture_iv);
                nameView = (TextView) convertView.findViewById(R.id.name_tv);
                priceView = (AutofitTextView) convertView.findViewById(R.id.price_et);
            }

            public void bindData(int position, SdkProduct product) {
                this.product = product;
                nameView.setText(product.getName());
                // The text is the device currency symbol followed by the string form of the sell
                // price.
                priceView.setText(DeviceUtil.currencySymbol + product.getSellPrice());

                loadProductImage(product, pictureView);
            }
        }
    }

    private class CategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int i) {
            return categories.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.aicloud_adapter_category2, parent, false);
            }

            CategoryViewHolder cvh = (CategoryViewHolder) convertView.getTag();
            if (cvh == null) {
                cvh = new CategoryViewHolder();
            }


            SdkCategoryOption category = categories.get(position);

            // Unlike the product adapter, views are re-found and colors reapplied on every call,
            // so a recycled cell never keeps a stale highlight.
            cvh.bindViews(convertView);

            // The selected category gets a themeRed background with white text; every other
            // category gets a white background with black text.
            if (selectedCategory.equals(category)) {
                cvh.root.setBackground(getResources().getDrawable(R.color.themeRed));

                cvh.nameView.setTextColor(getResources().getColor(R.color.white));
            } else {
                cvh.root.setBackground(getResources().getDrawable(R.color.white));

                cvh.nameView.setTextColor(getResources().getColor(R.color.black));
            }

            cvh.nameView.setText(category.getSdkCategory().getName());

            convertView.setTag(cvh);

            return convertView;
        }

        private class CategoryViewHolder {
            RelativeLayout root;
            TextView nameView;

            public void bindViews(View convertView) {
                root = (RelativeLayout) convertView.findViewById(R.id.root_rl);
                nameView = (TextView) convertView.findViewById(R.id.name_tv);
            }
        }
    }
}
