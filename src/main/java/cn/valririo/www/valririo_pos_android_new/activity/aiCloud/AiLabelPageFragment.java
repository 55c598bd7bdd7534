/*
 * Walks the user through labeling a folder of captured JPEG images one at a time. A background
 * thread lists the folder, the handler sizes the display area and shows the first file, and
 * showImage turns that file's underscore-separated name into product boxes on the AiDragView. The
 * user then adds, clears or skips boxes; confirming writes a Pascal VOC–style XML annotation
 * beside the image and uploads it (plus the image itself for a new collection) through
 * AiImageManager. A successful upload or a skip goes through finishImage, which deletes the local
 * JPEG, bumps the done count and relists the folder, so index 0 of imageFiles is treated as the
 * current image. When a listing comes back empty, the fragment returns RESULT_OK and closes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.PopupWindowCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.AiLabelData;
import cn.valririo.www.mo.AiLabelProduct;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import app.beldavo.AiImageManager;
import app.config.RamStatic;
import app.flags.ProductLabelAdapter;
import app.ui.ResourceUtil;
import log.Logger2;
import app.db.ProductDao;

import org.xmlpull.v1.XmlSerializer;

public class AiLabelPageFragment extends BaseFragment {
    /**
     * Replaced in onCreateView by the folder passed to newInstance; this default only holds until
     * then. Listing, annotation and discard files all resolve against it.
     */
    private String localFilePath = AiImageManager.collectPath;
    /**
     * Set by showImage from the last filename segment and cut to its first 8 characters. It is the
     * remote folder name for non-new uploads and discard markers, so it must belong to the image
     * currently shown.
     */
    private String dateTimeStr;  //图片采集时间
    /**
     * True when the folder equals AiImageManager.newLabelPath. It switches uploads to the
     * newCollect path with today's date, adds an image upload, and suppresses discard markers on
     * skip.
     */
    private boolean isNewCollect = false;  //是否新标注
    /**
     * Reassigned wholesale by each background listing; index 0 is the image being labeled, and
     * finishImage removes it after deleting it from disk.
     */
    private List<File> imageFiles = new ArrayList<>();  // 图片路径
    /**
     * Products whose barcodes appear in the current filename, refilled by showImage. It also backs
     * the add-product popup, so the popup only offers these.
     */
    private List<SdkProduct> products = new ArrayList<>();
    private ProductLabelAdapter productAdapter;  // 商品适配器、
    // 图片宽高
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Incremented once per finishImage, whether by skip or by successful upload, and shown as the
     * numerator of the progress label.
     */
    private int doneCount = 0;  // 标注完成数量
    /**
     * Only raised to the folder size and not lowered, so it keeps the original count while files
     * are deleted: with 10 files and 3 finished the label reads 3/10 while the listing holds 7.
     */
    private int totalCount = 0;  // 已采集数量
    /**
     * The no-argument constructor binds to the looper of the thread that constructs the fragment,
     * and listing threads post here so UI work runs on that thread. Both messages first recompute
     * the display size; then 111 shows imageFiles.get(0) and 222 ends the session.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hidden before the isActive check, so the loading indicator started in loadImageFiles
            // is dismissed even when the message arrives after the fragment stops being active.
            hideLoading();
            if (!isActive()) {
                return;
            }

            float widthPixels = ClickGuard.getScreenWidth(getActivity());
            float heightPixels = ClickGuard.getScreenHeight(getActivity());
            float dragViewHeight = aiDragview.getHeight();
            // The first branch applies unless the screen is compact and its height-to-width ratio
            // is below 11/16. A compact 1280x800 screen gives 800*16/1280 = 10 and takes the
            // 78%-width branch, while 1024x768 gives 12 and uses the full-area fit.
            if (!ClickGuard.isCompactScreen(getActivity()) || (heightPixels * 16) / widthPixels >= 11) {
                courseLl.setVisibility(View.GONE);
                // 按高度适配
                if (widthPixels / dragViewHeight > 1.7778F) {
                    Logger2.info("比例:以高度为准");
                    imageHeight = (int) dragViewHeight;
                    imageWidth = (int) (imageHeight * 1.7778F);
                } else {
                    imageWidth = (int) widthPixels;
                    imageHeight = (int) (imageWidth / 1.7778F);
                }
                // Displayed width divided by 960 becomes the static scale that AiDragView uses;
                // the 1600-pixel example yields about 1.667.
                AiDragView.scaleRatio = imageWidth / 960D;
                Logger2.info("aiImgRl.....h=" + imageHeight + "....w=" + imageWidth);
            } else {
                // Compact screens get 78% of the screen width and keep the course panel visible:
                // width 800 gives 624 wide, 351 high and a scale of 0.65.
                double scaledWidth = widthPixels * 0.78F;
                AiDragView.scaleRatio = scaledWidth / 960D;
                imageWidth = (int) scaledWidth;
                imageHeight = (int) (imageWidth / 1.7778F);
                Logger2.info("aiImgRl.....h=" + imageHeight + "....w=" + imageWidth);
            }
            Logger2.info("AiLabelPageFragmentMY_MULTIPLE=" + AiDragView.scaleRatio);
            Logger2.info("AiLabelPageFragmentwidthPixels=" + widthPixels + "....heightPixels=" + heightPixels);
            switch (msg.what) {
                // Only posted when imageFiles is non-empty, so get(0) below has an element.
                case 111:
                    labelTv.setText(getString(R.string.ailabel_progress, doneCount + "/" + totalCount));
                    // 显示图片
                    File tmpFile = imageFiles.get(0);
                    showImage(tmpFile);
                    break;
                // Posted when the listing is empty: every image was finished, so the caller
                // receives RESULT_OK and the page pops.
                case 222:
                    showToast(getString(R.string.ailabel_label_ok));
                    dispatchActivityResult(Activity.RESULT_OK, null);
                    getActivity().onBackPressed();
                    break;
            }
        }
    };
    /**
     * Side length of each default square product box and its horizontal step in showImage; it is
     * read during field initialisation.
     */
    private final int itemWidth = getDimenPx(R.dimen.ai_label_item_width);
    /**
     * Kept as a field so the item click listener created inside showProductPopup can dismiss the
     * window it belongs to.
     */
    private PopupWindow popupWindow;

    @BindView(R.id.content_rl)
    LinearLayout contentRl;
    @BindView(R.id.back_ll)
    LinearLayout backLl;
    @BindView(R.id.course_ll)
    LinearLayout courseLl;
    @BindView(R.id.bottom_rl)
    RelativeLayout bottomRl;
    @BindView(R.id.labelTv)
    TextView labelTv;
    @BindView(R.id.collect_time)
    TextView collectTime;

    @BindView(R.id.ai_dragview)
    AiDragView aiDragview;

    @BindView(R.id.skip_ll)
    LinearLayout skipLl;
    @BindView(R.id.skip_tv)
    TextView skipTv;
    @BindView(R.id.add_iv)
    ImageView addIv;

    @BindView(R.id.btn_ll)
    LinearLayout btnLl;
    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    @BindView(R.id.ok_tv)
    TextView okTv;
    @BindView(R.id.lav1)
    LottieAnimationView lav1;
    @BindView(R.id.lav2)
    LottieAnimationView lav2;

    public AiLabelPageFragment() {
        animType = 4;
    }

    /**
     * The argument key spelling must match the one read in onCreateView; passing
     * AiImageManager.newLabelPath selects new-collection mode.
     */
    public static AiLabelPageFragment newInstance(String path) {
        AiLabelPageFragment f = new AiLabelPageFragment();
        Bundle args = new Bundle();
        args.putString("loacalFilePath", path);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_label_page, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        // Requires creation through newInstance: without arguments, getArguments() returns null
        // and this line throws.
        localFilePath = getArguments().getString("loacalFilePath");
        // 本地文件夹 或者新采集文件夹
        if (TextUtils.equals(localFilePath, AiImageManager.newLabelPath)) {
            isNewCollect = true;
        }
        skipTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Any box change swaps the skip link for the cancel/confirm pair. The change is posted
        // through runOnUiThread so the visibility update runs on the UI thread whichever thread
        // reports it.
        aiDragview.setCallBack(new AiDragView.DragCallback() {
            @Override
            public void onChange() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        skipLl.setVisibility(View.GONE);
                        btnLl.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        loadImageFiles();
        return rootView;
    }

    /**
     * Lists JPEGs off the UI thread and hands the result to the handler: 111 when something
     * remains, 222 when nothing does. The button reset at the end runs at once on the calling
     * thread, before the listing finishes, so each new image starts in skip mode.
     */
    private void loadImageFiles() {
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Writes imageFiles and totalCount from the worker thread; the handler reads them
                // only after the message is delivered.
                imageFiles = FileUtils2.listJpgFiles(localFilePath);
                if (totalCount <= imageFiles.size()) {
                    totalCount = imageFiles.size();
                }
                if (ListUtil.isNotEmpty(imageFiles)) {
                    handler.sendEmptyMessage(111);
                } else {
                    // 全部标注完成
                    handler.sendEmptyMessage(222);
                }
            }
        }).start();
        skipLl.setVisibility(View.VISIBLE);
        btnLl.setVisibility(View.GONE);
    }

    /**
     * 显示图片以及商品信息
     */
    private void showImage(File imageFile) {
        if (imageFile == null || !imageFile.exists()) {
            return;
        }
        String[] barcodeArr = null;
        // Reset before parsing so the previous image's time and products do not carry over when
        // this name fails the segment check below.
        dateTimeStr = "";
        products.clear();
        String fileName = imageFile.getName();
        // Names follow barcode_barcode_..._stamp.jpg: every segment but the last is a barcode
        // looked up in ProductDao, and the last is the capture stamp. For example, A_B_S.jpg
        // yields barcodes A and B and the stamp segment "S.jpg".
        String[] fileArr = fileName.split("_");

        if (fileArr[0] != null && fileArr[0].length() > 0) {
            barcodeArr = fileArr[0].split("_");
            Logger2.info("AiLabelPageFragment.....barcodeArr.length = " + barcodeArr.length);
        }
        // A name with a single segment has no stamp to separate, so nothing is shown for it.
        if (fileArr.length <= 1) {
            // arr最后为时间戳
            return;
        }
        int couuntTimestamp = fileArr.length - 1;
        // Barcodes missing from ProductDao are dropped; a barcode repeated in the name is added
        // once per occurrence.
        for (int i = 0; i < couuntTimestamp; i++) {
            SdkProduct productBySync = ProductDao.getInstance().searchOne("barcode=?", new String[]{fileArr[i]});
            if (productBySync != null) {
                products.add(productBySync);
            }
        }
        // The stamp segment still carries the extension, so its length includes the four
        // characters of ".jpg".
        dateTimeStr = fileArr[couuntTimestamp];
        // Over 14 characters, the first 14 are shown as 4.2.2 2:2:2 digit groups; over 8
        // characters, the stamp is cut to its first 8 for the upload folder. Stamps of 8
        // characters or fewer keep their full text, extension included.
        if (dateTimeStr.length() > 8) {
            if (dateTimeStr.length() > 14) {
                String tmp = dateTimeStr.substring(0, 14);
                String tmp1 = tmp.substring(0, 4) + "." + tmp.substring(4, 6) + "." + tmp.substring(6, 8) + " " + tmp.substring(8, 10) + ":" + tmp.substring(10, 12) + ":" + tmp.substring(12, 14);
                collectTime.setText(getString(R.string.ailabel_collect_time, tmp1));
            }
            dateTimeStr = dateTimeStr.substring(0, 8);
        }
        Logger2.info("AiLabelPageFragment.....dateTimeStr = " + dateTimeStr);
        // A fresh view is built for each image, sized to the imageWidth x imageHeight computed in
        // the handler; finishImage and cancel clear it through removeAllViews.
        ImageView imageView = new ImageView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        params.setMargins(0, getDimenPx(R.dimen.ai_label_padding), 0, 0);
        imageView.setLayoutParams(params);
        Bitmap bm = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        imageView.setBackground(new BitmapDrawable(getResources(), bm));
        // 添加到索引最底层
        aiDragview.addView(imageView, 0);

        // 初始化 图片crop框  最初展示已存在的框
        if (ListUtil.isNotEmpty(products)) {
            int productCount = products.size();
            // Pre-places boxes side by side along the top at x = i * itemWidth. The cap is 5 when
            // all boxes fit across imageWidth and 4 otherwise, and the <= test admits one more.
            // With itemWidth 100 and imageWidth 1600, 3 products fit and all 3 appear; 20 products
            // need 2000 > 1600, so boxes 0 to 4 (five) appear.
            int maxItemCount = itemWidth * productCount <= imageWidth ? 5 : 4;
            for (int i = 0; i < productCount && i <= maxItemCount; i++) {
                aiDragview.addProductWithDefaults(bottomRl, products.get(i), i * itemWidth, 0, i * itemWidth + itemWidth, itemWidth, false, false);
            }
        }
    }

    @OnClick({R.id.back_ll, R.id.skip_ll, R.id.add_iv, R.id.cancel_tv, R.id.ok_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                // 返回
                dispatchActivityResult(Activity.RESULT_OK, null);
                getActivity().onBackPressed();
                break;
            case R.id.skip_ll:
                // The fast-click guard stops a double tap from skipping, deleting and relisting
                // twice for one visible image.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // 跳过本张图片
                finishImage(imageFiles.get(0), true);
                break;
            case R.id.add_iv:
                showProductPopup(addIv);
                break;
            case R.id.cancel_tv:
                // Clears the user's boxes and the image view only when boxes exist. It then
                // replays message 111, which rebuilds the image and its pre-placed product boxes
                // from the filename.
                List<AiDragSubView> moveLayoutList = aiDragview.getMoveLayoutList();
                if (ListUtil.isNotEmpty(moveLayoutList)) {
                    moveLayoutList.clear();
                    aiDragview.removeAllViews();
                }
                // 取消标注
                if (ListUtil.isNotEmpty(imageFiles)) {
                    handler.sendEmptyMessage(111);
                } else {
                    // 全部标注完成
                    handler.sendEmptyMessage(222);
                }
                skipLl.setVisibility(View.VISIBLE);
                btnLl.setVisibility(View.GONE);
                break;
            case R.id.ok_tv:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                List<AiDragSubView> moveLayoutList1 = aiDragview.getMoveLayoutList();
                // Upload is refused while any box has released false; a toast is shown and the
                // page stays as it is.
                if (moveLayoutList1 != null) {
                    for (AiDragSubView moveView : moveLayoutList1) {
                        if (!moveView.released) {
                            showToast("请先完成标注");
                            return;
                        }
                    }
                }
                // 开始上传标注
                uploadLabel(aiDragview.getAiLabelData());
                break;
        }
    }


    /**
     * Builds a popup listing this image's products; choosing one adds a box spanning (0,400) to
     * (itemWidth, itemWidth+400) on the drag view. The window is focusable and outside-touchable
     * with a transparent background, so a tap outside dismisses it.
     */
    private void showProductPopup(View addIv) {
        Logger2.info("showSubcategoryPop rootView = " + addIv);
        int[] rootViewXY = new int[2];
        addIv.getLocationOnScreen(rootViewXY);
        Logger2.info("rootViewXY = " + rootViewXY[0] + ", " + rootViewXY[1]);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.ai_product_pop, null);
        popupView.measure(0, 0);
        ListView listView = (ListView) popupView.findViewById(R.id.product_lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses through the popupWindow field, which is assigned below before the list
                // can be clicked.
                popupWindow.dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 添加到指定位置
                        aiDragview.addProductWithDefaults(bottomRl, products.get(position), 0, 400, itemWidth, itemWidth + 400, false, true);
                    }
                });
            }
        });
        productAdapter = new ProductLabelAdapter(getActivity(), products);
        listView.setAdapter(productAdapter);
        // 弹窗
        int popupHeight;
        // Shows at most 8 rows, each ai_plu_height plus one pixel, plus 1.5 before truncation. A
        // 60-pixel row with 3 products gives 61*3 + 1.5 = 184.5, cast to 184; 12 products cap at
        // 61*8 + 1.5 = 489.5, cast to 489. With no products the height is 1.
        if (products.size() > 8) {
            popupHeight = (int) ((getDimenPx(R.dimen.ai_plu_height) + 1) * 8 + 1.5);
        } else {
            popupHeight = (int) ((getDimenPx(R.dimen.ai_plu_height) + 1) * products.size() + 1.5);
        }
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorCompat(R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 最终弹出位置设置为中间
        int xPosition = Math.abs((popupWindow.getContentView().getMeasuredWidth()
                - addIv.getWidth())) / 2;
        int yPosition = -(popupWindow.getContentView().getMeasuredHeight() + popupHeight + addIv.getHeight());

        PopupWindowCompat.showAsDropDown(popupWindow, addIv, xPosition, yPosition, Gravity.START);
    }

    /**
     * Does nothing for null data. An annotation with no products opens a dialog whose confirm path
     * skips the image through finishImage and whose cancel path leaves it on screen. Otherwise the
     * XML is written beside the image and uploaded, and deleting the image waits for the upload
     * callback.
     */
    private void uploadLabel(AiLabelData labelData) {
        if (labelData != null) {
            // 上传图片和标注数据
            File imageFile = imageFiles.get(0);
            String imageName = imageFile.getName();
            List<AiLabelProduct> aiLabelProducts = labelData.getAiLabelProducts();
            if (ListUtil.isEmpty(aiLabelProducts)) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.ailabel_nothing);
                warningDialogFragment.setHideCancel(false);
                warningDialogFragment.setOkText(getString(R.string.ailabel_again));
                warningDialogFragment.ignoreLegacyFlag(false);
                warningDialogFragment.setConfirmOnCancel(false);
                warningDialogFragment.setCancelText(getString(R.string.ailabel_delete));
                warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(Intent data) {

                    }

                    @Override
                    public void onConfirmed() {
                        finishImage(imageFile, true);
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
                warningDialogFragment.showInFragment(this);
                return;
            }
            FileOutputStream labeOut = null;
            try {
                // 上传标注与图片
                XmlSerializer xmlSerializer = Xml.newSerializer();
                // 标注文件名
                String labeFileName = imageName.replace(".jpg", ".xml");
                // The XML reuses the image name with ".jpg" replaced by ".xml" and sits in the
                // same folder; the FileOutputStream below overwrites any earlier content.
                File labeFile = new File(localFilePath + "/" + labeFileName);
                if (!labeFile.exists()) {
                    try {
                        labeFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //指定xml数据输出流以及编码格式
                labeOut = new FileOutputStream(labeFile);
                xmlSerializer.setOutput(labeOut, "UTF-8");
                xmlSerializer.startTag(null, "annotation");

                xmlSerializer.startTag(null, "folder");
                xmlSerializer.text("JPEGImages");
                xmlSerializer.endTag(null, "folder");
                xmlSerializer.startTag(null, "filename");
                xmlSerializer.text(imageFile.getName());
                xmlSerializer.endTag(null, "filename");

                xmlSerializer.startTag(null, "size");
                xmlSerializer.startTag(null, "width");
                xmlSerializer.text(labelData.getWidth() + "");
                xmlSerializer.endTag(null, "width");
                xmlSerializer.startTag(null, "height");
                xmlSerializer.text(labelData.getHeight() + "");
                xmlSerializer.endTag(null, "height");
                xmlSerializer.startTag(null, "depth");
                xmlSerializer.text("3");
                xmlSerializer.endTag(null, "depth");
                xmlSerializer.endTag(null, "size");

                xmlSerializer.startTag(null, "segmented");
                xmlSerializer.text("0");
                xmlSerializer.endTag(null, "segmented");

                for (AiLabelProduct aiLabelProduct : aiLabelProducts) {
                    xmlSerializer.startTag(null, "object");

                    xmlSerializer.startTag(null, "barcode");
                    xmlSerializer.text(aiLabelProduct.getBarcode());
                    xmlSerializer.endTag(null, "barcode");

                    xmlSerializer.startTag(null, "name");
                    xmlSerializer.text(aiLabelProduct.getName());
                    xmlSerializer.endTag(null, "name");

                    xmlSerializer.startTag(null, "pose");
                    xmlSerializer.text("Unspecified");
                    xmlSerializer.endTag(null, "pose");

                    xmlSerializer.startTag(null, "truncated");
                    xmlSerializer.text("0");
                    xmlSerializer.endTag(null, "truncated");

                    xmlSerializer.startTag(null, "difficult");
                    xmlSerializer.text("0");
                    xmlSerializer.endTag(null, "difficult");

                    xmlSerializer.startTag(null, "manuallyAdd");
                    xmlSerializer.text("0");
                    xmlSerializer.endTag(null, "manuallyAdd");

                    xmlSerializer.startTag(null, "bndbox");
                    xmlSerializer.startTag(null, "xmin");
                    xmlSerializer.text(aiLabelProduct.getXmin() + "");
                    xmlSerializer.endTag(null, "xmin");
                    xmlSerializer.startTag(null, "ymin");
                    xmlSerializer.text(aiLabelProduct.getYmin() + "");
                    xmlSerializer.endTag(null, "ymin");
                    xmlSerializer.startTag(null, "xmax");
                    xmlSerializer.text(aiLabelProduct.getXmax() + "");
                    xmlSerializer.endTag(null, "xmax");
                    xmlSerializer.startTag(null, "ymax");
                    xmlSerializer.text(aiLabelProduct.getYmax() + "");
                    xmlSerializer.endTag(null, "ymax");
                    xmlSerializer.endTag(null, "bndbox");
                    xmlSerializer.endTag(null, "object");
                }
                xmlSerializer.endTag(null, "annotation");
                // endDocument closes open tags and flushes output to labeOut; the stream itself is
                // closed in the finally block.
                xmlSerializer.endDocument();

                showLoadingMessage(getString(R.string.ailabel_uploading));
                // 上传xml文件和图片文件 新文件上传两遍
                if (isNewCollect) {
                    // New collections go under newCollect/<lower-case account>/<today's compact
                    // date>/. Only the XML upload's callback reports back; the image upload that
                    // follows has none.
                    String sfPath1 = "/images/newCollect/" + RamStatic.valririoAccount.getAccount().toLowerCase() + File.separator + DateUtil.getTodayCompactDate() + File.separator;
                    AiImageManager.uploadFileWithAuth(localFilePath + File.separator + labeFileName, labeFileName, sfPath1, new AiImageManager.UploadCallback() {

                        @Override
                        public void onProgress(long totalUploaded) {

                        }

                        @Override
                        public void onComplete(boolean success, String message) {
                            // A null activity means the fragment is detached, so the result is
                            // dropped and the image stays on disk for a later session.
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            if (success) {
                                // 上传标注完成，上传下一张
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(getString(R.string.ailabel_success));
                                        hideLoading();
                                        // Passing false finishes the image without writing a
                                        // discard marker.
                                        finishImage(imageFile, false);
                                    }
                                });
                            } else {
                                // 上传失败
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the image stays at index 0, so the user can
                                        // confirm again.
                                        showToast(getString(R.string.ailabel_error));
                                        hideLoading();
                                    }
                                });
                            }
                        }
                    });
                    String sfPath2 = "/images/newCollect/" + RamStatic.valririoAccount.getAccount().toLowerCase() + File.separator + DateUtil.getTodayCompactDate() + File.separator;
                    AiImageManager.uploadFileWithAuth(localFilePath + File.separator + imageName, imageName, sfPath2, null);
                } else {
                    // Existing collections go under collect/<lower-case account>/<dateTimeStr>/,
                    // using the 8-character stamp prefix from showImage, and only the XML is
                    // uploaded.
                    String sfPath = "/images/collect/" + RamStatic.valririoAccount.getAccount().toLowerCase() + File.separator + dateTimeStr + File.separator;
                    AiImageManager.uploadFileWithAuth(localFilePath + File.separator + labeFileName, labeFileName, sfPath, new FileCompleteCallback(imageFile));
                }
            } catch (Exception e) {
                // Any serialization or upload-start failure is only printed: no toast appears and
                // the image remains for another try.
                e.printStackTrace();
            } finally {
                if (labeOut != null) {
                    try {
                        labeOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 结束当前图片并加载下一张
     *
     * @param imageFile 当前图片
     * @param skipOnly  为 true 时记录丢弃文件
     */
    final void finishImage(File imageFile, boolean skipOnly) {
        // Clears the box list and every child of the drag view, including the image view, before
        // the next listing redraws.
        List<AiDragSubView> moveLayoutList = aiDragview.getMoveLayoutList();
        if (ListUtil.isNotEmpty(moveLayoutList)) {
            moveLayoutList.clear();
        }
        aiDragview.removeAllViews();
        if (skipOnly) {
            // For non-new collections, a skip leaves a ".discard" marker named after the image,
            // holding the current time in milliseconds, and uploads it to the same folder as that
            // image's annotations. If the marker already exists, nothing is written or uploaded.
            if (!isNewCollect) {
                String discardName = imageFile.getName().replace(".jpg", ".discard");
                String discardPath = localFilePath + File.separator + discardName;
                File discardFile = new File(discardPath);
                if (!discardFile.exists()) {
                    try {
                        discardFile.createNewFile();
                        // Opened in rwd mode and written at the end of the freshly created file,
                        // so the file holds only the millisecond stamp.
                        RandomAccessFile f = new RandomAccessFile(discardFile, "rwd");
                        long fileLength = discardFile.length();
                        f.seek(fileLength);
                        f.write(("" + System.currentTimeMillis()).getBytes());
                        f.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Uses dateTimeStr from showImage, so this must run while this image is the
                    // one displayed.
                    String sfPath3 = "/images/collect/" + RamStatic.valririoAccount.getAccount().toLowerCase() + File.separator + dateTimeStr + File.separator;
                    Logger2.info("localPath=" + discardPath + ".....savePath=" + sfPath3);
                    AiImageManager.uploadFileWithAuth(discardPath, discardName, sfPath3, null);
                }
            }
        }
        // The JPEG is deleted locally whenever it still exists, skip included, so the next listing
        // no longer sees it; its XML file is left in place.
        if (imageFile.isFile() && imageFile.exists()) {
            // 直接删除本地
            imageFile.delete();
        }
        // doneCount rises and the folder is relisted, which shows the next image or, when none
        // remain, ends with RESULT_OK.
        imageFiles.remove(imageFile);
        doneCount++;
        loadImageFiles();
    }


    /**
     * Upload callback for existing collections that remembers which image the XML belongs to.
     * Results are moved to the UI thread, and only success finishes the image.
     */
    class FileCompleteCallback implements AiImageManager.UploadCallback {
        File imageFile;

        public FileCompleteCallback(File imageFile) {
            this.imageFile = imageFile;
        }

        @Override
        public void onComplete(boolean success, String message) {
            // Dropped when the fragment has no activity, leaving the image on disk.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (success) {
                // 上传标注完成，上传下一张
                activity.runOnUiThread(new CollectSuccessTask());
            } else {
                // 上传失败
                activity.runOnUiThread(new CollectErrorTask());
            }
        }

        @Override
        public void onProgress(long totalUploaded) {

        }

        /**
         * Same ending as the new-collection success path: toast, hide loading, then finish without
         * a discard marker.
         */
        class CollectSuccessTask implements Runnable {
            @Override
            public void run() {
                showToast(getString(R.string.ailabel_success));
                hideLoading();
                finishImage(imageFile, false);
            }
        }

        /**
         * Leaves the image at index 0, so confirming again retries the upload.
         */
        class CollectErrorTask implements Runnable {
            @Override
            public void run() {
                showToast(getString(R.string.ailabel_error));
                hideLoading();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Adds nothing to the base teardown; messages still queued reach the handler, which hides
        // loading and relies on isActive to skip UI work.
        super.onDestroyView();
    }
}
