/*
 * Shows quick-pick categories and their products so the user can pick one product and return it to
 * the caller. loadCategories builds the category list from the stored quick categories, drops
 * those whose category no longer exists, and puts a high-frequency group built from recent
 * recommendations in front. Selecting a category calls loadProducts, which fills productGv. Both
 * adapters read the fields categories, selectedCategory and displayedProducts, so these must be
 * set before the grids lay out. The page ends by dispatching a result code (-1 with the picked
 * product, 0 on close, 1 for the all-products button) and popping itself, while the add buttons
 * open a chooser whose result reloads the categories.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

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

import config.AppSettings;
import app.net.ApiConfig;
import app.ui.ResourceUtil;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.AiZenveFenCategory;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.ai.AiRecommend;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import app.db.AiZenveFenCategoryDao;
import app.db.AiRecommendTable;
import app.db.CategoryDao;
import app.db.ProductDao;
import app.db.ProductImageDao;
import app.config.DeviceUtil;

public class AiZenveFenFragment2 extends BaseFragment {

    @BindView(R.id.cash_icon_ll)
    LinearLayout cashIconLl;
    @BindView(R.id.close_ib)
    ImageView closeIv;
    @BindView(R.id.content_rl)
    RelativeLayout contentRl;
    @BindView(R.id.empty_ll)
    LinearLayout emptyLl;
    @BindView(R.id.add_ll)
    LinearLayout addLl;
    @BindView(R.id.category_gv)
    GridView categoryGv;
    @BindView(R.id.product_gv)
    GridView productGv;
    @BindView(R.id.go_all_tv)
    TextView goAllTv;
    @BindView(R.id.clear_up_ll)
    LinearLayout clearUpLl;
    /**
     * Taken from the activity in onCreateView and used by both adapters to inflate cells, so it
     * must be set before loadCategories runs.
     */
    private LayoutInflater layoutInflater;

    /**
     * Backs ProductAdapter2 and the product click listener. It is either the same list object as
     * frequentProducts or a fresh category query.
     */
    private List<SdkProduct> displayedProducts;
    private ProductAdapter2 productAdapter;
    /**
     * Products resolved from recent recommendations; rebuilt on each loadCategories call.
     */
    List<SdkProduct> frequentProducts;
    private List<AiZenveFenCategory> categories;
    /**
     * The highlighted category. CategoryAdapter calls equals on it, so it has to be non-null once
     * the category grid draws.
     */
    private AiZenveFenCategory selectedCategory;
    private CategoryAdapter categoryAdapter;
    boolean frequentMode = false;
    /**
     * The high-frequency group from the current load, or null when there were no recommendations;
     * loadProducts compares against it by reference.
     */
    private AiZenveFenCategory frequentCategory;

    public AiZenveFenFragment2() {
        animType = 4;
    }

    private void loadCategories() {
        // 查询近14天无码商品的推荐记录
        String sTime = DateUtil.getDateTimeMinusDays(14);
        List<AiRecommend> recommends = AiRecommendTable.getInstance().queryRecommends("barcode=? AND updatedDatetime>=?", new String[]{"emptyBarcode", sTime}, "20");
        AiZenveFenCategory fiveRecommend = null;
        if (recommends != null && recommends.size() > 0) {
            fiveRecommend = new AiZenveFenCategory();
            fiveRecommend.setName(getString(R.string.aicloud_high_frequency));
            // The old list is emptied before it is replaced, so anything still holding it, such as
            // displayedProducts from an earlier loadProducts call, ends up with no items.
            if (frequentProducts != null) {
                frequentProducts.clear();
            }
            frequentProducts = new ArrayList<>();
            for (int i = 0; i < recommends.size(); i++) {
                if (i == 20) {//最多取前20条推荐
                    break;
                }
                AiRecommend recommend = recommends.get(i);
                log.Logger2.debug("推荐的商品=" + recommend.getName() + ",条码=" + recommend.getReplaceBarcode() + ",推荐过的次数=" + recommend.getReplaceCount());
                // Each recommendation can match zero or several products by barcode, so
                // frequentProducts may hold more or fewer entries than there are recommendations.
                List<SdkProduct> sdkProducts = ProductDao.getInstance().queryProducts("barcode=?", new String[]{recommend.getReplaceBarcode()});
                frequentProducts.addAll(sdkProducts);
            }
        }

        //删除对应分类已不存在的快捷分类
        categories = AiZenveFenCategoryDao.getInstance().query(null, null);
        if (ListUtil.isNotEmpty(categories)) {
            // Stale entries are collected first and removed afterwards, because removing from
            // categories inside the for-each loop would throw ConcurrentModificationException.
            List<AiZenveFenCategory> needDeleteCategories = new ArrayList<>();
            for (AiZenveFenCategory category : categories) {
                if (!CategoryDao.getInstance().existsUid(category.getUid())) {
                    needDeleteCategories.add(category);
                }
            }
            if (ListUtil.isNotEmpty(needDeleteCategories)) {
                for (AiZenveFenCategory c : needDeleteCategories) {
                    AiZenveFenCategoryDao.getInstance().deleteByUid(c.getUid() + "");
                    categories.remove(c);
                }
            }
        }
        // Recorded even when null, so a group left over from an earlier load no longer matches in
        // loadProducts.
        frequentCategory = fiveRecommend;
        if (fiveRecommend != null) {
            // Placed at index 0, so it becomes the category that is auto-selected below.
            categories.add(0, fiveRecommend);
        }

        categoryAdapter = new CategoryAdapter();
        categoryGv.setAdapter(categoryAdapter);
        categoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCategory = categories.get(position);
                categoryAdapter.notifyDataSetChanged();
                loadProducts(selectedCategory);
            }
        });

        if(ListUtil.isEmpty(categories)){
            emptyLl.setVisibility(View.VISIBLE);
            categoryGv.setVisibility(View.GONE);
            productGv.setVisibility(View.GONE);
        }else {
            // Simulates a tap on position 0, which sets selectedCategory and loads its products
            // synchronously, before the category grid draws. With no categories this is skipped
            // and the empty view is shown instead.
            categoryGv.performItemClick(null, 0, 0);
            emptyLl.setVisibility(View.GONE);
            categoryGv.setVisibility(View.VISIBLE);
            productGv.setVisibility(View.VISIBLE);
        }

    }
    /***** 产品适配器 ******/
    private class ProductAdapter2 extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.aicloud_adapter_main_product, parent, false);
            }
            ProductHolder productHolder = (ProductHolder) convertView.getTag();
            if (productHolder == null) {
                productHolder = new ProductHolder();
            }
            SdkProduct sdkProduct = displayedProducts.get(position);
            // Rebinds only when the holder shows a different product instance, which avoids
            // repeating the image query when getView is called again for the same row. The test
            // compares references, so an equal but distinct object is still rebound.
            if (productHolder.boundProduct == null || productHolder.boundProduct != sdkProduct) {
                productHolder.findViews(convertView);
                productHolder.bind(position, sdkProduct);

                convertView.setTag(productHolder);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return displayedProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ProductHolder {
            SdkProduct boundProduct;
            NetworkImageView pictureIv;
            TextView nameTv;
            AutofitTextView priceTv;

            //查询控件
            public void findViews(View convertView) {
                pictureIv = (NetworkImageView) convertView.findViewById(R.id.picture_iv);
                nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                priceTv = (AutofitTextView) convertView.findViewById(R.id.price_et);
            }

            /* bind 控件数据 */
            public void bind(int position, SdkProduct sdkProduct) {
                boundProduct = sdkProduct;

                String name = sdkProduct.getName(); //商品名称
                nameTv.setText(name);
                // The price text is the currency symbol followed directly by sellPrice; for
                // example "$" and 12.5 give "$12.5".
                String price = DeviceUtil.currencySymbol + sdkProduct.getSellPrice();
                priceTv.setText(price);
                bindProductImage(sdkProduct, pictureIv);
            }
        }
    }

    private void bindProductImage(final SdkProduct product, NetworkImageView pictureIv) {
        // Only images flagged as cover ("1") for this product's barcode.
        List<SdkProductImage> productImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", new String[]{product.getBarcode(), "1"});

        SdkProductImage coverImage = null;
        if (productImages.size() > 0) {
            // Every non-empty path is rewritten through ImagePathUtil and the last one wins, so
            // when there are two covers the later row is shown.
            for (SdkProductImage image : productImages) {
                if (image.getPath() != null && !image.getPath().equals("")) {
                    coverImage = image;
                    image.setPath(ImagePathUtil.getImageUrl(image.getPath()));
                }
            }
        }
        // The same background is used while loading and on error.
        pictureIv.setDefaultImageResId(ResourceUtil.getProductBackground(false));
        pictureIv.setErrorImageResId(ResourceUtil.getProductBackground(false));
        if (coverImage != null && coverImage.getPath() != null) {
            // The full URL is the image host followed by the converted path.
            String imgUrl = ApiConfig.getImageHost() + coverImage.getPath();
            log.Logger2.debug("imgUrl = " + imgUrl);
            pictureIv.setImageUrl(imgUrl, ManagerApp.getImageLoader());
        } else {
            // A null URL makes the NetworkImageView show its default background instead of an
            // image left over from a recycled cell.
            pictureIv.setImageUrl(null, ManagerApp.getImageLoader());
        }
    }

    private void openCategoryChooser() {
        BaseFragment f = AiCategoryChooseFragment.newInstance();
        // Categories are reloaded whatever result code the chooser returns, so newly added
        // categories appear.
        f.setResultListener(new ResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                loadCategories();
            }
        });
        ((BaseActivity) getActivity()).pushFragment(f, false);
    }

    private void loadProducts(AiZenveFenCategory category) {
        // The high-frequency group has no uid, so it is recognised by reference.
        if (category == frequentCategory) {
            frequentMode = true;
            // The list is shared, not copied.
            displayedProducts = frequentProducts;
        } else {
            frequentMode = false;
            // Any other category gets a fresh product query by its uid.
            displayedProducts = ProductDao.getInstance().queryByCategories(1, false, category.getUid());
        }
        // A new adapter and click listener are installed for each selection; the listener reads
        // displayedProducts at tap time.
        productAdapter = new ProductAdapter2();
        productGv.setAdapter(productAdapter);
        productGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkProduct sdkProduct = displayedProducts.get(position);
                Intent intent = new Intent();
                // The picked product goes back under "sdkProduct" with result -1, and then the
                // page pops.
                intent.putExtra("sdkProduct", sdkProduct);
                dispatchActivityResult(-1, intent);
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_quick_cash2, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        layoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        loadCategories();
        return rootView;
    }

    @OnClick({R.id.content_rl, R.id.close_ib, R.id.go_all_tv, R.id.add_ll, R.id.cash_icon_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.content_rl:
            case R.id.close_ib:
                // Codes 0 and 1 separate a plain close from the all-products request; neither
                // carries data.
                dispatchActivityResult(0, null);
                getActivity().onBackPressed();
                break;
            case R.id.add_ll:
            case R.id.cash_icon_ll:
                // Both the empty-state add row and the icon open the category chooser.
                openCategoryChooser();
                break;
            case R.id.go_all_tv:
                dispatchActivityResult(1, null);
                getActivity().onBackPressed();
                break;
        }
    }

    private class CategoryAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.aicloud_adapter_category2, parent, false);
            }
            CategoryHolder categoryHolder = (CategoryHolder) convertView.getTag();
            if (categoryHolder == null) {
                categoryHolder = new CategoryHolder();
            }
            AiZenveFenCategory category = categories.get(position);
            // findViews runs on every call, so a reused holder looks up the same ids again.
            categoryHolder.findViews(convertView);
            // equals on selectedCategory decides the highlight: red background with white text for
            // the selected category, white background with black text for the rest.
            if (selectedCategory.equals(category)) {
                categoryHolder.rootRl.setBackground(getResources().getDrawable(R.color.themeRed));
                categoryHolder.nameTv.setTextColor(getResources().getColor(R.color.white));
            } else {
                categoryHolder.rootRl.setBackground(getResources().getDrawable(R.color.white));
                categoryHolder.nameTv.setTextColor(getResources().getColor(R.color.black));
            }
            categoryHolder.nameTv.setText(category.getName());
            convertView.setTag(categoryHolder);
            return convertView;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class CategoryHolder {
            RelativeLayout rootRl;
            TextView nameTv;

            public void findViews(View convertView) {
                rootRl = (RelativeLayout) convertView.findViewById(R.id.root_rl);
                nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
