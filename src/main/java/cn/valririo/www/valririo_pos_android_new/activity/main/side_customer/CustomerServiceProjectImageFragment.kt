package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import com.android.volley.toolbox.NetworkImageView
import app.ui.ResourceUtil as ImageUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class CustomerServiceProjectImageFragment : BaseFragment() {

    private var imageUrl: String? = null
    private var imageDesc: String? = null

    private fun loadArguments() {
        arguments?.let {
            imageUrl = it.getString("imageUrl")
            imageDesc = it.getString("imageDesc")
        }
    }

    private fun initViews() {
        val ivImage = requireView().findViewById<NetworkImageView>(ViewIds.iv_image)
        // The same product background serves as the placeholder while loading and as the image
        // after a failed load, so the view is never blank.
        ivImage.setDefaultImageResId(ImageUtil.getProductBackground(false))
        ivImage.setErrorImageResId(ImageUtil.getProductBackground(false))
        // With no URL, no request is made and the placeholder stays.
        if (imageUrl != null) {
            ivImage.setImageUrl(imageUrl, ManagerApp.getImageLoader())
        }

        // A null description leaves the title the layout already has.
        if (imageDesc != null) {
            requireView().findViewById<TextView>(ViewIds.title_tv).text = imageDesc
        }

        requireView().findViewById<ImageView>(ViewIds.back_iv).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_service_product_image, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadArguments()
        initViews()
    }

    companion object Factory {
        /**
         * imageRemark may be null, and that null reaches the title check in initViews.
         */
        fun newInstance(imageUrl: String, imageRemark: String?): CustomerServiceProjectImageFragment {
            val fragment = CustomerServiceProjectImageFragment()
            fragment.arguments = Bundle().apply {
                putString("imageUrl", imageUrl)
                putString("imageDesc", imageRemark)
            }
            return fragment
        }
    }
}
