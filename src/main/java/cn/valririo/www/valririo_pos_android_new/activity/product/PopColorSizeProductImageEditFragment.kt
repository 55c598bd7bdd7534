/*
 * Edits the picture set of one product color and size: images already stored with the color, plus
 * local file paths picked on the device, with at most 5 shown in total and one marked as cover.
 * The color object comes from the fragment arguments. Each delete, cover or picker handler changes
 * that object in place and then calls refreshImages, which rebuilds the whole thumbnail strip from
 * it. On OK the same object goes back through resultListener. View lookups go through viewCache,
 * which is emptied when the view is destroyed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.vo.SdkProductColorSize
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import app.ui.ResourceUtil

class PopColorSizeProductImageEditFragment : BaseFragment(), View.OnClickListener {

    /**
     * This is the fragment's only editing state. existImages, delImages, addImagePaths,
     * addImageIds, coverImagePath and each image's isCover flag all change in place and are
     * returned together on OK.
     */
    private lateinit var color: SdkProductColorSize

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.dialog_color_size_product_image_edit, container, false)
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerBus()
        // This must run before setupViews, because refreshImages reads color.
        readSelectedColor()
        setupViews()
    }

    private fun readSelectedColor() {
        arguments?.let {
            // This is the same key submitSelection uses to put the edited color into the result
            // Intent.
            color = it.get("SelectedColor") as SdkProductColorSize
        }
    }

    private fun setupViews() {
        (getCachedView(R.id.close_ib) as ImageView).setOnClickListener(this)
        (getCachedView(R.id.cancel_btn) as Button).setOnClickListener(this)
        (getCachedView(R.id.ok_btn) as Button).setOnClickListener(this)
        refreshImages()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> {
                // Close and cancel leave without calling resultListener, but changes already made
                // to color in place are not undone.
                activity?.onBackPressed()
            }
            R.id.ok_btn -> submitSelection()
        }
    }

    private fun submitSelection() {
        // When no added path is the cover and no existing image remains (deleted images are
        // already taken out of the existing list), the first added path becomes the cover. For
        // example, with 2 existing, 2 deleted and 1 added, the added path is the cover.
        if (color.coverImagePath == null) {
            if (color.existImages.size == 0) {
                if (color.addImagePaths.size > 0) {
                    color.coverImagePath = color.addImagePaths[0]
                }
            }
        }

        val data = Intent()
        data.putExtra("SelectedColor", color)
        // The listener receives the same color instance that was edited in place.
        resultListener?.onResult(Activity.RESULT_OK, data)
        activity?.onBackPressed()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshImages() {
        (getCachedView(R.id.ll_picture_mdf) as LinearLayout).removeAllViews()
        val existImageCount = color.existImages.size
        // Deleted images are already gone from existImages, so the total counts only what stays.
        // For example, 3 existing, 1 deleted and 2 added gives 4.
        val imageTotal = existImageCount + color.addImagePaths.size
        if (imageTotal > 0) {
            for (image in color.existImages) {
                val photo = LayoutInflater.from(activity).inflate(R.layout.item_photo_show, null)
                photo.findViewById<NetworkImageView>(R.id.iv_product_image).setDefaultImageResId(ResourceUtil.getProductBackground(false))
                photo.findViewById<NetworkImageView>(R.id.iv_product_image).setErrorImageResId(ResourceUtil.getProductBackground(false))
                var imageUrlStr: String? = ImagePathUtil.getImageUrl(image.path)
                photo.findViewById<NetworkImageView>(R.id.iv_product_image).setImageUrl(imageUrlStr, ManagerApp.getImageLoader())
                photo.findViewById<ImageView>(R.id.iv_product_del).setOnClickListener { deleteExistImage(image, it) }
                if (1 == image.isCover) {
                    photo.findViewById<TextView>(R.id.tv_cover_image).visibility = View.VISIBLE
                } else {
                    photo.findViewById<TextView>(R.id.tv_cover_image).visibility = View.INVISIBLE
                    // Only existing images that are not the cover get a long-press that makes them
                    // the cover.
                    photo.setOnLongClickListener { setExistImageAsCover(image, it) }
                }
                (getCachedView(R.id.ll_picture_mdf) as LinearLayout).addView(photo)
            }
            for (imagePath in color.addImagePaths) {
                val photo = LayoutInflater.from(activity).inflate(R.layout.item_photo_show, null)
                // This clears any network URL so the view shows the local bitmap set below.
                photo.findViewById<NetworkImageView>(R.id.iv_product_image).setImageUrl(null, null)
                if (imagePath == color.coverImagePath) {
                    photo.findViewById<TextView>(R.id.tv_cover_image).visibility = View.VISIBLE
                } else {
                    photo.findViewById<TextView>(R.id.tv_cover_image).visibility = View.INVISIBLE
                }
                val options = BitmapFactory.Options()
                // A sample size of 4 decodes a quarter of the width and height. For example, a
                // 4000x3000 file loads as 1000x750, which is one sixteenth of the pixels.
                options.inSampleSize = 4
                val bitmap = BitmapFactory.decodeFile(imagePath, options)
                photo.findViewById<NetworkImageView>(R.id.iv_product_image).setDefaultImageBitmap(bitmap)
                photo.findViewById<NetworkImageView>(R.id.iv_product_image).setImageBitmap(bitmap)
                photo.findViewById<ImageView>(R.id.iv_product_del).setOnClickListener { removeAddedImage(imagePath, it) }
                photo.setOnLongClickListener { setAddedImageAsCover(imagePath, it) }
                (getCachedView(R.id.ll_picture_mdf) as LinearLayout).addView(photo)
            }
        }
        // The add tile appears only below 5 images and shows the count, such as "3/5" for 3
        // images.
        if (imageTotal == 0 || imageTotal < 5) {
            val photo = LayoutInflater.from(activity).inflate(R.layout.item_photo_add, null)
            photo.findViewById<TextView>(R.id.tv_desc).text = imageTotal.toString() + "/5"
            photo.setOnClickListener { openImagePicker(it) }
            (getCachedView(R.id.ll_picture_mdf) as LinearLayout).addView(photo)
        }
    }

    private fun deleteExistImage(delImage: SdkProductImage, view: View) {
        // The image moves to delImages rather than being dropped, so the deletion travels back
        // with color on OK.
        color.delImages.add(delImage)
        color.existImages.remove(delImage)
        refreshImages()
    }

    private fun setExistImageAsCover(coverImage: SdkProductImage, view: View): Boolean {
        // Long-pressing the current cover changes nothing but still consumes the press.
        if (1 != coverImage.isCover) {
            // Clearing coverImagePath means no added path shows as cover. Matching by uid then
            // leaves exactly one existing image with isCover 1.
            color.coverImagePath = null
            for (image in color.existImages) {
                image.isCover = if (image.uid == coverImage.uid) 1 else 0
            }
            refreshImages()
        }
        // Returning true marks the long click as handled.
        return true
    }

    private fun removeAddedImage(imagePath: String, view: View) {
        // addImageIds runs parallel to addImagePaths, so the index is read before removal and the
        // id at the same position is removed.
        val imageIndex: Int = color.addImagePaths.indexOf(imagePath)
        color.addImagePaths.remove(imagePath)
        color.addImageIds.removeAt(imageIndex)
        // If the removed path was the cover, the first remaining added path takes over as cover.
        if (color.coverImagePath == imagePath) {
            if (color.addImagePaths.isNotEmpty()) {
                color.coverImagePath = color.addImagePaths[0]
            }
        }
        refreshImages()
    }

    private fun setAddedImageAsCover(imagePath: String, view: View): Boolean {
        // All existing flags are reset so that the chosen added path is the only cover.
        color.coverImagePath = imagePath
        for (image in color.existImages) {
            image.isCover = 0
        }
        refreshImages()
        return true
    }

    private fun openImagePicker(view: View) {
        // The picker limit leaves room for the existing images. For example, 2 existing images
        // allow 3 picks. The current added paths and ids go in as already selected, so the picker
        // returns the full new selection.
        val availableImageCount = 5 - color.existImages.size
        val intent = Intent(activity, PhotoPickerActivity::class.java)
        intent.putExtra("column", 5)
        intent.putExtra("MAX_COUNT", availableImageCount)
        intent.putExtra("SHOW_CAMERA", true)
        intent.putExtra("SHOW_GIF", true)
        intent.putExtra("SELECTED_PHOTOS", color.addImagePaths)
        intent.putExtra("SELECTED_PHOTO_IDS", color.addImageIds)
        // 1111 is the request code checked in onActivityResult.
        startActivityForResult(intent, 1111)
    }

    //已有图片中是否已设置了封面
    fun hasCoverImage(): Boolean {
        // This returns on the first existing image with isCover 1 and returns false for an empty
        // list.
        for (image in color.existImages) {
            if (image.isCover == 1) {
                return true
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val photos = data.getStringArrayListExtra("SELECTED_PHOTOS")
                // The list is replaced, not appended to, because the picker started from the
                // current selection.
                color.addImagePaths.clear()
                color.addImagePaths.addAll(photos!!)

                val photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS")
                color.addImageIds.clear()
                color.addImageIds.addAll(photoIds!!)

                val coverPhotoPath = data.getStringExtra("COVER_PHOTO_PATH")
                // A non-empty cover path from the picker wins. If there is none and no existing
                // image is cover, the first picked photo becomes cover. If there is none but an
                // existing image is cover, coverImagePath takes the picker's empty or null value,
                // so the existing cover stays the only one.
                if (coverPhotoPath.isNullOrEmpty() && !hasCoverImage()) {
                    // If nothing was picked, coverImagePath is left as it was.
                    if (photos.size > 0) {
                        color.coverImagePath = photos[0]
                    }
                } else {
                    color.coverImagePath = coverPhotoPath
                }
                refreshImages()
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The cache is keyed by view id. Only found views are stored, so a missing id is looked up
     * again on each call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    fun getCachedView(id: Int): View? {
        if (viewCache.containsKey(id)) {
            return viewCache[id]
        }
        val view = view?.findViewById<View>(id)
        // 确保缓存非空结果并返回
        if (view != null) {
            viewCache[id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy. Clearing them makes the next view
        // creation look the views up again instead of reusing the old ones.
        clearViewCache()
    }

    companion object
}
