/*
 * Shows one image from a list of paths in a cropper. On OK it either saves a square crop as a
 * cover or hands the selected index back to the host PhotoPickerActivity. newInstance writes the
 * arguments, and onCreateView reads them back, loads the image at currentItem, and wires the cover
 * checkbox to show a fixed 1:1 crop overlay. With the box checked, OK writes a crop requested at
 * 600x600 into a cover folder and registers it in the MediaStore. It then posts a ValueHolder with
 * the media id and path on the Otto bus before going back. Back and cancel both just go back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;
import cn.valririo.www.util.ImagePathUtil;

import com.theartofdev.edmodo.cropper.CropImageView;

import app.valririo.ui.ValueHolder;

import app.settings.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import log.Logger2;

/**
 * Crops a picked image, optionally saving the crop as a cover image.
 */
public class ImageEditFragment extends BaseFragment {
    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
    @BindView(R.id.valririo_cb)
    ValririoCircleCheckBox valririo_cb;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.checkbox_tv)
    TextView coverTv;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;

    /**
     * Holds the paths read from the arguments; the one at currentItem is shown and cropped. It is
     * empty if the arguments hold no array, and paths.get(currentItem) then throws.
     */
    private ArrayList<String> paths;

    private int currentItem = 0;

    /**
     * isFace locks the avatar checkbox on once the image loads; a target of 1 hides the cover
     * option, so OK never takes the cover branch.
     */
    private boolean isFace;
    private int target;

    private String coverPath;

    /**
     * Used for both sides of the cover aspect ratio, so the overlay is square; only the 1:1 ratio
     * matters, not the value 200.
     */
    private int cropSize = 200;

    public final static ImageEditFragment newInstance(final List<String> paths, final int currentItem,
                                                      boolean isFace, int target) {
        final
        Bundle args = new Bundle();
        // paths must be non-null; it is stored as a String[] that onCreateView turns back into a
        // list.
        args.putStringArray("PATHS", paths.toArray(new String[paths.size()]));
        args.putInt("ARG_CURRENT_ITEM", currentItem);
        args.putBoolean("ARG_IS_FACE", isFace);
        args.putInt("ARG_TARGET", target);
        final
        ImageEditFragment fragment = new ImageEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick({R.id.ok_btn, R.id.back_tv, R.id.cancel_btn})
    public void onClick(View v) {
        // back_tv and cancel_btn behave the same.
        switch (v.getId()) {
            case R.id.back_tv:
                getActivity().onBackPressed();
                break;
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                // Unchecked: the host activity must be a PhotoPickerActivity, which gets
                // currentItem before the screen goes back. Checked: the cover is saved first.
                if (checkbox.isChecked()) {
                    String oldPath = paths.get(currentItem);
                    Logger2.info("oldPath = " + oldPath);
                    // Example: for oldPath /x/photo.jpg at a time whose millis end in 0427,
                    // oldName is photo.jpg, i is 5, random is 427 and newName is
                    // photo_427_cover.jpg. The name must contain a dot; otherwise i is -1 and
                    // substring throws outside the try.
                    String oldName = oldPath.substring(oldPath.lastIndexOf('/') + 1);
                    int i = oldName.lastIndexOf('.');
                    // A clock-based suffix from 0 to 9999 keeps repeated cover saves of one image
                    // under different names.
                    int random = (int) (System.currentTimeMillis() % 10000);
                    String newName = oldName.substring(0, i) + "_" + random + "_cover" + oldName.substring(i);

                    Logger2.info("newFileName = " + newName);
                    // Creates the cover folder on first use; the result of mkdirs is not checked.
                    File file = new File(StoragePaths.rootPath + "cover/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    coverPath = StoragePaths.rootPath + "cover/" + newName;
                    Logger2.info("coverPath = " + coverPath);

                    cropImageView.setShowProgressBar(true);
                    // Takes the region under the overlay, which the checkbox listener fixed to a
                    // square, and requests a 600x600 output.
                    Bitmap bmp = cropImageView.getCroppedImage(600, 600);
                    try {
                        ImagePathUtil.saveBitmap(bmp, coverPath);
                        int lastSprit = coverPath.lastIndexOf('/');

                        // Registers the saved file with the MediaStore, which returns a content
                        // URI string whose last segment is the new row id.
                        String inputString = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                                coverPath, coverPath.substring(lastSprit + 1), "valririoCropCover");
                        Logger2.info("url = " + inputString);
                        String picPath = ImagePathUtil.getRealPath(inputString);
                        Logger2.info("realPath = " + picPath);
                        cropImageView.setShowProgressBar(false);
                        // Posts the media id as count, the resolved path as label and state 1 to
                        // bus subscribers, then leaves this screen.
                        ValueHolder valueHolder = new ValueHolder();
                        // parseInt throws if insertImage returned null or a non-numeric tail,
                        // landing in the catch, which hides the progress bar.
                        int count = Integer.parseInt(inputString.substring(inputString.lastIndexOf('/') + 1));
                        valueHolder.setCount(count);
                        valueHolder.setLabel(picPath);
                        valueHolder.setState(1);
                        BusProvider.getInstance().post(valueHolder);
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.info("保存图片失败");
                        cropImageView.setShowProgressBar(false);
                        Toast.makeText(getActivity(), "保存图片失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ((PhotoPickerActivity) getActivity()).setFragmentColumns(currentItem);
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image_edit, container, false);
        ButterKnife.bind(this, rootView);

        // paths is replaced even when there are no arguments, so it is never null below;
        // currentItem then stays 0.
        paths = new ArrayList<>();
        final
        Bundle bundle = getArguments();
        if (bundle != null) {
            String[] str = bundle.getStringArray("PATHS");
            paths.clear();
            if (str != null) {
                paths = new ArrayList<>(Arrays.asList(str));
            }
            currentItem = bundle.getInt("ARG_CURRENT_ITEM");
            isFace = bundle.getBoolean("ARG_IS_FACE");
            target = bundle.getInt("ARG_TARGET", 0);
        }

        // Checking shows a fixed square overlay and unchecking hides it, so cropping is offered
        // only in cover mode.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cropImageView.setAspectRatio(cropSize, cropSize);
                    cropImageView.setFixedAspectRatio(true);
                    cropImageView.setShowCropOverlay(true);
                } else {
                    cropImageView.setShowCropOverlay(false);
                }
            }
        });

        Uri bmpUri = Uri.parse("file://" + paths.get(currentItem));
        cropImageView.setImageUriAsync(bmpUri);
        // The overlay starts hidden, matching the unchecked box.
        cropImageView.setShowCropOverlay(false);
        cropImageView.setOnSetImageUriCompleteListener(new CropImageView.OnSetImageUriCompleteListener() {
            @Override
            public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
                // For face images the avatar checkbox is forced on, disabled and relabelled once
                // loading finishes, whether or not the load reported an error.
                if (isFace) {
                    valririo_cb.setEnable(false);
                    valririo_cb.setIsChecked(true);
                    valririo_cb.setString("选为头像");
                }
            }
        });

        // target 1 unchecks and hides the cover checkbox and its label, leaving OK on the
        // non-cover branch.
        if (target == 1) {
            checkbox.setChecked(false);
            checkbox.setVisibility(View.GONE);
            coverTv.setVisibility(View.GONE);
        }

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
