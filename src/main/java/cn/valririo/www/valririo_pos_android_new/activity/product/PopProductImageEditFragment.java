/*
 * Edits are kept in memory until OK. Row callbacks move stored images from existImages to
 * delImages and keep the picked files in the parallel lists addImagePaths and addImageIds. The
 * cover is marked either by flags on stored images or by coverImagePath for a new image, and
 * refreshImages redraws the whole row after each change. OK starts a chain that advances only from
 * server callbacks: submit deletes, uploadAddedImages uploads, saveImages sends the final list,
 * and finish posts the outcome under loadingTag. A failed delete or save ends the chain early with
 * a failure event; cancel and close send nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.callback.ApiCallback;
import app.config.RamStatic;
import app.db.ProductImageDao;
import app.ui.ResourceUtil;
import app.valririo.ui.ProductApi;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

/**
 * Edits the images of a saved product (argument "edit_product"): stored images can be removed or
 * made the cover, new ones picked (five at most). OK deletes the removed ones on the server,
 * uploads the new ones and saves the list; the result is reported as a LoadingEvent whose tag holds
 * "delProductImages" or "AddProductImages", which ProductAddActivity answers by closing this popup
 * and reloading the cover. The image rows follow PopColorSizeProductImageEditFragment.
 */
public class PopProductImageEditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Cap on stored plus new images; once five are shown, the add cell is not drawn.
     */
    private static final int MAX_IMAGES = 5;

    private SdkProduct product;
    /**
     * Stored images still kept, read from the local table. Long presses edit their isCover flags
     * in place.
     */
    private final ArrayList<SdkProductImage> existImages = new ArrayList<>();
    /**
     * Stored images the user removed. They are deleted on the server only on OK, and this list is
     * cleared only after that delete succeeds.
     */
    private final ArrayList<SdkProductImage> delImages = new ArrayList<>();
    /**
     * Same length and order as addImageIds: index i in one matches index i in the other, and the
     * picker's result replaces both as a pair.
     */
    private final ArrayList<String> addImagePaths = new ArrayList<>();
    private final ArrayList<Integer> addImageIds = new ArrayList<>();
    /**
     * Path of the new image chosen as cover. Null means the cover, if any, is the stored image
     * flagged 1; any non-null value makes saveImages clear every stored flag.
     */
    private String coverImagePath;
    private final ArrayList<SdkProductImage> uploadedImages = new ArrayList<>();
    /**
     * Counts uploads not yet answered; saveImages runs from whichever callback brings it to zero.
     */
    private AtomicInteger pendingUploads;
    /**
     * Set by submit and reused by finish, so the result event carries the same tag as the loading
     * dialog.
     */
    private String loadingTag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // refreshImages finds the row container through rootView, so this must be set before it
        // runs.
        rootView = inflater.inflate(R.layout.dialog_color_size_product_image_edit, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with an "edit_product" argument; without one, this line or
        // the next throws.
        product = (SdkProduct) getArguments().getSerializable("edit_product");
        // Stored images are matched to the product by barcode in the local table, not fetched from
        // the server.
        existImages.addAll(ProductImageDao.getInstance().queryImages("barcode=?", new String[]{product.getBarcode()}));
        view.findViewById(R.id.close_ib).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        refreshImages();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_ib || id == R.id.cancel_btn) {
            // Leaves without saving, and no request is made.
            getActivity().onBackPressed();
        } else if (id == R.id.ok_btn) {
            submit();
        }
    }

    private void refreshImages() {
        LinearLayout pictureLl = rootView.findViewById(R.id.ll_picture_mdf);
        // The row is rebuilt from scratch on every change: stored images first, then new ones,
        // then the add cell.
        pictureLl.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (SdkProductImage image : existImages) {
            View photo = inflater.inflate(R.layout.item_photo_show, null);
            NetworkImageView imageView = photo.findViewById(R.id.iv_product_image);
            imageView.setDefaultImageResId(ResourceUtil.getProductBackground(false));
            imageView.setErrorImageResId(ResourceUtil.getProductBackground(false));
            imageView.setImageUrl(ImagePathUtil.getImageUrl(image.getPath()), ManagerApp.getImageLoader());
            photo.findViewById(R.id.iv_product_del).setOnClickListener(v -> {
                // Here the image only moves between lists; the server delete waits for OK.
                delImages.add(image);
                existImages.remove(image);
                refreshImages();
            });
            photo.findViewById(R.id.tv_cover_image).setVisibility(image.getIsCover() == 1 ? View.VISIBLE : View.INVISIBLE);
            photo.setOnLongClickListener(v -> {
                // Choosing a stored image as cover clears coverImagePath and leaves exactly that
                // stored image flagged.
                coverImagePath = null;
                for (SdkProductImage other : existImages) {
                    other.setIsCover(other == image ? 1 : 0);
                }
                refreshImages();
                return true;
            });
            pictureLl.addView(photo);
        }
        for (String path : addImagePaths) {
            View photo = inflater.inflate(R.layout.item_photo_show, null);
            NetworkImageView imageView = photo.findViewById(R.id.iv_product_image);
            imageView.setImageUrl(null, null);
            photo.findViewById(R.id.tv_cover_image).setVisibility(path.equals(coverImagePath) ? View.VISIBLE : View.INVISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoded at a quarter of each side, a sixteenth of the pixels: a 4000×3000 photo
            // becomes 1000×750.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            imageView.setDefaultImageBitmap(bitmap);
            imageView.setImageBitmap(bitmap);
            photo.findViewById(R.id.iv_product_del).setOnClickListener(v -> {
                // The index is found before the path is removed so that the id at the same
                // position goes too. Because index is an int, remove(index) removes by position,
                // not by value. Example: with paths [a, b, c] and cover b, deleting b removes
                // ids[1] and moves the cover to a.
                int index = addImagePaths.indexOf(path);
                addImagePaths.remove(path);
                addImageIds.remove(index);
                if (path.equals(coverImagePath)) {
                    coverImagePath = addImagePaths.isEmpty() ? null : addImagePaths.get(0);
                }
                refreshImages();
            });
            photo.setOnLongClickListener(v -> {
                // Making a new image the cover clears every stored flag, so only coverImagePath
                // marks it.
                coverImagePath = path;
                for (SdkProductImage image : existImages) {
                    image.setIsCover(0);
                }
                refreshImages();
                return true;
            });
            pictureLl.addView(photo);
        }
        // Example: two stored images and one new one show "3/5" and let the picker hold up to
        // three.
        int imageTotal = existImages.size() + addImagePaths.size();
        if (imageTotal < MAX_IMAGES) {
            View photo = inflater.inflate(R.layout.item_photo_add, null);
            ((TextView) photo.findViewById(R.id.tv_desc)).setText(imageTotal + "/" + MAX_IMAGES);
            photo.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
                intent.putExtra("column", 5);
                // The picker receives the current new picks as its selection and returns the full
                // set. Its cap is therefore what remains after the stored images, not after all
                // images.
                intent.putExtra("MAX_COUNT", MAX_IMAGES - existImages.size());
                intent.putExtra("SHOW_CAMERA", true);
                intent.putExtra("SHOW_GIF", true);
                intent.putExtra("SELECTED_PHOTOS", addImagePaths);
                intent.putExtra("SELECTED_PHOTO_IDS", addImageIds);
                // The request code must match the one checked in onActivityResult.
                startActivityForResult(intent, 1111);
            });
            pictureLl.addView(photo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            ArrayList<Integer> photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
            // The picker's result replaces the new picks rather than adding to them.
            addImagePaths.clear();
            addImageIds.clear();
            if (photos != null) {
                addImagePaths.addAll(photos);
            }
            if (photoIds != null) {
                addImageIds.addAll(photoIds);
            }
            String coverPhotoPath = data.getStringExtra("COVER_PHOTO_PATH");
            boolean hasCover = false;
            for (SdkProductImage image : existImages) {
                hasCover |= image.getIsCover() == 1;
            }
            // With no cover from the picker and none among the stored images, the first new image
            // becomes the cover, or null if none was picked. Otherwise the picker's value is taken
            // as it is, and when non-null it overrides the stored flags in saveImages.
            if (TextUtils.isEmpty(coverPhotoPath) && !hasCover) {
                coverImagePath = addImagePaths.isEmpty() ? null : addImagePaths.get(0);
            } else {
                coverImagePath = coverPhotoPath;
            }
            refreshImages();
        }
    }

    private void submit() {
        // The suffix depends only on whether new images exist, so an edit that only deletes gets
        // the delProductImages tag.
        loadingTag = getLogTag() + (addImagePaths.isEmpty() ? "delProductImages" : "AddProductImages");
        LoadingDialog.newInstance(loadingTag, getString(R.string.edit_product_ing)).show(this);
        // With nothing to delete, the chain goes straight to uploading.
        if (delImages.isEmpty()) {
            uploadAddedImages();
            return;
        }
        ArrayList<Long> uids = new ArrayList<>(delImages.size());
        for (SdkProductImage image : delImages) {
            uids.add(image.getUid());
        }
        ProductApi.Companion.deleteProductImages(uids, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                // Local rows are deleted only after the server accepts, and delImages is then
                // emptied so a repeated OK does not send them again. On error the list is kept, so
                // a retry repeats the delete.
                for (SdkProductImage image : delImages) {
                    ProductImageDao.getInstance().deleteByUid(image);
                }
                delImages.clear();
                uploadAddedImages();
            }

            @Override
            public void error(ApiRespondData response) {
                finish(false, response.getMessage());
            }
        });
    }

    /** Each picked image is uploaded under "productImages/<userId>/<uid>.jpg"; a failed one is left out. */
    private void uploadAddedImages() {
        if (addImagePaths.isEmpty()) {
            saveImages();
            return;
        }
        // Cleared so that results from an earlier OK are not saved twice.
        uploadedImages.clear();
        // Set to the full count before any upload starts, so an early reply cannot reach zero
        // while others are still being sent.
        pendingUploads = new AtomicInteger(addImagePaths.size());
        for (String path : addImagePaths) {
            // Each upload gets its own generated id, so picking the same file twice still gives
            // two distinct paths.
            final String savePath = "productImages/" + RamStatic.valririoAccount.getUserId() + "/" + AmountUtils.generateLongId() + ".jpg";
            ProductApi.Companion.uploadProductImage(savePath, path, new ApiCallback() {
                @Override
                public void success(ApiRespondData response) {
                    // An unsuccessful reply counts as answered but adds no image, just like an
                    // error.
                    if (response.isSuccess()) {
                        SdkProductImage image = new SdkProductImage();
                        image.setProductUid(product.getUid());
                        image.setPath(savePath);
                        image.setIsCover(path.equals(coverImagePath) ? 1 : 0);
                        uploadedImages.add(image);
                    }
                    if (pendingUploads.decrementAndGet() == 0) {
                        saveImages();
                    }
                }

                @Override
                public void error(ApiRespondData response) {
                    if (pendingUploads.decrementAndGet() == 0) {
                        saveImages();
                    }
                }
            });
        }
    }

    /** The stored images (with their cover flags) and the uploaded ones are saved as the product's list. */
    private void saveImages() {
        ArrayList<SdkProductImage> images = new ArrayList<>(existImages.size() + uploadedImages.size());
        for (SdkProductImage stored : existImages) {
            // New objects carry the stored uid, path and product uid; the stored objects
            // themselves are not sent.
            SdkProductImage image = new SdkProductImage(stored.getUid());
            image.setProductUid(product.getUid());
            image.setPath(stored.getPath());
            // A new cover, meaning coverImagePath is set, zeroes every stored flag; otherwise each
            // stored image keeps its own flag.
            image.setIsCover(coverImagePath == null ? stored.getIsCover() : 0);
            images.add(image);
        }
        images.addAll(uploadedImages);
        // Example: removing every stored image and adding none leaves this list empty, so the
        // update call is skipped and the edit still reports success.
        if (images.isEmpty()) {
            finish(true, null);
            return;
        }
        ProductApi.Companion.updateProductImages(images, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                // Only stored images are written back to the local table here, using the same
                // cover rule that was sent.
                for (SdkProductImage stored : existImages) {
                    stored.setIsCover(coverImagePath == null ? stored.getIsCover() : 0);
                    ProductImageDao.getInstance().updateImage(stored);
                }
                finish(true, null);
            }

            @Override
            public void error(ApiRespondData response) {
                finish(false, response.getMessage());
            }
        });
    }

    private void finish(boolean success, String message) {
        LoadingEvent event = new LoadingEvent();
        event.setTag(loadingTag);
        // Status 1 means success and 2 failure. A failure with an empty server message shows the
        // network-error text instead.
        event.setStatus(success ? 1 : 2);
        event.setType(0);
        event.setMsg(success ? getString(R.string.product_edit_success)
                : (TextUtils.isEmpty(message) ? getString(R.string.net_error_warning) : message));
        BusProvider.getInstance().post(event);
    }
}
