/*
 * Shows products as picture cards in a RecyclerView with the big-picture layout shared with the
 * combo list. Each row binds one Product: its cover is loaded by barcode, its price is the sell
 * price after the currency symbol, and the combo, special-price and multi-spec badges are hidden.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config.DeviceUtil as CurrencyConstants
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvoVelCustomerOrderingProductBigPictureBinding
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.loadBarcodeCover
import cn.valririo.www.view.RoundAngleImageView
import app.ui.ResourceUtil

/**
 * Only the secondary constructor fills the lateinit activity and products fields; the no-argument
 * form leaves them unset, so a count or a view would throw.
 */
class EvvoVelCustomerOrderingPassProductAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var activity: BaseActivity
    private lateinit var products: List<Product>

    constructor(activity: BaseActivity, products: List<Product>) : this() {
        this.activity = activity
        this.products = products
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product: Product = products[position]
        if (holder is PassProductViewHolder) {
            holder.bind(product)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            AdapterEvvoVelCustomerOrderingProductBigPictureBinding.inflate(
                LayoutInflater.from(activity),
                parent,
                false
            )
        return PassProductViewHolder(binding)
    }

    /**
     * The count follows the list passed in; an empty list shows no cards.
     */
    override fun getItemCount(): Int {
        return products.size
    }

    inner class PassProductViewHolder(private val binding: AdapterEvvoVelCustomerOrderingProductBigPictureBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        fun bind(passProduct: Product) {

            //picture
            val pictureIv: RoundAngleImageView = binding.pictureIv
            // The cover is keyed by the product's barcode rather than a uid, with the product
            // background drawable as fallback.
            pictureIv.loadBarcodeCover(passProduct.sdkProduct.barcode, ResourceUtil.getProductBackground(true))

            //price
            binding.priceTv.setText(CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(passProduct.sdkProduct.sellPrice))

            //name
            binding.nameTv.setText(passProduct.sdkProduct.name)

            // Set GONE on every bind so none of the layout's badges appears on these cards.
            binding.comboIv.setVisibility(View.GONE)

            binding.specialPriceIv.setVisibility(View.GONE)

            binding.multiSpecIv.setVisibility(View.GONE)
        }
    }
}
