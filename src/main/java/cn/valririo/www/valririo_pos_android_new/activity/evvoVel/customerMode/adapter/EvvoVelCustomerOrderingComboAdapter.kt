/*
 * Lists promotion combo groups as picture cards in a RecyclerView, reusing the big-picture product
 * layout. onCreateViewHolder inflates a card with the stored activity as context, and
 * onBindViewHolder hands the group at that position to ComboViewHolder.bind, which fills cover,
 * name and price and hides the product-only badges.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvoVelCustomerOrderingProductBigPictureBinding
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.loadProductCover
import cn.valririo.www.view.RoundAngleImageView
import cn.valririo.www.vo.SdkPromotionComboGroup
import app.config.DeviceUtil as CurrencyConstants
import app.ui.ResourceUtil

/**
 * Only the secondary constructor fills the lateinit activity and comboGroups fields; the
 * no-argument form leaves them unset, so a count or a view would throw.
 */
class EvvoVelCustomerOrderingComboAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var activity: BaseActivity
    private lateinit var comboGroups: List<SdkPromotionComboGroup>

    constructor(activity: BaseActivity, comboGroups: List<SdkPromotionComboGroup>) : this() {
        this.activity = activity
        this.comboGroups = comboGroups
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product: SdkPromotionComboGroup = comboGroups[position]
        if (holder is ComboViewHolder) {
            holder.bind(position, product)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            AdapterEvvoVelCustomerOrderingProductBigPictureBinding.inflate(
                LayoutInflater.from(activity),
                parent,
                false
            )
        return ComboViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return comboGroups.size
    }

    inner class ComboViewHolder(private val binding: AdapterEvvoVelCustomerOrderingProductBigPictureBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        fun bind(position: Int, comboGroup: SdkPromotionComboGroup) {

            //picture
            val pictureIv: RoundAngleImageView = binding.pictureIv
            // The cover is looked up by the promotion rule's uid, with the product background
            // drawable as fallback.
            pictureIv.loadProductCover(comboGroup.sdkPromotionRule.uid, ResourceUtil.getProductBackground(true))

            //price
            val comboPrice = comboGroup.comboPrice
            val comboPriceMax = comboGroup.comboPriceMax
            // Formatted once for the single-price case; the range branch formats both ends itself.
            val price = DecimalUtil.formatDefault(comboPrice)

            //name
            binding.nameTv.setText(comboGroup.comboName)

            // A combo whose price varies shows a range: with comboPrice 12 and comboPriceMax 18
            // the text is the currency symbol and formatted 12, a tilde, then the symbol and
            // formatted 18; equal values show one amount.
            if (comboPrice != comboPriceMax) {
                binding.priceTv.setText(
                    CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(comboPrice) + "~" +
                            CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(comboPriceMax)
                )
            } else {
                binding.priceTv.setText(CurrencyConstants.currencySymbol + price)
            }

            // The shared layout carries combo, special-price and multi-spec badges; all three are
            // set GONE on every bind, since this card uses none of them.
            binding.comboIv.setVisibility(View.GONE)

            binding.specialPriceIv.setVisibility(View.GONE)

            binding.multiSpecIv.setVisibility(View.GONE)

            //点击事件
            binding.getRoot().setOnClickListener { view -> onItemClick(view) }
        }

        private fun onItemClick(view: View) {

        }
    }
}
