/*
 * Lets the user pick a product from a category grid, a subcategory popup or a keyword search,
 * photograph it, and teach an image recognizer that the photo shows that product. After a 100 ms
 * delay, onViewCreated loads categories on a background pool, builds the grid and calls takePhoto.
 * The photo comes straight from the camera helper, or later through a bus event of type 4.
 * detectFromPhoto then draws detection boxes over the preview and recognizeAndRecommend fills a
 * recommended-products list from candidate barcodes. The ok button sends photoBitmap and
 * selectedProduct to one of four learning paths, and onLearnSuccess or onLearnError either resets
 * for another photo or closes the page.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.AiWeightEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.CustomLayout;
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductCursorAdapter;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.view.NpaGridLayoutManager;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiDetectResult;
import cn.valririo.www.vo.ai.AiLocation;
import cn.valririo.www.vo.ai.AiProduct;
import cn.valririo.www.vo.ai.AiRegister;
import cn.valririo.www.vo.ai.AiRespondData;

import com.pospalai.bean.AiFreshTwoResult;
import com.pospalai.bean.RecBox;
import com.pospalai.bean.request.BaseAiRequest;
import com.pospalai.bean.request.FoodBakeAiRequest;
import com.pospalai.bean.request.FreshAiRequest;
import com.pospalai.bean.response.BaseAiResponse;
import com.pospalai.bean.response.FoodBakeAiResponse;
import com.pospalai.bean.response.FreshAiResponse;

import app.adapter.ProductIdActionListener;

import app.beldavo.AiImageManager;
import app.beldavo.AiImageSync;
import app.beldavo.AiRegisterManager;

import app.callback.ResultCallback;

import app.ai.parse.CalcRodsUsbClient;

import camera.ProductCameraHelper;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.db.CategoryDao;
import app.db.ProductDao;

import app.log.AppLogger;

import app.settings.OptionsStore;

import app.selling.SellingManager;

import app.ui.ResourceUtil;

import ai.recognition.AiRecognitionManager;
import ai.recognition.RecognizeListener;

import app.net.ExecutorPools;

import log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment must be registered on the Otto bus, which onCreateView does, or onAiWeightEvent
 * never fires and photos from an AI device never reach the preview.
 */
public class AiLearningFragment extends BaseFragment {
    /**
     * Every view field below is filled by ButterKnife.bind in onCreateView, so none of them may be
     * touched before that call.
     */
    @BindView(R.id.product_rv)
    RecyclerView productRv;
    @BindView(R.id.subcategory_dv)
    View subcategoryDv;
    @BindView(R.id.subcategory_ll)
    LinearLayout subcategoryLl;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.category_gv)
    GridView categoryGv;
    @BindView(R.id.subcategory_tv)
    TextView subcategoryTv;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.to_shoot_ll)
    LinearLayout toShootLl;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.img_content_rl)
    RelativeLayout imgContentRl;
    @BindView(R.id.notice_tv)
    TextView noticeTv;
    @BindView(R.id.recommend_product_rv)
    RecyclerView recommend_product_rv;
    @BindView(R.id.recommend_title_tv)
    TextView recommend_title_tv;
    @BindView(R.id.continuous_learning_ll)
    LinearLayout continuous_learning_ll;
    /**
     * Holds one overlay container per detection box; showDetectionBoxes clears and rebuilds it for
     * every new set of results.
     */
    @BindView(R.id.custom_layout)
    CustomLayout customLayout;
    @BindView(R.id.go_list)
    TextView goList;
    @BindView(R.id.search_ll)
    LinearLayout search_ll;


    /**
     * Built in onViewCreated; its constructor pads categoryOptions in place with placeholderOption
     * so the last grid row is full.
     */
    private CategoryAdapter categoryAdapter;
    /**
     * Starts empty and is replaced or refilled in onViewCreated; after CategoryAdapter is built it
     * includes trailing placeholder items, so its size is always a multiple of categorySpanCount.
     */
    private List<SdkCategoryOption> categoryOptions;
    private ProductCursorAdapter productAdapter;

    /**
     * Column count of the category product grid.
     */
    private int productSpanCount = 3;

    /**
     * Set to 6 in the constructor and used for the category grid's columns, its padding and its
     * height calculation.
     */
    private int categorySpanCount;
    /**
     * Read by loadCategoryProductCursor, so showCategoryProducts must assign it before loading a
     * cursor.
     */
    private SdkCategoryOption currentCategoryOption;
    private ProductIdActionListener productSelectListener;
    /**
     * Owned by this fragment: it is closed before each replacement and again in onDestroyView.
     */
    private Cursor productCursor;
    /**
     * Cursor behind the recommended-products list, closed before every new recommendation query
     * and in onDestroyView.
     */
    private Cursor recommendCursor;
    /**
     * Null until onProductChosen runs; the ok button refuses to learn without it, and in
     * continuous mode it is kept so later photos learn the same product.
     */
    private SdkProduct selectedProduct;
    /**
     * Source image for detection, box drawing, cropping and every learning path;
     * finishOrContinueLearning recycles and nulls it in continuous mode.
     */
    private Bitmap photoBitmap;
    // 耗时统计
    private long lastTickMillis;
    /**
     * Ordered barcodes used for the recommendation query; rebuilt at the start of every
     * recognizeAndRecommend call and read later on the UI thread by showRecommendations.
     */
    private List<String> candidateCategories;
    // 查询子类的弹出窗
    private PopupWindow subcategoryPopup;
    // 最后一次的学习的商品条码
    private static String lastBarcode;
    /**
     * Zero means no extra filter; a non-zero value makes loadCategoryProductCursor use
     * queryByBrand.
     */
    private long filterParentUid = 0L;
    /**
     * Minus one means the full category set is loaded; any other value makes onViewCreated show
     * only the direct children of that parent uid and hide the search bar.
     */
    private long initialParentUid = -1L;

    public AiLearningFragment() {
        // Six columns in the top category grid, fixed before any adapter is built.
        categorySpanCount = 6;
        categoryOptions = new ArrayList<>();
        lastTickMillis = 0;
    }

    /**
     * Used after a top-level tap: the row is highlighted, the breadcrumb for a previously chosen
     * subcategory is hidden, and the tapped category's own products are loaded.
     */
    private void selectCategory(int row, SdkCategoryOption categoryOption) {
        categoryAdapter.setSelectedIndex(row);
        subcategoryLl.setVisibility(View.GONE);
        subcategoryDv.setVisibility(View.GONE);
        showCategoryProducts(categoryOption);
    }

    /**
     * The field is nulled only when this call does the closing; a cursor that was already closed
     * stays referenced until it is replaced.
     */
    private void closeProductCursor() {
        if (productCursor != null && !productCursor.isClosed()) {
            productCursor.close();
            productCursor = null;
        }
    }

    private void closeRecommendCursor() {
        if (recommendCursor != null && !recommendCursor.isClosed()) {
            recommendCursor.close();
            recommendCursor = null;
        }
    }

    /**
     * Reset to 0 when a collection detection succeeds; learnNextBox reports collection success at
     * the end of the box list only when this is greater than 0.
     */
    int retryCount = 0;

    /**
     * 框选商品
     */
    private void uploadForDetection() {
        // Collect-only path, reached from the ok button when collection is enabled without study
        // permission: the photo is JPEG-encoded at quality 100 and sent to the USB client's
        // detect, and a non-empty result list is handed to learnNextBox to crop and upload each
        // box. The callbacks may arrive off the UI thread, so every view and toast call is wrapped
        // in runOnUiThread. Closing the stream afterwards is harmless because toByteArray has
        // already taken a copy of the bytes.
        showLoadingMessageRes(R.string.collecting);
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            CalcRodsUsbClient.getInstance().detect(baos.toByteArray(), new CalcRodsUsbClient.ResponseCallback() {
                @Override
                public void success(AiRespondData respondData) {
                    if (respondData != null && ListUtil.isNotEmpty(respondData.getAiResults())) {
                        List<AiDetectResult> results = respondData.getAiResults();
                        retryCount = 0;
                        learnNextBox(results);
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showToastRes(R.string.item_not_detected_please_rearrange_it);
                            }
                        });
                    }
                }

                @Override
                public void error(final String error) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(error);
                            hideLoading();
                        }
                    });
                }
            });
            baos.close();
        } catch (final IOException e) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showToast(e.toString());
                }
            });
        }
    }

    /**
     * Latest boxes in photo pixel coordinates, written by the USB detection callback or by the
     * food-bake recognition callback and read by showDetectionBoxes on the UI thread.
     */
    private List<AiDetectResult> detectResults;

    /**
     * 自动框选本地商品
     */
    private void detectFromPhoto() {
        // In retail or any AI mode, USB detection is skipped and recognition runs directly; in
        // food-bake mode recognition itself produces the boxes. Otherwise the JPEG encoding and
        // USB detect run on the bounded executor, and the success callback draws the boxes and
        // then starts recognition. Recognition is started even if the fragment became inactive,
        // because showRecommendations checks isActive itself. A detection error only shows a
        // toast, and does so only while active; no recommendations are requested in that case.
        if (AiImageManager.isRetailMode() || AiImageManager.isAnyAiMode()) {
            // 识别商品，展示相似商品
            recognizeAndRecommend();
        } else {
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (photoBitmap != null) {
                            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            CalcRodsUsbClient.getInstance().detect(baos.toByteArray(), new CalcRodsUsbClient.ResponseCallback() {
                                @Override
                                public void success(AiRespondData respondData) {
                                    if (isActive() && respondData != null) {
                                        detectResults = respondData.getAiResults();
                                        showDetectionBoxes();
                                    }
                                    logTiming("框选商品耗时");
                                    // 识别商品，展示相似商品
                                    recognizeAndRecommend();
                                }

                                @Override
                                public void error(final String error) {
                                    if (isActive()) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast(error);
                                                hideLoading();
                                            }
                                        });
                                    }
                                }
                            });
                            baos.close();
                        }
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 展示框选结果
     */
    private void showDetectionBoxes() {
        // The body runs on the UI thread because the callers are detection callbacks on other
        // threads. It requires photoBitmap to still be set, since the scale factors are derived
        // from its size.
        if (!isActive()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ListUtil.isNotEmpty(detectResults)) {
                    customLayout.removeAllViews();
                    // Boxes come in photo pixels and are scaled to the preview container. Example:
                    // a preview of 800x600 and a photo of 1600x1200 give ratios of 0.5, so a box
                    // at x=400, y=200 of size 300x240 becomes a 150x120 container with margins 200
                    // and 100.
                    float imgRlWidth = imgContentRl.getWidth();
                    float imgRlHeight = imgContentRl.getHeight();
                    // 根据预览大小计算坐标缩放比率
                    float ratioWidth = imgRlWidth / photoBitmap.getWidth();
                    float ratioHeight = imgRlHeight / photoBitmap.getHeight();
                    customLayout.setVisibility(View.VISIBLE);
                    Logger2.debug("jcs---->imgRlWidth = " + imgRlWidth + "   imgRlHeight = " + imgRlHeight);
                    for (int i = 0; i < detectResults.size(); i++) {
                        AiLocation location = detectResults.get(i).getLocation();
                        int x = (int) (location.getX() * ratioWidth);
                        int y = (int) (location.getY() * ratioHeight);
                        int width = (int) (location.getWidth() * ratioWidth);
                        int height = (int) (location.getHeight() * ratioHeight);
                        // 每个框选结果一个容器
                        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                        layoutParams.setMargins(x, y, 0, 0);
                        relativeLayout.setLayoutParams(layoutParams);
                        relativeLayout.setBackground(getResources().getDrawable(R.drawable.aicloud_bg_shape));
                        // 商品名称和单价
                        addProductLabel(relativeLayout);
                        customLayout.addView(relativeLayout);
                    }
                } else {
                    customLayout.removeAllViews();
                    // An empty or null result list clears any old boxes, so stale boxes from a
                    // previous photo never stay on screen.
                    showToastRes(R.string.item_not_detected_please_rearrange_it);
                }
                hideLoading();
            }
        });
    }

    /**
     * Builds a label of the product name followed directly by the currency symbol and the
     * formatted price, with no separator. The name span is black at 1.2x size and the rest green
     * at normal size. Example: name "Apple" (5 characters) and price "$3.50" give spans over [0,5)
     * and [5,10). Text is limited to two lines and ends with an ellipsis.
     */
    private void addProductLabel(RelativeLayout relativeLayout) {
        if (selectedProduct != null) {
            RelativeLayout relativeLayout2 = new RelativeLayout(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeLayout2.setLayoutParams(layoutParams);
            relativeLayout2.setBackground(getResources().getDrawable(R.drawable.aicloud_tv_shape));
            TextView textView = new TextView(getActivity());
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            String name = selectedProduct.getName();
            String price = DeviceUtil.currencySymbol + AmountUtils.formatDefault(selectedProduct.getSellPrice()) + "";
            String sb = name + price;
            SpannableString text = new SpannableString(sb);
            ForegroundColorSpan fSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.black));
            RelativeSizeSpan rSpan1 = new RelativeSizeSpan(1.2f);
            ForegroundColorSpan fSpan2 = new ForegroundColorSpan(Color.parseColor("#007D61"));
            RelativeSizeSpan rSpan2 = new RelativeSizeSpan(1f);
            text.setSpan(fSpan1, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(rSpan1, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(fSpan2, name.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(rSpan2, name.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            final MovementMethod movementMethod = LinkMovementMethod.getInstance();
            textView.setMovementMethod(movementMethod);
            textView.setText(text);
            relativeLayout2.addView(textView);
            relativeLayout.addView(relativeLayout2);
        }
    }

    /**
     * In session modes 1, 2 and 6 the query is limited to 200 rows, and it is narrowed by
     * filterParentUid when that is non-zero; any other mode loads the whole category through
     * queryCategoryCursorByIds. The caller must have set currentCategoryOption with a non-null
     * SdkCategory. The cursor is moved to its first row before the adapter sees it.
     */
    private void loadCategoryProductCursor() {
        List<Long> allUids = new ArrayList<>();
        int productOrder = RamStatic.session.mode;
        if (productOrder == 1 || productOrder == 2 || productOrder == 6) {
            allUids.add(currentCategoryOption.getSdkCategory().getUid());
            if (filterParentUid != 0) {
                productCursor = ProductDao.getInstance().queryByBrand(allUids, filterParentUid, 200);
            } else {
                productCursor = ProductDao.getInstance().queryByCategoriesLimited(allUids, 200);
            }
        } else {
            allUids.add(currentCategoryOption.getSdkCategory().getUid());
            productCursor = ProductDao.getInstance().queryCategoryCursorByIds(allUids);
        }
        productCursor.moveToFirst();
    }

    /**
     * Continuous learning counts only when the toggle is both activated and visible, so outside
     * weight-supported modes a result always closes the page. In continuous mode the ok button is
     * disabled until the next photo, the bitmap is recycled, and the preview gets a drawable built
     * from the now-null bitmap, which blanks it. selectedProduct is kept, so the next photo learns
     * the same product unless another is picked.
     */
    private void finishOrContinueLearning() {
        if (continuous_learning_ll.isActivated() && continuous_learning_ll.getVisibility() == View.VISIBLE) {
            okBtn.setEnabled(false);
            showNotice(getString(R.string.pls_takephoto), getResources().getColor(R.color.white));
            if (photoBitmap != null) {
                photoBitmap.recycle();
                photoBitmap = null;
            }
            img.setBackground(new BitmapDrawable(getResources(), photoBitmap));
        } else {
            // 告诉上级页面学习结果，再退出activity
            dispatchActivityResult(Activity.RESULT_OK, null);
            getActivity().onBackPressed();
        }
    }

    /**
     * 清空商品列表
     */
    private void clearProductList() {
        // The adapter is detached before the cursor is closed, so the list never binds rows from a
        // closed cursor.
        productRv.setAdapter(null);
        closeProductCursor();
    }

    /**
     * 展示商品
     */
    private void recognizeAndRecommend() {
        // Candidates are gathered in priority order: the last learned barcode first, then the
        // recognizer's results. Every branch ends in showRecommendations, on success and on error
        // alike, so the loading indicator is always handed on to be dismissed.
        candidateCategories = new ArrayList<>(3);
        // lastBarcode is static and set in onLearnSuccess, so it carries over to later instances
        // of this page and puts the previously learned product at the head of the list.
        if (lastBarcode != null) {
            candidateCategories.add(lastBarcode);
        }
        if (AiImageManager.isRetailMode() || AiImageManager.isFreshMode() || AiImageManager.isFlowersMode()
                || AiImageManager.isSnackMode() || AiImageManager.isCheckMode()) {
            AiRecognitionManager recognitionManager = AiRecognitionManager.INSTANCE;
            if (recognitionManager.getRecognizer() != null) {
                FreshAiRequest request = new FreshAiRequest();
                request.setBitmap(photoBitmap);
                // Uses the fresh-style recognizer and asks for AppSettings.aiShowCount results;
                // each result name is treated as a barcode and added once, and no cap is applied
                // in this branch.
                request.setShowCount(AppSettings.aiShowCount);
                recognitionManager.getRecognizer().recognize(request, new RecognizeListener() {
                    @Override
                    public void onResult(@NonNull BaseAiResponse response) {
                        List<AiFreshTwoResult> results = ((FreshAiResponse) response).getResults();
                        if (ListUtil.isNotEmpty(results)) {
                            for (AiFreshTwoResult aiFreshTwoResult : results) {
                                // 学习算法采用barcode
                                if (!candidateCategories.contains(aiFreshTwoResult.getName())) {
                                    candidateCategories.add(aiFreshTwoResult.getName());
                                }
                            }
                        }
                        showRecommendations();
                    }

                    @Override
                    public void error(@Nullable String error) {
                        showRecommendations();
                    }
                });
            } else {
                showRecommendations();
            }
        } else if (AiImageManager.isAnyAiMode()) {
            AiRecognitionManager recognitionManager = AiRecognitionManager.INSTANCE;
            if (recognitionManager.getFoodBakeRecognition() != null) {
                // The stored threshold is a percentage converted to a fraction, for example 60
                // becomes 0.6.
                BaseAiRequest baseAiRequest = new FoodBakeAiRequest(settings.AppSettings.getThresholdValue() / 100f);
                baseAiRequest.setBitmap(photoBitmap);
                recognitionManager.getFoodBakeRecognition().recognize(baseAiRequest, new RecognizeListener() {
                    @Override
                    public void onResult(@NonNull BaseAiResponse response) {
                        FoodBakeAiResponse foodBakeAiResponse = (FoodBakeAiResponse) response;
                        // Kept in a field because learnOffline later sends these same boxes
                        // together with the photo to the food-bake learner; a null or empty value
                        // there makes learning stop with a not-detected toast.
                        recBoxes = foodBakeAiResponse.getRecBoxes();
                        if(ListUtil.isNotEmpty(recBoxes)){
                            detectResults = new ArrayList<>(recBoxes.size());
                            for(RecBox recBox : recBoxes){
                                // 学习算法采用barcode
                                if (!candidateCategories.contains(recBox.categories[0])) {
                                    candidateCategories.add(recBox.categories[0]);
                                }
                                // RecBox.box holds left, top, right and bottom, while AiLocation
                                // takes x, y, width and height. Example: [10, 20, 110, 220]
                                // becomes x=10, y=20, width 100, height 200.
                                AiDetectResult aiDetectResult = new AiDetectResult(new AiLocation(recBox.box[0],recBox.box[1],recBox.box[2]-recBox.box[0],recBox.box[3]-recBox.box[1]),
                                        new ArrayList<>(1));
                                detectResults.add(aiDetectResult);
                            }
                        }else{
                            detectResults = null;
                        }
                        // Boxes are drawn before the recommendations are queued, and each step
                        // moves its own work onto the UI thread.
                        showDetectionBoxes();
                        showRecommendations();
                    }

                    @Override
                    public void error(@Nullable String error) {
                        // detectResults is left as it was on error; only recBoxes is cleared,
                        // which blocks offline learning for this photo.
                        recBoxes = null;
                        showRecommendations();
                    }
                });
            }else{
                recBoxes = null;
                showRecommendations();
            }
        } else {
            // USB stick path: the photo is JPEG-encoded and sent to the recognize call instead of
            // a local recognizer. When the fragment is no longer active, the success callback does
            // nothing at all.
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            CalcRodsUsbClient.getInstance().recognize(baos.toByteArray(), new CalcRodsUsbClient.ResponseCallback() {
                @Override
                public void success(AiRespondData respondData) {
                    if (isActive()) {
                        if (respondData != null) {
                            List<AiDetectResult> aiDetectResults = respondData.getAiResults();
                            if (ListUtil.isNotEmpty(aiDetectResults) && ListUtil.isNotEmpty(aiDetectResults.get(0).getAiProducts())) {
                                // 取第一个结果id
                                String id = aiDetectResults.get(0).getAiProducts().get(0).getCategory();
                                // 学习算法采用barcode
                                if (!candidateCategories.contains(id)) {
                                    candidateCategories.add(id);
                                }
                                // The first product of the first result is always added when new;
                                // the remaining candidates fill the list only up to three entries.
                                // Example: lastBarcode A, first result B, candidates C and D give
                                // [A, B, C], and D is dropped. If B equals A, the list becomes [A,
                                // C, D].
                                List<AiProduct> copyAiProductList = aiDetectResults.get(0).getCandidateProducts();
                                // 其余结果
                                if (ListUtil.isNotEmpty(copyAiProductList)) {
                                    for (AiProduct aiProduct : copyAiProductList) {
                                        if (candidateCategories.size() >= 3) {
                                            break; // 达到上限直接停止
                                        }
                                        // barcode不重复才加
                                        if (!candidateCategories.contains(aiProduct.getCategory())) {
                                            candidateCategories.add(aiProduct.getCategory());
                                        }
                                    }
                                }
                            }
                        }
                        showRecommendations();
                    }
                }

                @Override
                public void error(String error) {
                    showRecommendations();
                }
            });
            try {
                baos.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void takePhoto() {
        // On an AI device the photo is taken elsewhere: a type 1 weight event is posted and the
        // page waits for a type 4 event in onAiWeightEvent, which reads the resized photo file.
        // Elsewhere a frame is taken from the camera helper at once, shown, and passed to
        // detection on the same call.
        if (DeviceUtil.isAiDevice()) {
            showLoading();
            BusProvider.getInstance().post(new AiWeightEvent(1));
        } else {
            photoBitmap = ProductCameraHelper.INSTANCE.getFrameBitmap();
            img.setBackground(new BitmapDrawable(getResources(), photoBitmap));
            detectFromPhoto();
        }
    }

    /**
     * Raw food-bake boxes from the last recognition, or null after an error or when no food-bake
     * recognizer exists.
     */
    private ArrayList<RecBox> recBoxes;
    /**
     * 截取第一个框选区域并保存
     */
    final synchronized void learnNextBox(List<AiDetectResult> results) {
        // Takes one box per call by removing it from the list it is given, so the list is consumed
        // as it is processed. The box is clamped to the photo before cropping. Example: a 640x480
        // photo with x=-5, y=10, right=700, bottom=300 is cropped as Rect(0, 10, 640, 300). The
        // crop is saved and uploaded under an id built from the selected product's barcode, and
        // BatchUploadCallback is handed the shortened list. synchronized serializes calls on this
        // fragment instance.
        if (ListUtil.isNotEmpty(results)) {
            AiDetectResult aiDetectResult = results.remove(0); // 取出第一个元素并删除
            int width = photoBitmap.getWidth();
            int height = photoBitmap.getHeight();
            AiLocation aiLocation = aiDetectResult.getLocation();
            // 检测坐标是否超出边界
            int x = (int) aiLocation.getX();
            x = (x < 0) ? 0 : x;
            int y = (int) aiLocation.getY();
            y = (y < 0) ? 0 : y;
            int right = (int) aiLocation.getRight();
            right = (right > width) ? width : right;
            int bottom = (int) aiLocation.getBottom();
            bottom = (bottom > height) ? height : bottom;
            Logger2.debug("jcs---->" + " x=" + x + " y=" + y + " right=" + right + " bottom=" + bottom);
            // 根据坐标截取照片
            Bitmap bitmap = ImagePathUtil.cropBitmap(new Rect(x, y, right, bottom), photoBitmap);
            String imageId = AiImageSync.buildImageId(selectedProduct.getBarcode());
            Logger2.debug("jcs----->本地生成imageId = " + imageId);
            AiImageSync.saveAndUploadImage(imageId, bitmap, new BatchUploadCallback(this, imageId, results));
        } else if (getActivity() != null) {
            // 框选结果处理完成
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (retryCount > 0) {
                        onLearnSuccess(true);
                    }
                }
            });
        }
    }

    /**
     * Called from the product lists' add and change events. Product uids that createProductByUid
     * cannot resolve are ignored. Otherwise the choice is highlighted, shown in the notice,
     * announced by sound, and the ok button is enabled.
     */
    private void onProductChosen(long productUid) {
        Product product = SellingManager.createProductByUid(productUid);
        if (product != null) {
            selectedProduct = product.getSdkProduct();
            if (productAdapter != null) {
                productAdapter.setSelectedProduct(selectedProduct);
            }
            Logger2.debug("jcs---->" + selectedProduct.getName());
            showNotice(getString(R.string.has_chosen, selectedProduct.getName()), getResources().getColor(R.color.themeRed));
            okBtn.setEnabled(true);
            SpeechPlayer.playSoundEffect(getActivity(), R.raw.please_confirm);
            ClickGuard.hideKeyboard(searchEt);
            // In modes without weight support the boxes are redrawn, so every box label shows the
            // newly chosen product.
            if (!AiImageManager.isWeightSupportedMode()) {
                showDetectionBoxes(); // 刷新框选结果上的商品标签
            }
        }
    }

    /**
     * Rows are the ceiling of options divided by columns, clamped to between 1 and 4. Height is
     * rows times the row dimension plus a spacing dimension between rows. Because CategoryAdapter
     * has already padded the list, 14 categories become 18 items, giving 3 rows and a height of 3
     * rows plus 2 gaps.
     */
    private void updateCategoryGridHeight() {
        int gvRows = categoryOptions.size() / categorySpanCount + (categoryOptions.size() % categorySpanCount == 0 ? 0 : 1);
        if (gvRows == 0) {
            gvRows = 1;
        }
        if (gvRows > 4) {
            gvRows = 4;
        }
        RelativeLayout.LayoutParams gvLp = (RelativeLayout.LayoutParams) categoryGv.getLayoutParams();
        int gvHeight = ResourceUtil.getDimenPx(getActivity(), R.dimen.gen_top_height) * gvRows + (gvRows - 1) * ResourceUtil.getDimenPx(getActivity(), R.dimen.main_sell_ctg_gv_space);
        gvLp.height = gvHeight;
        categoryGv.setLayoutParams(gvLp);
    }

    private void showNotice(String text, int color) {
        noticeTv.setText(text);
        noticeTv.setTextColor(color);
    }

    /**
     * 展示AI结果的推荐商品
     */
    private void showRecommendations() {
        // Each logTiming call measures from the previous checkpoint, so this figure covers the
        // recognition that just ended.
        logTiming("智能推荐耗时");
        if (isActive()) {
            // The query and the adapter swap are posted to the UI thread through okBtn, because
            // recognition callbacks arrive on other threads.
            okBtn.post(new Runnable() {
                @Override
                public void run() {
                    logTiming("getActivity().runOnUiThread 耗时");
                    if (ListUtil.isNotEmpty(candidateCategories)) {
                        // Two strings are built from the same candidates. barcodeOrderSet quotes
                        // each barcode for the IN filter. barcodeSet joins them inside one
                        // literal, so INSTR gives each row's position in candidate order. Example:
                        // ["6901", "42"] gives IN ('6901','42') and INSTR('6901,42',
                        // product.barcode), which ranks 6901 at 1 and 42 at 6. A single quote
                        // inside a barcode is doubled, so O'K becomes O''K.
                        StringBuffer barcodeSet = new StringBuffer();
                        StringBuffer barcodeOrderSet = new StringBuffer();
                        barcodeSet.append("'");
                        for (String barcode : candidateCategories) {
                            // 单引号转义，避免拼接SQL出错
                            String quotedBarcode = String.valueOf(barcode).replace("'", "''");
                            barcodeOrderSet.append("'");
                            barcodeOrderSet.append(quotedBarcode);
                            barcodeOrderSet.append("',");
                            barcodeSet.append(quotedBarcode);
                            barcodeSet.append(",");
                        }
                        // Removes the trailing comma left by the loop before the closing quote is
                        // added.
                        if (barcodeSet.length() > 0) {
                            barcodeSet.deleteCharAt(barcodeSet.length() - 1);
                        }
                        barcodeSet.append("'");
                        if (barcodeOrderSet.length() > 0) {
                            barcodeOrderSet.deleteCharAt(barcodeOrderSet.length() - 1);
                        }
                        String commonBarcode = "product.barcode IN (" + barcodeOrderSet + ") AND ";
                        String commonOrderBy = "INSTR(" + barcodeSet + ",product.barcode)";
                        Logger2.debug("jcs---->common Barcode = " + commonBarcode);
                        Logger2.debug("jcs---->common orderBy = " + commonOrderBy);
                        closeRecommendCursor();
                        // The old recommendation cursor is closed first, and the new adapter uses
                        // a fixed show mode of 1 instead of AppSettings.productShowMode.
                        recommendCursor = ProductDao.getInstance().queryCursorWithSort(
                                "",
                                0,
                                commonBarcode,
                                commonOrderBy,
                                0, RamStatic.session.mode);
                        ProductCursorAdapter productCursorAdapter = new ProductCursorAdapter(
                                getActivity(),
                                recommendCursor,
                                1,
                                productSelectListener,
                                false
                        );
                        recommend_product_rv.setAdapter(productCursorAdapter);
                        recommend_title_tv.setVisibility(View.VISIBLE);
                        logTiming("智能推荐展示耗时");
                    }
                    // Loading is hidden even when there are no candidates; in that case the list
                    // and its title are left as they were.
                    hideLoading();
                }
            });
        } else {
            // While inactive, the runnable still goes onto the queue, but it hides the loading
            // indicator only if the fragment is active again when it runs.
            okBtn.post(new Runnable() {
                @Override
                public void run() {
                    if (isActive()) {
                        hideLoading();
                    }
                }
            });
        }
    }

    /**
     * 展示分类商品
     */
    private void showCategoryProducts(SdkCategoryOption categoryOption) {
        // The old list is cleared and its cursor closed before any new query is made. Uid -996
        // loads products by tag, using the category's parentUid as the key. A category uid of 0
        // does not load anything itself: it clicks grid position 0, which goes through the grid
        // listener and returns here with the first option, so this call returns before building an
        // adapter. When SdkCategory is null, productCursor stays null and the adapter is built
        // over it.
        logTiming("开始加载分类商品");
        clearProductList();
        currentCategoryOption = categoryOption;
        if (categoryOption.getSdkCategory() != null && categoryOption.getSdkCategory().getUid() == -996) {
            productCursor = ProductDao.getInstance().queryByTag(categoryOption.getSdkCategory().getParentUid());
        } else {
            if (categoryOption.getCategoryUid() == 0) {
                currentCategoryOption = categoryOptions.get(0);
                if (categoryGv != null) {
                    categoryGv.performItemClick(null, 0, 0);
                }
                return;
            } else {
                if (categoryOption.getSdkCategory() != null) {
                    loadCategoryProductCursor();
                }
            }
        }
        productAdapter = new ProductCursorAdapter(getActivity(), productCursor, AppSettings.productShowMode, productSelectListener, false);
        // Show mode 2 needs image sizes computed from the list's measured width before the adapter
        // binds rows.
        if (AppSettings.productShowMode == 2) {
            productAdapter.computeImageSize(productRv.getMeasuredWidth());
        }
        if (productRv != null) {
            productRv.setAdapter(productAdapter);
        }
        logTiming("加载分类商品完成");
    }

    /**
     * Logs the milliseconds since the previous call and resets the reference point. onViewCreated
     * seeds lastTickMillis, so the first figure measures from page start.
     */
    private void logTiming(String event) {
        Logger2.debug("jcs---->" + event + ":" + (System.currentTimeMillis() - lastTickMillis));
        lastTickMillis = System.currentTimeMillis();
    }

    /**
     * Filler cell for the top category grid. Cells are compared against it by identity, so its
     * content does not matter.
     */
    public final SdkCategoryOption placeholderOption = new SdkCategoryOption();

    /**
     * rootView is the tapped grid cell, found from its visible position; a cell that is not
     * currently on screen yields null and no popup. The popup grid uses at most five columns.
     */
    private void showSubcategoryPopup(final View rootView, final int position, final SdkCategoryOption categoryOption, final List<SdkCategoryOption> subcategoryOptions) {
        if (rootView == null) {
            return;
        }
        View childView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_subcategory, null);
        // The content is measured before being shown so the arrow's measured width and height are
        // non-zero for the offset calculations below.
        childView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ImageView arrowIv = childView.findViewById(R.id.arrow_iv);
        GridView gridView = childView.findViewById(R.id.subcategory_gv);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position2, long id) {
                // Filler cells lie past the end of the child list, so tapping them neither closes
                // the popup nor changes the selection.
                if (position2 >= subcategoryOptions.size() || subcategoryOptions.get(position2) == emptyOption) {
                    return;
                }
                subcategoryPopup.dismiss();
                categoryAdapter.setSelectedIndex(position);
                final SdkCategoryOption nextCategoryOption = subcategoryOptions.get(position2);
                List<SdkCategoryOption> nextSubcategoryOptions = RamStatic.customerCategoriesByUid.get(nextCategoryOption.getCategoryUid());
                if (ListUtil.isNotEmpty(nextSubcategoryOptions)) {
                    showSubcategoryPopup(rootView, position, nextCategoryOption, nextSubcategoryOptions);
                }
                String subcategoryName = nextCategoryOption.geteShopDisplayName();
                if (StringUtil2.isEmpty(subcategoryName)) {
                    subcategoryName = nextCategoryOption.getSdkCategory().getName();
                }
                StringBuilder nameBuilder = new StringBuilder(subcategoryName);
                SdkCategoryOption tempCategoryOption = nextCategoryOption;
                while (tempCategoryOption.getParentCategoryOption() != null) {
                    String parentName = tempCategoryOption.getParentCategoryOption().geteShopDisplayName();
                    if (StringUtil2.isEmpty(parentName)) {
                        parentName = tempCategoryOption.getParentCategoryOption().getSdkCategory().getName();
                    }
                    nameBuilder.insert(0, parentName + " > ");
                    tempCategoryOption = tempCategoryOption.getParentCategoryOption();
                }
                subcategoryTv.setText(nameBuilder.toString());
                subcategoryLl.setVisibility(View.VISIBLE);
                subcategoryDv.setVisibility(View.VISIBLE);
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        showCategoryProducts(nextCategoryOption);
                    }
                });
            }
        });
        gridView.setDrawSelectorOnTop(true);
        int subcategorySpanCount = subcategoryOptions.size() < 5 ? subcategoryOptions.size() : 5;
        Logger2.debug("column = " + subcategorySpanCount);
        gridView.setNumColumns(subcategorySpanCount);
        int[] rootViewXY = {(int) rootView.getX(), (int) rootView.getY()};
        Logger2.debug("rootViewXY = " + rootViewXY[0] + ", " + rootViewXY[1]);
        // 展示分类的行数
        int rows = subcategoryOptions.size() / subcategorySpanCount + (subcategoryOptions.size() % subcategorySpanCount == 0 ? 0 : 1);
        // A copy of the child list gets filler items appended, so the last row lines up; for
        // example 7 children in 5 columns gains 3 fillers.
        final List<SdkCategoryOption> paddedOptions = new ArrayList<>(subcategoryOptions);
        // Padding is added only when there is more than one row; a single row already uses exactly
        // as many columns as there are children.
        if (rows > 1) {
            // 不足的补空白
            int spaceCnt = subcategoryOptions.size() % subcategorySpanCount;
            if (spaceCnt > 0) {
                spaceCnt = subcategorySpanCount - spaceCnt;
                for (int i = 0; i < spaceCnt; i++) {
                    paddedOptions.add(emptyOption);
                }
            }
        }
        // Each column is 120 dp wide, so five columns at density 1 give a 600 px grid.
        int gridViewWidth = ResourceUtil.dipToPixels(120) * subcategorySpanCount;
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        layoutParams.width = gridViewWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        gridView.setLayoutParams(layoutParams);
        // 使 gridview 尽可能居中
        int marginLeft = rootView.getWidth() / 2 - gridViewWidth / 2;
        // The popup is centred under the cell, then pushed inward to stay 20 px clear of either
        // edge of the category grid. Example: cell x=40, width 100 and popup width 600 give
        // marginLeft 50-300=-250 and leftSide -210. That is below 20, so marginLeft grows by 230
        // to -20, and the popup starts at x=20.
        float leftSide = rootViewXY[0] + rootView.getWidth() / 2 - gridViewWidth / 2;
        if (leftSide < 20) { // 如果向左对齐，会顶出边框
            marginLeft += 20 - leftSide;
        }
        float rightSide = rootViewXY[0] + rootView.getWidth() / 2 + gridViewWidth / 2;
        if (rightSide > categoryGv.getWidth() - 20) { // 如果向右对齐，会顶出边框
            marginLeft -= rightSide - (categoryGv.getWidth() - 20);
        }
        Logger2.debug("marginLeft = " + marginLeft);
        app.adapter.CategoryAdapter subcategoryAdapter = new app.adapter.CategoryAdapter(getActivity(), paddedOptions);
        gridView.setAdapter(subcategoryAdapter);
        subcategoryPopup = new CustomPopupWindow(childView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams arrowIvParams = (LinearLayout.LayoutParams) arrowIv.getLayoutParams();
        if (arrowIvParams == null) {
            arrowIvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The arrow is moved to point at the cell centre, in popup coordinates. Continuing the
        // example, layoutLeft is 40-20=20, so leftMargin is 40+50-20 minus half the arrow width,
        // which is 70 minus half the arrow width.
        int layoutLeft = (int) rootView.getX() + marginLeft;
        Logger2.debug("layoutLeft = " + layoutLeft);
        // 调整箭头偏移量
        arrowIvParams.leftMargin = (int) rootView.getX() + rootView.getWidth() / 2 - layoutLeft - arrowIv.getMeasuredWidth() / 2;
        Logger2.debug("arrowIvParams.leftMargin = " + arrowIvParams.leftMargin);
        arrowIv.setLayoutParams(arrowIvParams);
        subcategoryPopup.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)));
        subcategoryPopup.setOutsideTouchable(true);
        // The negative vertical offset lifts the popup by the arrow's height so the arrow overlaps
        // the bottom of the anchor cell; the transparent background together with outside touch
        // lets a tap elsewhere dismiss it.
        subcategoryPopup.showAsDropDown(rootView, marginLeft, -arrowIv.getMeasuredHeight());
    }

    /**
     * Adds the same margin on all four sides, so neighbouring items are separated by twice the
     * dimension and the outer edges by one.
     */
    private class GridSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int spaceSize = getDimenPx(R.dimen.sell_product_margin);
            outRect.left = spaceSize;
            outRect.right = spaceSize;
            outRect.top = spaceSize;
            outRect.bottom = spaceSize;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }

    /**
     * Adapter for the top category grid. It keeps a single selected index and marks that cell as
     * activated; -1 means nothing is selected.
     */
    private class CategoryAdapter extends BaseAdapter {
        private int selectedIndex = -1;
        private List<SdkCategoryOption> categoryOptionList;
        private Context context;

        public CategoryAdapter(Context context, List<SdkCategoryOption> categoryOptionList) {
            this(context, categoryOptionList, categorySpanCount);
        }

        /**
         * Pads the caller's list in place, not a copy, so categoryOptions itself gains the
         * placeholders. Example: 8 options with 6 columns leave a remainder of 2, so 4
         * placeholders are added, making 12. An empty list gets one full row of placeholders from
         * the second loop instead, because its remainder is 0.
         */
        public CategoryAdapter(Context context, List<SdkCategoryOption> categoryOptionList2, int spanCount) {
            //行数不满的，需要补空item。使它能够对齐
            int remainder = categoryOptionList2.size() % spanCount;
            int spaceCnt = spanCount - remainder;
            Logger2.debug("spaceCnt = " + spaceCnt);
            if (remainder > 0) {
                for (int i = 0; i < spaceCnt; i++) {
                    categoryOptionList2.add(placeholderOption);
                }
            }
            if (!ListUtil.isNotEmpty(categoryOptionList2)) {
                for (int i = 0; i < spanCount; i++) {
                    categoryOptionList2.add(placeholderOption); // 凑齐一行
                }
            }
            this.context = context;
            this.categoryOptionList = categoryOptionList2;
        }

        /**
         * Skips the refresh when the index is unchanged; clearing it to -1 first is what makes a
         * later select of the same row redraw.
         */
        public void setSelectedIndex(int position) {
            if (position != this.selectedIndex) { // 不重复状态
                this.selectedIndex = position;
                notifyDataSetChanged();
            }
        }

        public int getCount() {
            return categoryOptionList.size();
        }

        public Object getItem(int position) {
            return categoryOptionList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Views and holders are reused. A row is rebound only when its holder was last bound to a
         * different option object, but the activated state is set on every call because the
         * selection can change without the data changing.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_category, parent, false);
            }
            CategoryViewHolder holder = (CategoryViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new CategoryViewHolder(convertView);
            }
            SdkCategoryOption currentCategoryOption = categoryOptionList.get(position);
            if (holder.boundOption == null || holder.boundOption != currentCategoryOption) {
                holder.bind(currentCategoryOption);
                convertView.setTag(holder);
            }
            if (position != selectedIndex) {
                convertView.setActivated(false);
            } else {
                convertView.setActivated(true);
            }
            return convertView;
        }

        class CategoryViewHolder {
            TextView nameTv;
            TextView hasSubcategoriesTv;
            ImageView addCategoryIv;
            View itemView;
            SdkCategoryOption boundOption;

            public CategoryViewHolder(View itemView) {
                this.itemView = itemView;
                nameTv = itemView.findViewById(R.id.name_tv);
                hasSubcategoriesTv = itemView.findViewById(R.id.has_subcategories_tv);
                addCategoryIv = itemView.findViewById(R.id.add_category_iv);
            }

            /**
             * Placeholder cells get an empty name and a hidden child marker. Real cells fall back
             * from the display name to the category name, and show the marker only when
             * RamStatic.customerCategoriesByUid lists children for their uid.
             */
            public void bind(final SdkCategoryOption categoryOption) {
                nameTv.setVisibility(View.VISIBLE);
                hasSubcategoriesTv.setVisibility(View.VISIBLE);
                addCategoryIv.setVisibility(View.GONE);
                if (categoryOption == placeholderOption) { //占位item
                    nameTv.setText("");
                    hasSubcategoriesTv.setVisibility(View.INVISIBLE);
                } else {
                    String subcategoryName = categoryOption.geteShopDisplayName();
                    if (StringUtil2.isEmpty(subcategoryName)) { // 无展示名称时使用分类名称
                        subcategoryName = categoryOption.getSdkCategory().getName();
                    }
                    nameTv.setText(subcategoryName);
                    long categoryUid = categoryOption.getSdkCategory().getUid();
                    List<SdkCategoryOption> subcategoryOptions = RamStatic.customerCategoriesByUid.get(categoryUid);
                    if (subcategoryOptions != null && subcategoryOptions.size() > 0) {
                        hasSubcategoriesTv.setVisibility(View.VISIBLE);
                    } else {
                        hasSubcategoriesTv.setVisibility(View.INVISIBLE);
                    }
                }
                boundOption = categoryOption;
            }
        }
    }

    /**
     * Static filler for the subcategory popup grid, with an empty display name; the popup click
     * handler ignores it by identity.
     */
    public static final SdkCategoryOption emptyOption = new SdkCategoryOption(); // 占位对象

    static {
        emptyOption.seteShopDisplayName("");
    }

    public static AiLearningFragment newInstance() {
        return new AiLearningFragment();
    }

    /**
     * Otto may call this on the thread that posted the event, so the bitmap decode, preview update
     * and detection start are moved to the UI thread. Only event type 4 is handled, and only while
     * the fragment is active and attached.
     */
    @Subscribe
    public void onAiWeightEvent(AiWeightEvent event) {
        if (event.getType() == 4) {
            if (isActive() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photoBitmap = BitmapFactory.decodeFile(AiImageManager.photoResizePath);
                        img.setBackground(new BitmapDrawable(getResources(), photoBitmap));
                        logTiming("展示图片耗时");
                        detectFromPhoto();
                    }
                });
            }
        }
    }

    /**
     * The product listener maps both add and change events to onProductChosen, while removals and
     * clears are ignored. Both product lists use three-column grids with the same spacing
     * decoration.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_learning, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        AppLogger.getInstance().logMessage("打开学习页面");
        productSelectListener = new ProductIdActionListener() {
            @Override
            public void onSelectionCleared() {
            }

            @Override
            public void onItemAdded(long productUid) {
                onProductChosen(productUid);
            }

            @Override
            public void onItemRemoved(long uid) {
            }

            @Override
            public void onItemChanged(long uid) {
                onProductChosen(uid);
            }
        };
        // 设置RecyclerView的布局管理器
        productRv.setLayoutManager(new NpaGridLayoutManager(getActivity(), productSpanCount));
        productRv.setHasFixedSize(false);
        productRv.addItemDecoration(new GridSpaceDecoration());
        // 推荐商品展示
        recommend_product_rv.setLayoutManager(new NpaGridLayoutManager(getActivity(), 3));
        recommend_product_rv.setHasFixedSize(false);
        recommend_product_rv.addItemDecoration(new GridSpaceDecoration());
        // 分类点击
        categoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no options, the current category is cleared. A null option or one without
                // an SdkCategory stops here. Placeholder cells do nothing. For a category with
                // children, the popup is opened on the visible child view: a first visible
                // position of 6 and a tapped position of 8 give child index 2. The category is
                // selected in either case.
                if (categoryOptions.size() == 0) {
                    currentCategoryOption = null;
                } else {
                    SdkCategoryOption allProductsCategoryOption = categoryOptions.get(position);
                    if (allProductsCategoryOption == null || allProductsCategoryOption.getSdkCategory() == null) {
                        currentCategoryOption = null;
                        return;
                    }
                    if (categoryOptions.get(position) != placeholderOption) {
                        List<SdkCategoryOption> subcategoryOptions = RamStatic.customerCategoriesByUid.get(allProductsCategoryOption.getSdkCategory().getUid());
                        if (ListUtil.isNotEmpty(subcategoryOptions)) {
                            Logger2.debug("showSubcategoryPop");
                            GridView gridView = categoryGv;
                            final View childView = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
                            showSubcategoryPopup(childView, position, allProductsCategoryOption, subcategoryOptions);
                        }
                        selectCategory(position, allProductsCategoryOption);
                    }
                }
            }
        });

        // 设置TextWatcher监听EditText的文本变化
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit first closes the current product cursor, so each keystroke replaces
                // the list.
                closeProductCursor();
                String keyword = searchEt.getText().toString();
                if (StringUtil2.isNotEmpty(keyword)) {
                    clearIb.setVisibility(View.VISIBLE);
                    categoryGv.setVisibility(View.GONE);
                    // A non-empty keyword hides the category grid and shows keyword results in the
                    // product list.
                    productCursor = ProductDao.getInstance().queryCursorByKeyword(
                            keyword,
                            false,
                            0,
                            35,
                            RamStatic.session.mode
                    );
                    productAdapter = new ProductCursorAdapter(
                            getActivity(),
                            productCursor,
                            AppSettings.productShowMode,
                            productSelectListener,
                            false
                    );

                    if (AppSettings.productShowMode == 2) {
                        productAdapter.computeImageSize(productRv.getMeasuredWidth());
                    }
                    if (productRv != null) {
                        productRv.setAdapter(productAdapter);
                    }
                } else {
                    clearIb.setVisibility(View.INVISIBLE);
                    // Clearing the selection first means the simulated click on position 0
                    // registers as a change and redraws the highlight; the grid is then shown
                    // again.
                    categoryAdapter.setSelectedIndex(-1);
                    if (categoryGv != null) {
                        categoryGv.performItemClick(null, 0, 0);
                    }
                    categoryGv.setVisibility(View.VISIBLE);
                }
            }
        });

        // The continuous-learning toggle appears only in weight-supported modes, and its stored
        // setting is restored here.
        if (AiImageManager.isWeightSupportedMode()) {
            continuous_learning_ll.setVisibility(View.VISIBLE);
            continuous_learning_ll.setActivated(settings.AppSettings.isContinuousLearning());
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both cursors are released when the view goes away, since this fragment owns them.
        closeProductCursor();
        closeRecommendCursor();
        AppLogger.getInstance().logMessage("退出学习页面");
    }

    /**
     * When set to 1, learnOffline appends "#10" to every barcode it sends to the food-bake
     * learner.
     */
    public int learningMode = 0;

    /**
     * 本地学习
     */
    private void learnOffline() {
        // Uses the first recognizer present, in this order: food-bake, fresh v4, retail. Each
        // learn call runs on the calling thread, and a return value of 1 is the only one treated
        // as success; any other value is turned into a message through that recognizer's error
        // lookup.
        AiRecognitionManager recognitionManager = AiRecognitionManager.INSTANCE;
        if (recognitionManager.getFoodBakeRecognition() != null) {
            // Food-bake learning reuses the boxes from the last recognition and sends one barcode
            // per box, all of them the selected product's.
            if (ListUtil.isNotEmpty(recBoxes)) {
                showLoadingMessageRes(R.string.loading_learning);
                // 创建 ArrayList<int[]>
                ArrayList<int[]> recBoxes2 = new ArrayList<>(recBoxes.size());
                ArrayList<String> barcodes = new ArrayList<>(recBoxes.size());
                for (RecBox recBox : recBoxes) {
                    recBoxes2.add(recBox.box);
                    String barcode = selectedProduct.getBarcode();
                    if (learningMode == 1) {
                        barcode += "#10";
                    }
                    barcodes.add(barcode);
                }
                AiRecognitionManager recognitionManager2 = AiRecognitionManager.INSTANCE;
                int ret = recognitionManager2.getFoodBakeRecognition().learnOffline(photoBitmap, recBoxes2, barcodes);
                Logger2.debug("jcs----->learnOffline ret = " + ret);
                if (ret == 1) {
                    onLearnSuccess(false);
                } else {
                    onLearnError(recognitionManager2.getFoodBakeRecognition().getErrorMessage(ret));
                }
            } else {
                showToastRes(R.string.item_not_detected_please_rearrange_it);
            }
        } else if (recognitionManager.getFreshV4Recognition() != null) {
            // Fresh v4 learning accepts only counting or weighing products, unless check mode is
            // on.
            if (!(selectedProduct.isCountingOrWeighting() || AiImageManager.isCheckMode())) {
                showToastRes(R.string.only_weight_count_product_is_allowed);
            } else {
                int ret = recognitionManager.getFreshV4Recognition().learnOnline(photoBitmap, selectedProduct.getBarcode());
                Logger2.debug("jcs----->learnOffline ret = " + ret);
                if (ret == 1) {
                    onLearnSuccess(false);
                } else {
                    onLearnError(recognitionManager.getFreshV4Recognition().getErrorMessage(ret));
                }
            }
        } else if (recognitionManager.getRetailRecognition() != null) {
            int ret = recognitionManager.getRetailRecognition().learn(photoBitmap, selectedProduct.getBarcode());
            Logger2.debug("jcs----->learnOffline ret = " + ret);
            if (ret == 1) {
                onLearnSuccess(false);
            } else {
                onLearnError(com.pospalai.AIRecognizer.getErrorMsg(ret));
            }
        } else {
            showToastRes(R.string.module_is_not_initialized);
        }
    }

    /**
     * 云端学习
     */
    private void learnByCloud() {
        // Sends the barcode and the JPEG photo to the USB client's register call. On success it
        // uploads the returned registration together with the photo, and only that upload's
        // success counts as learned. A null response just hides the loading indicator, with no
        // message.
        showLoadingMessageRes(R.string.loading_learning);
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            CalcRodsUsbClient.getInstance().register(selectedProduct.getBarcode(), baos.toByteArray(), new CalcRodsUsbClient.ResponseCallback() {
                @Override
                public void success(final AiRespondData respondData) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (respondData != null) {
                                AiRegisterManager.uploadRegister(
                                        (AiRegister) (respondData.getResult()),
                                        photoBitmap,
                                        new ResultCallback() {
                                            @Override
                                            public void success() {
                                                onLearnSuccess(false);
                                            }

                                            @Override
                                            public void error(final String error) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideLoading();
                                                        SpeechPlayer.playSoundEffect(
                                                                getActivity(),
                                                                R.raw.learned_error
                                                        );
                                                        // The upload error toast is this fixed text followed
                                                        // by the error string.
                                                        showToast(
                                                                "2131889321" + error
                                                        );
                                                    }
                                                });
                                            }
                                        }
                                );
                            } else {
                                hideLoading();
                            }
                        }
                    });
                }

                @Override
                public void error(final String error) {
                    // Failures from the USB register call go through onLearnError, which switches
                    // to the UI thread itself.
                    onLearnError(error);
                }
            });
            baos.close();
        } catch (final IOException e) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showToast(e.toString());
                }
            });
        }
    }

    /**
     * 特征提取学习
     */
    private void learnByFeature() {
        // Only counting or weighing products can be learned through the retail recognizer. A
        // feature buffer is sized by that recognizer, filled by extractFeature and Base64-encoded
        // without line breaks; the extract return value is only logged, so the buffer is encoded
        // whatever it returned.
        AiRecognitionManager recognitionManager = AiRecognitionManager.INSTANCE;
        if (recognitionManager.getRetailRecognition() != null) {
            if (!(selectedProduct.isCountingOrWeighting())) {
                showToastRes(R.string.only_weight_count_product_is_allowed);
            } else {
                showLoadingMessageRes(R.string.loading_learning);
                byte[] feature = new byte[recognitionManager.getRetailRecognition().getByteFeatureLength()];
                Logger2.debug("jcs----->getByteFeatureLength = " + recognitionManager.getRetailRecognition().getByteFeatureLength());
                Logger2.debug("jcs----->extractFeature ret = " + recognitionManager.getRetailRecognition().extractFeature(photoBitmap, feature));
                final String featureBase64 = Base64.encodeToString(feature, Base64.NO_WRAP);
                final String imageId = AiImageSync.buildImageId(selectedProduct.getBarcode());
                // The photo is saved and uploaded first, then the feature is uploaded under the
                // same image id.
                AiImageSync.saveAndUploadImage(imageId, photoBitmap, new ResultCallback() {
                    @Override
                    public void success() {
                        // When the permission check is off, permission counts as granted. "1"
                        // marks a study upload followed by a sync; "2" marks collection only,
                        // which reports success as collected.
                        boolean retailStudyPermission = AppSettings.checkRetailStudyPermission ? AppSettings.retailStudyPermission : true;
                        Logger2.debug("jcs----->retailStudyPermission = " + retailStudyPermission);
                        AiImageSync.uploadAiImage(imageId, retailStudyPermission ? "1" : "2", featureBase64, new ResultCallback() {
                            @Override
                            public void success() {
                                if (retailStudyPermission) {
                                    AiImageSync.startSync(new ResultCallback() {
                                        @Override
                                        public void success() {
                                            onLearnSuccess(false);
                                        }

                                        @Override
                                        public void error(String error) {
                                            onLearnError(error);
                                        }
                                    });
                                } else { // 无学习权限，仅采集
                                    onLearnSuccess(true);
                                }
                            }

                            @Override
                            public void error(String error) {
                                hideLoading();
                                showToast(error);
                            }
                        });
                    }

                    @Override
                    public void error(String error) {
                        hideLoading();
                        showToast(error);
                    }
                });
            }
        } else {
            showToastRes(R.string.module_is_not_initialized);
        }
    }

    @OnClick({R.id.to_shoot_ll, R.id.cancel_btn, R.id.ok_btn, R.id.clear_ib, R.id.go_list, R.id.continuous_learning_ll})
    public void onViewClicked(View view) {
        // Repeated rapid taps are dropped before any button is handled.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.to_shoot_ll:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // After the photo is triggered, the ok button is re-enabled if a product is still
                // chosen, because continuous learning disables it after each result.
                takePhoto();
                if (selectedProduct != null) {
                    showNotice(getString(R.string.has_chosen, selectedProduct.getName()), getResources().getColor(R.color.themeRed));
                    okBtn.setEnabled(true);
                }
                break;
            case R.id.cancel_btn:
                dispatchActivityResult(Activity.RESULT_CANCELED, null);
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                if (selectedProduct == null) {
                    showToastRes(R.string.please_select_the_product_first);
                    return;
                }
                if (photoBitmap == null) {
                    showToastRes(R.string.please_shoot_first);
                    return;
                }
                // Learning path order: retail mode uses features, any other AI mode learns
                // offline, and the rest use the USB stick. For the USB stick, collection mode
                // applies when collection is enabled without study permission; otherwise the cloud
                // path is used. A disconnected stick shows a toast and triggers a reconnect.
                if (AiImageManager.isRetailMode()) {
                    learnByFeature();
                } else if (AiImageManager.isAnyAiMode()) {
                    learnOffline();
                } else {
                    if (CalcRodsUsbClient.getInstance().isConnected()) {
                        if (AppSettings.aiCollectEnabled && !AppSettings.retailStudyPermission) {
                            uploadForDetection();
                        } else {
                            learnByCloud();
                        }
                    } else {
                        showToast("usb计算棒已被拔出，请先连接计算棒");
                        CalcRodsUsbClient.getInstance().connect(null);
                    }
                }

                break;
            case R.id.clear_ib:
                // Emptying the field fires the search watcher's empty branch, which restores the
                // category grid and reloads the first category.
                searchEt.setText("");
                break;
            case R.id.go_list:
                AiLearnedListFragment aiLearnedListFragment = AiLearnedListFragment.newInstance();
                ((BaseActivity) getActivity()).pushFragment(aiLearnedListFragment, false);
                break;
            case R.id.continuous_learning_ll:
                // The toggle state is saved immediately, so later visits start with the same
                // choice.
                continuous_learning_ll.setActivated(!continuous_learning_ll.isActivated());
                settings.AppSettings.setContinuousLearning(continuous_learning_ll.isActivated());
                break;
        }
    }

    /**
     * 学习失败回调
     */
    private void onLearnError(final String error) {
        // In continuous mode a failure also resets for the next photo instead of closing the page;
        // otherwise the photo and product stay in place so the user can retry.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showToast(error);
                if (continuous_learning_ll.isActivated() && continuous_learning_ll.getVisibility() == View.VISIBLE) {
                    finishOrContinueLearning();
                }
            }
        });
    }

    /**
     * 学习成功回调，处理页面等
     */
    private void onLearnSuccess(final boolean isCollect) {
        // Collection and study results show different messages, and only study plays the success
        // sound. The learned barcode is stored in the static lastBarcode, so the next recognition
        // lists it first. selectedProduct must still be set when this runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (isCollect) {
                    showToastRes(R.string.collect_success);
                } else {
                    showToastRes(R.string.study_success);
                    SpeechPlayer.playSoundEffect(getActivity(), R.raw.learned_success);
                }
                lastBarcode = selectedProduct.getBarcode();
                finishOrContinueLearning();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The 100 ms delay lets the layout settle first, so imgContentRl and the screen-based
        // sizes below have real widths.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    lastTickMillis = System.currentTimeMillis();
                    SpeechPlayer.playSoundEffect(getActivity(), R.raw.please_select_product);

                    showLoading();
                    ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            final List<SdkCategoryOption> allProductCategoryOption = new ArrayList<>(1);
                            if (initialParentUid != -1) {
                                // Shows only the direct children of initialParentUid; otherwise
                                // the session categories are loaded and
                                // RamStatic.customerCategories is read below.
                                List<SdkCategory> categoryList = CategoryDao.getInstance().queryCategoriesWhere("parentUid=?", new String[]{"" + initialParentUid});
                                if (ListUtil.isNotEmpty(categoryList)) {
                                    for (SdkCategory sdkCategory : categoryList) {
                                        allProductCategoryOption.add(CategoryDao.toCategoryOption(sdkCategory));
                                    }
                                }
                            } else {
                                RamStatic.session.loadCategories(true, 0L);
                            }
                            logTiming("加载分类耗时");
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    int width = imgContentRl.getWidth();
                                    // Gives the preview a 4:3 shape from its current width, so a
                                    // width of 800 gives a height of 600.
                                    int height = (int) (width / 1.3333334f);
                                    Logger2.debug("jcs---->width = " + width + "   height = " + height);
                                    imgContentRl.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                                    Point displayResolution = ClickGuard.getScreenSize(getActivity());
                                    int categoryWidth = getDimenPx(R.dimen.main_left_width);
                                    // Category columns share the screen width left after the side
                                    // panel. Example: 1920 minus 240 is 1680, divided by 6 gives
                                    // 280 px per column.
                                    int columnWidth = (displayResolution.x - categoryWidth) / categorySpanCount;
                                    categoryGv.setNumColumns(categorySpanCount);
                                    categoryGv.setColumnWidth(columnWidth);
                                    categoryOptions.clear();
                                    if (ListUtil.isNotEmpty(allProductCategoryOption)) {
                                        categoryOptions = allProductCategoryOption;
                                        search_ll.setVisibility(View.GONE);
                                    } else {
                                        // With no child list, every customer category is used
                                        // except uids -998 and -997.
                                        for (SdkCategoryOption categoryOption : RamStatic.customerCategories) {
                                            SdkCategory sdkCategory = categoryOption.getSdkCategory();
                                            if (sdkCategory != null && (sdkCategory.getUid() == -998 || sdkCategory.getUid() == -997)) {
                                                // 跳过特殊分类
                                                continue;
                                            }
                                            categoryOptions.add(categoryOption);
                                        }
                                    }
                                    // The adapter pads categoryOptions before the height is
                                    // computed, so the height counts full rows; the first photo is
                                    // taken only once the grid is ready.
                                    categoryAdapter = new CategoryAdapter(getActivity(), categoryOptions);
                                    updateCategoryGridHeight();
                                    categoryGv.setAdapter(categoryAdapter);
                                    categoryGv.setDrawSelectorOnTop(true);
                                    logTiming("显示商品耗时");
                                    takePhoto();
                                }
                            });
                        }
                    });
                }
            }
        }, 100);

    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as handled, so the page is left only through the cancel or ok
        // flows, which call onBackPressed themselves.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }
}
