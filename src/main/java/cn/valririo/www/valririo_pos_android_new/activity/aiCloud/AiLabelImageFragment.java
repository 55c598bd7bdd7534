/*
 * Drives a screen that labels images one at a time. A worker thread lists the JPEG files waiting
 * in AiImageManager.labelPath, and the handler shows the first one as the drag canvas background,
 * with one draggable box for each barcode parsed from its file name. On save, the boxes the canvas
 * reports are written as an XML annotation beside the image and uploaded to a remote folder built
 * from the account and the file name's time part. A successful upload, a discard, or a confirmed
 * empty-label dialog deletes the image and reloads the list, which shows the next file; once none
 * remain, the fragment returns RESULT_OK and closes. Entry 0 of imageFiles is treated as the image
 * on screen by every path that reads it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.beldavo.AiImageManager;
import app.config.RamStatic;
import app.flags.ProductLabelAdapter;
import cn.valririo.www.mo.AiLabelData;
import cn.valririo.www.mo.AiLabelProduct;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;
import log.Logger2;
import app.db.ProductDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class AiLabelImageFragment extends BaseFragment {

    @BindView(R.id.close_ib)
    ImageView closeIv;
    @BindView(R.id.ai_dragview)
    AiDragView aiDragview;
    @BindView(R.id.ai_img_rl)
    RelativeLayout aiImgRl;
    @BindView(R.id.label_ok_ll)
    LinearLayout labelOkLl;
    @BindView(R.id.content_rl)
    LinearLayout contentRl;
    @BindView(R.id.name_ls)
    ListView nameLs;
    @BindView(R.id.label_tv)
    TextView labelTv;
    @BindView(R.id.throw_tv)
    TextView throwTv;
    private ProductLabelAdapter productAdapter;
    /**
     * Files still to label, replaced as a whole by each reload. Index 0 is the image on screen,
     * and the discard and upload paths read it assuming the list is non-empty.
     */
    private List<File> imageFiles = new ArrayList<>();
    /**
     * Products found for the current image's barcodes, cleared and refilled for each image. The
     * list adapter shares this list, so the list view and the tap handler see the same entries.
     */
    private List<SdkProduct> products = new ArrayList<>();
    private String[] barcodes;
    /**
     * First eight characters of the last file-name segment, used as the remote upload folder. It
     * is reset to empty for each new image.
     */
    private String dateTime;

    /**
     * Built on the thread that creates the fragment, so its messages run there and may touch views
     * even though the loader thread posts them. 111 means files remain and 222 means the folder is
     * empty.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both outcomes end the loading state that reloadImageFiles started.
            hideLoading();
            if (msg.what == 111) {
                labelTv.setText(getString(R.string.ailabel_notice2, "" + imageFiles.size()));
                File imageFile = imageFiles.get(0);
                showImageLabels(imageFile);
            } else if (msg.what == 222) {
                showToast(getString(R.string.ailabel_label_ok));
                // Nothing is left to label, so success is reported to the caller and the screen is
                // left.
                dispatchActivityResult(Activity.RESULT_OK, null);
                getActivity().onBackPressed();
            }
        }
    };

    public AiLabelImageFragment() {
        animType = 4;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_label_image, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        // The count starts at zero until the background scan finishes and the handler replaces it.
        labelTv.setText(getString(R.string.ailabel_notice2, "0"));
        reloadImageFiles();
        return rootView;
    }

    @OnClick({R.id.close_ib, R.id.label_ok_ll, R.id.throw_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                // Closing also reports RESULT_OK and leaves any unlabelled files on disk.
                dispatchActivityResult(Activity.RESULT_OK, null);
                getActivity().onBackPressed();
                break;
            case R.id.label_ok_ll:
                if (ClickGuard.isFastClick()) {
                    return;
                }

                // 检查是否存在未按位置放置的商品
                List<AiDragSubView> mdList = aiDragview.getMoveLayoutList();
                // Every box on the canvas must have been dropped (released) before saving. A
                // single box still held stops the save with a prompt.
                if (mdList != null) {
                    for (AiDragSubView drg : mdList) {
                        if (!drg.released) {
                            showToast(getString(R.string.ailabel_first_pls));
                            return;
                        }
                    }
                }
                // The canvas turns its boxes into the image size plus coordinates for each
                // product. uploadAnnotation returns early if this is null.
                AiLabelData labelData = aiDragview.getAiLabelData();

                uploadAnnotation(labelData);
                break;
            case R.id.throw_tv:
                if (ClickGuard.isFastClick()) {
                    return;
                }

                // Discards the image on screen without writing an annotation. It reads index 0, so
                // it relies on at least one file being loaded.
                removeImageFile(imageFiles.get(0));
                break;
            default:
                break;
        }
    }

    /**
     * 移除标注图片文件
     *
     * @param imageFile 要移除的图片文件
     */
    final void removeImageFile(File imageFile) {
        // Clears the old image's boxes first so they are not carried over to the next image drawn
        // on the same canvas.
        List<AiDragSubView> mdList = aiDragview.getMoveLayoutList();
        if (ListUtil.isNotEmpty(mdList)) {
            mdList.clear();
            aiDragview.removeAllViews();
        }

        if (imageFile.isFile() && imageFile.exists()) {
            imageFile.delete();
        }

        // The reload below rescans the folder and replaces the list; removing the file here keeps
        // the in-memory list matching the disk until the scan finishes.
        imageFiles.remove(imageFile);
        reloadImageFiles();
    }

    /**
     * 重新加载要标注的图片
     */
    private void reloadImageFiles() {
        showLoading();
        // The folder scan runs off the UI thread and reports back only through handler messages,
        // so all view updates happen in handleMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                imageFiles = FileUtils2.listJpgFiles(AiImageManager.labelPath);
                if (ListUtil.isNotEmpty(imageFiles)) {
                    handler.sendEmptyMessage(111);
                } else {
                    handler.sendEmptyMessage(222);
                }
            }
        }).start();
    }

    /**
     * 显示待标注的图片及其商品
     *
     * @param file 待标注的图片
     */
    private void showImageLabels(File file) {
        if (file != null && file.exists()) {
            barcodes = null;
            dateTime = "";
            products.clear();

            // 获取待标注的图片，根据文件名，分析有几个要标注的商品
            String fileName = file.getName();
            // Names are expected to be barcode segments joined by underscores, followed by a time
            // segment. For example, "111_222_123456789.jpg" gives ["111", "222", "123456789.jpg"].
            String[] strArr = fileName.split("_");
            String barcodesStr = strArr[0];
            if (barcodesStr != null && barcodesStr.length() > 0) {
                barcodes = strArr[0].split("_");
                Logger2.info("AiLabelImageFragment.....barcodeArr.length = " + barcodes.length);
            }
            // 没有待标注的商品
            if (strArr.length <= 1) {
                return;
            }

            // 查询要标注的商品，加入列表
            int lastLastIdx = strArr.length - 1;
            // Every segment except the last is looked up as a barcode. Unknown barcodes are
            // skipped silently, so products can be shorter than the number of segments.
            for (int i = 0; i < lastLastIdx; i++) {
                SdkProduct sdkProduct = ProductDao.getInstance().searchOne("barcode=?", new String[]{strArr[i]});
                if (sdkProduct != null) {
                    products.add(sdkProduct);
                }
            }

            // 日期时间用来创建图片标注的目录
            dateTime = strArr[lastLastIdx];
            // For example, "123456789.jpg" is cut to "12345678". A segment of eight or fewer
            // characters is kept whole, extension included.
            if (dateTime.length() > 8) {
                dateTime = dateTime.substring(0, 8);    // 只取前8位
            }
            Logger2.info("AiLabelImageFragment.....dateTimeStr = " + dateTime);

            // 图片显示到画布中
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
            aiDragview.setBackground(bd);

            if (ListUtil.isNotEmpty(products)) {
                // 标注商品拖动定位到图片 默认位置（摆放在图片上方一行）
                for (int i = 0; i < products.size(); i++) {
                    SdkProduct pro = products.get(i);
                    // Product i gets a 250×250 box at x 250·i to 250·(i+1) along the top edge; for
                    // example, the third product spans 500 to 750.
                    aiDragview.addProductWithDefaults(null, pro, 250 * i, 0, 250 * (i + 1), 250, false, false);
                }

                productAdapter = new ProductLabelAdapter(getActivity(), products);
                nameLs.setAdapter(productAdapter);
                nameLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping a product in the list adds another box for it at x 0–250 and y
                        // 400–650, so one product can be marked several times.
                        aiDragview.addProductWithDefaults(null, products.get(position), 0, 400, 250, 650, false, false);
                    }
                });
            } else {
                // With no known products, no boxes or new adapter are created; an existing adapter
                // is refreshed against the now empty products list.
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 上传附带标注的xml文件
     *
     * @param labelData 标注数据，包括图片尺寸及标注框
     */
    private void uploadAnnotation(AiLabelData labelData) {
        if (labelData == null) {
            return;
        }

        File imageFile = imageFiles.get(0);
        String imageFileName = imageFile.getName();
        List<AiLabelProduct> aiLabels = labelData.getAiLabelProducts();

        // Nothing was marked. The dialog's confirm button deletes the image and moves on to the
        // next one, while its cancel button only closes the dialog and keeps the image.
        if (ListUtil.isEmpty(aiLabels)) {
            WarningDialogFragment dialog = WarningDialogFragment.withMessageRes(R.string.ailabel_nothing);
            dialog.setHideCancel(false);
            dialog.setOkText(getString(R.string.ailabel_again));
            dialog.ignoreLegacyFlag(false);
            dialog.setCheckboxText(null);
            dialog.setCancelText(getString(R.string.ailabel_delete));
            dialog.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelled() {
                }

                @Override
                public void onConfirmed() {
                    removeImageFile(imageFile);
                }

                @Override
                public void onResult(Intent data) {
                }
            });
            dialog.showInFragment(this);

            return;
        }

        FileOutputStream fos = null;
        try {
            XmlSerializer serializer = Xml.newSerializer();
            // 标注框信息转为xml文件
            String xmlFileName = imageFileName.replace(".jpg", ".xml");
            File destFile = new File(AiImageManager.labelPath + "/" + xmlFileName);
            if (!destFile.exists()) {
                try {
                    destFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            fos = new FileOutputStream(destFile);
            serializer.setOutput(fos, "UTF-8");

            // The element layout follows the Pascal VOC annotation format: folder, filename and
            // image size, then one object element with a bounding box for each label.
            serializer.startTag(null, "annotation");

            // 所在目录名称
            serializer.startTag(null, "folder");
            serializer.text("JPEGImages");
            serializer.endTag(null, "folder");

            // 图片文件名
            serializer.startTag(null, "filename");
            serializer.text(imageFile.getName());
            serializer.endTag(null, "filename");

            // 图片尺寸
            serializer.startTag(null, "size");
            serializer.startTag(null, "width");
            serializer.text(labelData.getWidth() + "");
            serializer.endTag(null, "width");
            serializer.startTag(null, "height");
            serializer.text(labelData.getHeight() + "");
            serializer.endTag(null, "height");
            serializer.startTag(null, "depth");
            // Depth is fixed at three colour channels.
            serializer.text("3");
            serializer.endTag(null, "depth");
            serializer.endTag(null, "size");

            serializer.startTag(null, "segmented");
            serializer.text("0");
            serializer.endTag(null, "segmented");

            // 标注框信息
            for (AiLabelProduct label : aiLabels) {
                serializer.startTag(null, "object");

                // 商品条码
                serializer.startTag(null, "barcode");
                serializer.text(label.getBarcode());
                serializer.endTag(null, "barcode");

                // 商品名称
                serializer.startTag(null, "name");
                serializer.text(label.getName());
                serializer.endTag(null, "name");

                // 姿态
                serializer.startTag(null, "pose");
                serializer.text("Unspecified");
                serializer.endTag(null, "pose");

                // 是否截断
                serializer.startTag(null, "truncated");
                serializer.text("0");
                serializer.endTag(null, "truncated");

                // 是否难以识别
                serializer.startTag(null, "difficult");
                serializer.text("0");
                serializer.endTag(null, "difficult");

                serializer.startTag(null, "bndbox");
                serializer.startTag(null, "xmin");
                serializer.text(label.getXmin() + "");
                serializer.endTag(null, "xmin");
                serializer.startTag(null, "ymin");
                serializer.text(label.getYmin() + "");
                serializer.endTag(null, "ymin");
                serializer.startTag(null, "xmax");
                serializer.text(label.getXmax() + "");
                serializer.endTag(null, "xmax");
                serializer.startTag(null, "ymax");
                serializer.text(label.getYmax() + "");
                serializer.endTag(null, "ymax");
                serializer.endTag(null, "bndbox");

                serializer.endTag(null, "object");
            }

            serializer.endTag(null, "annotation");
            serializer.endDocument();

            // The loading message is only shown after the XML was written fully; any exception
            // before this point is logged and reported to the user, and no upload happens.
            showLoadingMessage(getString(R.string.ailabel_uploading));

            // The remote folder is /images/collect/<lowercased account>/<dateTime>/; for example,
            // account "Shop1" and dateTime "12345678" give /images/collect/shop1/12345678/
            // (File.separator is "/" on Android).
            String account = RamStatic.valririoAccount.getAccount().toLowerCase();
            String remotePath = "/images/collect/" + account + File.separator + dateTime + File.separator;
            AiImageManager.uploadFileWithAuth(AiImageManager.labelPath + File.separator + xmlFileName,
                    xmlFileName, remotePath, new AiImageManager.UploadCallback() {
                        @Override
                        public void onProgress(long percentage) {
                        }

                        @Override
                        public void onComplete(boolean success, String result) {
                            // The callback may arrive after the fragment is detached. With no
                            // activity there is nothing to update, so the result is dropped.
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            if (success) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        showToast(getString(R.string.ailabel_success));
                                        hideLoading();
                                        // Success deletes the image, which reloads the folder and
                                        // then shows the next file or closes the screen.
                                        removeImageFile(imageFile);
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // On failure the image and its XML stay on disk, so the
                                        // user can press save again.
                                        showToast(getString(R.string.ailabel_error));
                                        hideLoading();
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e) {
            // Any failure while building or writing the XML, or while starting the upload, lands
            // here and skips the upload.
            e.printStackTrace();
            hideLoading();
            showToast(getString(R.string.ailabel_error));
        } finally {
            // The stream is closed whether or not writing succeeded.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
