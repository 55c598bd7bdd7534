/*
 * Shows a dialog where the user picks, replaces or removes one discard photo for a product.
 * newInstance stores the product in the arguments, and onCreateDialog reads it back, copies its
 * discardPhoto and discardPhotoId into local state, and wires the clicks to onClick. The picker
 * (request code 1111, at most one photo) and the delete icon change only the local state, and
 * refreshPhotoPreview redraws after each change. Only ok writes the state onto the product, calls
 * Callback2.onConfirm and dismisses; the other exits dismiss without writing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.util.ListUtil as ListUtils

import com.lihang.ShadowLayout

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class PopDiscardPhotoFragment : BaseDialogFragment(), View.OnClickListener {

    private lateinit var product: Product
    private lateinit var rootView: View
    /**
     * Empty or null both mean no photo; refreshPhotoPreview and buildPhotoPathList treat them
     * alike.
     */
    private var photoPath: String? = ""
    /**
     * Null when the picker returned no id, -1 after the delete icon is used.
     */
    private var photoId: Int? = null
    private var callback: Callback2? = null

    /**
     * A non-empty path shows the preview, decoded at a quarter of its width and height; otherwise
     * the placeholder is shown and the preview is hidden.
     */
    private fun refreshPhotoPreview() {
        if (photoPath.isNullOrEmpty().not()) {
            rootView.findViewById<LinearLayout>(ViewIds.photo_ll).visibility = View.INVISIBLE
            rootView.findViewById<ShadowLayout>(ViewIds.photo_fv).visibility = View.VISIBLE
            val opts = BitmapFactory.Options()
            opts.inSampleSize = 4

            val bitmap = BitmapFactory.decodeFile(photoPath, opts)
            rootView.findViewById<ImageView>(ViewIds.photo_iv).setImageBitmap(bitmap)
        } else {
            rootView.findViewById<LinearLayout>(ViewIds.photo_ll).visibility = View.VISIBLE
            rootView.findViewById<ShadowLayout>(ViewIds.photo_fv).visibility = View.INVISIBLE
        }
    }

    fun setCallback(callBack: Callback2) {
        this.callback = callBack
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK && data != null) {
            val newSelectPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS")
            val newSelectPhotoipIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS")
            // Only the first returned entry is kept: an empty path list becomes "" and an empty id
            // list becomes null.
            photoPath = if (ListUtils.isNotEmpty<String>(newSelectPhotos)) newSelectPhotos?.get(0) else ""
            photoId = if (ListUtils.isNotEmpty<Int>(newSelectPhotoipIds) && newSelectPhotoipIds != null) newSelectPhotoipIds.get(0) else null
            refreshPhotoPreview()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.photo_ll, R.id.photo_iv -> {
                val intent = Intent(requireActivity(), PhotoPickerActivity::class.java)
                intent.putExtra("column", 5)
                intent.putExtra("MAX_COUNT", 1)
                intent.putExtra("SHOW_CAMERA", true)
                intent.putExtra("SHOW_GIF", true)
                // The current photo is passed as the prior selection: one-element lists, or empty
                // ones when there is no photo.
                intent.putExtra("SELECTED_PHOTOS", buildPhotoPathList(photoPath))
                intent.putExtra("SELECTED_PHOTO_IDS", buildPhotoIdList(photoId))
                startActivityForResult(intent, 1111)
            }
            // Tapping the title text also dismisses, like close and cancel; none of these write to
            // the product.
            R.id.cancel_btn, R.id.close_ib, R.id.title_tv -> {
                this.dismiss()
            }

            R.id.del_iv -> {
                photoPath = ""
                // Clearing the path to "" brings the placeholder back.
                photoId = -1
                refreshPhotoPreview()
            }

            R.id.ok_btn -> {
                // The product is the instance read from the arguments, and the callback runs only
                // after both fields are set.
                product.discardPhoto = photoPath
                product.discardPhotoId = photoId
                callback?.onConfirm()
                this.dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The arguments must hold the product under "product", as newInstance puts it;
        // requireArguments throws when there are none.
        product = requireArguments().getSerializable("product") as Product
        rootView = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE).run {
            this as LayoutInflater
            inflate(R.layout.dialog_discard_photo, null, false)
        }
        photoPath = product.discardPhoto
        photoId = product.discardPhotoId

        refreshPhotoPreview()

        rootView.findViewById<ValririoDialogTitleBar>(ViewIds.title_rl).findViewById<ImageView>(ViewIds.close_ib)
            .setOnClickListener(this)
        rootView.findViewById<ValririoDialogTitleBar>(ViewIds.title_rl).findViewById<AppCompatTextView>(ViewIds.title_tv)
            .setOnClickListener(this)
        rootView.findViewById<Button>(ViewIds.cancel_btn).setOnClickListener(this)
        rootView.findViewById<Button>(ViewIds.ok_btn).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(ViewIds.photo_ll).setOnClickListener(this)
        rootView.findViewById<ImageView>(ViewIds.photo_iv).setOnClickListener(this)
        rootView.findViewById<ImageView>(ViewIds.del_iv).setOnClickListener(this)

        dialog.setContentView(rootView)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Sets the dialog width to dialog_width_mini, with height following the content, on each
        // resume.
        dialog!!.window!!.setLayout(
            getDimenPixelSize(R.dimen.dialog_width_mini),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Wraps the id as a one-element list for the picker, or gives an empty list when it is null.
     */
    private fun buildPhotoIdList(photoId: Int?): ArrayList<Int> {
        return if (photoId == null) {
            ArrayList()
        } else {
            ArrayList(listOf(photoId))
        }
    }

    /**
     * Null and empty paths both give an empty list; otherwise the list has one element.
     */
    private fun buildPhotoPathList(photo: String?): ArrayList<String> {
        return if (photo.isNullOrEmpty()) {
            ArrayList()
        } else {
            ArrayList(listOf(photo))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(product: Product): PopDiscardPhotoFragment {
            val instance = PopDiscardPhotoFragment()
            val args = Bundle().apply {
                putSerializable("product", product)
            }
            instance.arguments = args
            return instance
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called once per ok press, after the product's discard fields are updated.
     */
    interface Callback2 {
        fun onConfirm()
    }

}
