/*
 * Supplies a swipeable pager of full-size images, one page per rule item, each page a
 * NetworkImageView loading the item's path from the image host through the shared image loader.
 * Pages are made on demand in instantiateItem and removed in destroyItem, and the view itself
 * serves as the page key that isViewFromObject compares.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRuleItem
import cn.valririo.www.app.ManagerApp
import com.android.volley.toolbox.NetworkImageView
import app.ui.ResourceUtil

class EvvoVelCustomerOrderBigImageAdapter(private val images: List<SyncClientPadOrdeRuleItem>) : PagerAdapter() {

    override fun getCount(): Int {
        return images.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The same product background is both placeholder and error image, so a missing path and a
        // failed load look alike.
        val imgRes = ResourceUtil.getProductBackground(true)
        val imageView = NetworkImageView(container.context)
        imageView.setDefaultImageResId(imgRes)
        imageView.setErrorImageResId(imgRes)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        images[position].apply {
            // An empty path passes a null URL, so the placeholder stays and no request is made to
            // the bare host.
            imageView.setImageUrl(
                if (TextUtils.isEmpty(path)) null else app.net.ApiConfig.getImageHost() + path,
                ManagerApp.getImageLoader()
            )
        }
        container.addView(imageView)
        return imageView
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as ImageView)
    }
}
