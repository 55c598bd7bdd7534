/*
 * Lets the user review and edit the images of a product spec before they are saved. Stored images
 * are shown from their paths, and newly picked ones are shown from local files. Each image can be
 * deleted, or long-pressed to become the cover. State comes in through the fragment arguments, the
 * tile handlers edit it in place, and submitResult returns it under the same keys. Every change
 * calls refreshImages, which rebuilds the whole strip from the lists. New images come from the
 * photo picker via request code 1111 and replace the added lists wholesale.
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
import cn.valririo.www.vo.SdkProductSpuImage

import com.android.volley.toolbox.NetworkImageView

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.ui.ResourceUtil

class PopColorSizeProductSpuImageEditFragment : BaseFragment(), View.OnClickListener {

    companion object {

    }

    /**
     * Images already stored for the spec, loaded by URL; their isCover flag marks the cover when
     * the cover is one of them.
     */
    private var existImages = arrayListOf<SdkProductSpuImage>()
    private var deletedImages = arrayListOf<SdkProductSpuImage>() //已删除的资料库规格图片
    /**
     * Local file paths of newly picked images, index-aligned with addImageIds so the id at
     * position i belongs to the path at position i.
     */
    private var addImagePaths = arrayListOf<String>()
    private var addImageIds = arrayListOf<Int>()
    /**
     * Path of the added image chosen as cover; a long-press on an existing image sets it to null,
     * so after any long-press the cover mark sits in one list only.
     */
    private var coverPath: String? = null

    /**
     * Reads the four lists and the cover path under the same keys that submitResult writes back;
     * with no arguments the empty defaults remain, and this must run before refreshImages reads
     * the lists.
     */
    private fun loadArguments(){
        arguments?.let {
            existImages = it.get("existSpuImages") as ArrayList<SdkProductSpuImage>
            deletedImages = it.get("delSpuImages") as ArrayList<SdkProductSpuImage>
            addImagePaths = it.get("addSpuImagePaths") as ArrayList<String>
            addImageIds = it.get("addSpuImageIds") as ArrayList<Int>
            coverPath = it.getString("coverSpuImagePath")
        }
    }

    /**
     * Besides wiring the three buttons, this draws the first image strip, so it needs the view and
     * the loaded arguments.
     */
    private fun bindClickListeners(){
        requireView().findViewById<ImageView>(ViewIds.close_ib).setOnClickListener(this)
        requireView().findViewById<Button>(ViewIds.cancel_btn).setOnClickListener(this)
        requireView().findViewById<Button>(ViewIds.ok_btn).setOnClickListener(this)
        refreshImages()
    }

    private fun submitResult(){
        // Falls back to the first added image as cover only when no cover path is set and no
        // existing image remains: e.g. 0 existing, 2 added and no cover gives coverPath =
        // addImagePaths[0].
        if (coverPath == null && existImages.size == 0 && addImagePaths.size > 0) {
            coverPath = addImagePaths[0]
        }
        val intent = Intent().apply {
            putExtra("existSpuImages",  existImages)
            putExtra("delSpuImages",  deletedImages)
            putExtra("addSpuImagePaths",  addImagePaths)
            putExtra("addSpuImageIds",  addImageIds)
            putExtra("coverSpuImagePath",  coverPath)
        }

        // Hands the edited lists and cover path to resultListener when one is set, then leaves the
        // screen.
        resultListener?.onResult(
            Activity.RESULT_OK,
            intent,
        )
        activity?.onBackPressed()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshImages() {
        // Rebuilds from scratch on every call: clears all tiles, then adds one per existing image,
        // one per added path, and the add tile when there is room.
        requireView().findViewById<LinearLayout>(ViewIds.ll_picture_mdf).removeAllViews()
        val shownCount = existImages.size + addImagePaths.size

        if (shownCount > 0) {
            for (existItem in existImages) {//已有的图片
                val photoAddItem = LayoutInflater.from(activity).inflate(R.layout.item_photo_show, null)
                photoAddItem.findViewById<NetworkImageView>(ViewIds.iv_product_image).setDefaultImageResId(ResourceUtil.getProductBackground(false))
                photoAddItem.findViewById<NetworkImageView>(ViewIds.iv_product_image).setErrorImageResId(ResourceUtil.getProductBackground(false))
                val tmpUrl = ImagePathUtil.getImageUrl(existItem.path)
                photoAddItem.findViewById<NetworkImageView>(ViewIds.iv_product_image).setImageUrl(
                    tmpUrl,
                    ManagerApp.getImageLoader()
                )

                photoAddItem.findViewById<ImageView>(ViewIds.iv_product_del).setOnClickListener {
                    // Deleting moves the image into deletedImages, so it is returned under
                    // delSpuImages instead of being dropped silently.
                    deletedImages.add(existItem)
                    existImages.remove(existItem)
                    refreshImages()
                }
                if (existItem.isCover == 1) {
                    photoAddItem.findViewById<TextView>(ViewIds.tv_cover_image).visibility = View.VISIBLE
                } else {
                    photoAddItem.findViewById<TextView>(ViewIds.tv_cover_image).visibility = View.INVISIBLE
                    // Long-press marks only this existing image as cover, comparing by uid, and
                    // clears coverPath so no added image keeps the mark.
                    photoAddItem.setOnLongClickListener {
                        if (existItem.isCover != 1) {//当前为封面不需要重复设置
                            //设置封面
                            coverPath = null
                            existImages.forEach {
                                it.isCover = if (it.uid == existItem.uid) 1 else 0
                            }
                            refreshImages()
                        }
                        true
                    }
                }
                requireView().findViewById<LinearLayout>(ViewIds.ll_picture_mdf).addView(photoAddItem)
            }

            for (itemPath in addImagePaths) {
                val photoAddItem = LayoutInflater.from(activity).inflate(R.layout.item_photo_show, null)
                photoAddItem.findViewById<NetworkImageView>(ViewIds.iv_product_image).setImageUrl(null, null)

                // Added images carry no cover flag; the cover is recognised by path equality with
                // coverPath.
                if (itemPath == coverPath) {
                    photoAddItem.findViewById<TextView>(ViewIds.tv_cover_image).visibility = View.VISIBLE
                } else {
                    photoAddItem.findViewById<TextView>(ViewIds.tv_cover_image).visibility = View.INVISIBLE
                }

                val opts = BitmapFactory.Options()
                // A sample size of 4 decodes at a quarter of the width and height, about 1/16 of
                // the pixels, keeping preview bitmaps small.
                opts.inSampleSize = 4

                val bitmap = android.graphics.BitmapFactory.decodeFile(itemPath, opts)
                photoAddItem.findViewById<NetworkImageView>(ViewIds.iv_product_image).setDefaultImageBitmap(bitmap)
                photoAddItem.findViewById<NetworkImageView>(ViewIds.iv_product_image).setImageBitmap(bitmap)

                photoAddItem.findViewById<ImageView>(ViewIds.iv_product_del).setOnClickListener {
                    // indexOf and remove both act on the first occurrence of the path, so the id
                    // index is taken before the path is removed.
                    val position = addImagePaths.indexOf(itemPath)
                    addImagePaths.remove(itemPath)
                    // removeAt drops the id at the same position as the removed path, and the two
                    // lists stay aligned.
                    addImageIds.removeAt(position)
                    refreshImages()
                }

                photoAddItem.setOnLongClickListener {
                    // Making an added image the cover zeroes every existing isCover, so only
                    // coverPath marks the cover.
                    coverPath = itemPath
                    existImages.forEach {
                        it.isCover = 0
                    }
                    refreshImages()
                    true
                }
                requireView().findViewById<LinearLayout>(ViewIds.ll_picture_mdf).addView(photoAddItem)
            }
        }
        //根据图片个数判断是否显示添加按钮: 图片个数小于最大图片个数时显示
        if (shownCount == 0 || shownCount < 5) {
            val photoAddItem = LayoutInflater.from(activity).inflate(R.layout.item_photo_add, null)
            // Counter label, e.g. 3 images shown gives "3/5"; the tile is not drawn at 5 or more.
            photoAddItem.findViewById<TextView>(ViewIds.tv_desc).text = "${shownCount}/5"

            photoAddItem.setOnClickListener {
                val existCount = existImages.size

                // The picker is also handed the paths already added (SELECTED_PHOTOS), so the new
                // selection replaces them and does not add to them; only existing images reduce
                // the limit. Example: 2 existing and 1 added gives 3.
                val remainCount = 5 - existCount
                val intent = Intent(activity, PhotoPickerActivity::class.java)
                intent.putExtra("column", 5)
                intent.putExtra("MAX_COUNT", remainCount)
                intent.putExtra("SHOW_CAMERA", true)
                intent.putExtra("SHOW_GIF", true)
                intent.putExtra("SELECTED_PHOTOS", addImagePaths)
                intent.putExtra("SELECTED_PHOTO_IDS", addImageIds)

                // Request code 1111 is matched in onActivityResult.
                startActivityForResult(intent, 1111)
            }
            requireView().findViewById<LinearLayout>(ViewIds.ll_picture_mdf).addView(photoAddItem)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //添加图片
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK && data != null) {
            // The picker's selection replaces the added paths and ids entirely, because the picker
            // was seeded with them.
            val newSelectPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS")
            addImagePaths.clear()
            addImagePaths.addAll(newSelectPhotos!!)

            val newSelectPhotoipIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS")
            addImageIds.clear()
            addImageIds.addAll(newSelectPhotoipIds!!)

            // A missing cover extra yields null, and then no added image is marked as cover.
            coverPath = data.getStringExtra("COVER_PHOTO_PATH")
            refreshImages()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Close and cancel leave without delivering a result; only ok goes through
            // submitResult.
            R.id.close_ib, R.id.cancel_btn -> {
                activity?.onBackPressed()
            }
            R.id.ok_btn -> {
                submitResult()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_color_size_product_image_edit, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerBus()
        // Arguments are loaded before the click wiring because bindClickListeners draws the strip
        // from them.
        loadArguments()
       bindClickListeners()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
