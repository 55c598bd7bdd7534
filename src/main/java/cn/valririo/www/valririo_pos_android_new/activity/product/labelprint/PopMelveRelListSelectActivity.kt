/*
 * Loads the stock flows of the last 90 days in a single request the first time the screen gains
 * focus. The user can toggle any number of them in a list and pass the picked ones on. The
 * response comes back through an Otto @Subscribe handler, which accepts it only if its tag is one
 * this activity registered, and appends the records to melveRels. selectedMelveRels is written by
 * the row click handler and read by the adapter's bind step, which marks chosen rows as activated.
 * When the print screen returns for request code 1993, this screen finishes with RESULT_OK
 * whatever result code came back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.jalsazo.MelveRelSyncApi
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.EmptyView
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkMelveRelDetail
import com.squareup.otto.Subscribe

/**
 * Picks stock flows of the last 90 days (the window of the flow transfer log) and hands them to
 * LabelPrintProductSelectActivity as intentType 2 ("melveRelDetail"), which prints their items.
 */
class PopMelveRelListSelectActivity : BaseActivity(), View.OnClickListener {
    /**
     * Records in the order the response listed them; a tapped position is looked up in this list.
     */
    private val melveRels = ArrayList<SdkMelveRelDetail>()
    /**
     * Chosen records, in tap order. Membership is tested with equals through remove and contains,
     * so it holds no duplicates.
     */
    private val selectedMelveRels = ArrayList<SdkMelveRelDetail>()
    private lateinit var adapter: MelveRelAdapter
    /**
     * Joined to requestTagPrefix to form the tag that onHttpRespond checks.
     */
    private val loadTag = "queryMelveRelPages"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_promotion_list_select)
        findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        findViewById<Button>(R.id.cancel_btn).setOnClickListener(this)
        findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
        // Stays disabled until a response brings at least one record.
        findViewById<Button>(R.id.ok_btn).isEnabled = false
        val recyclerView = findViewById<RecyclerView>(R.id.promotion_rv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = MelveRelAdapter(melveRels, recyclerView)
        adapter.setOnItemClickListener { position ->
            val melveRel = melveRels[position]
            // remove returns false when the record was not chosen, so the first tap on a row adds
            // it and a second tap on the same row drops it again.
            if (!selectedMelveRels.remove(melveRel)) {
                selectedMelveRels.add(melveRel)
            }
            // A full refresh rebinds every row, so the activated state of the tapped row is
            // redrawn.
            adapter.notifyDataSetChanged()
        }
        recyclerView.adapter = adapter
        findViewById<EmptyView>(R.id.emptyView).setEmptyText(getString(R.string.flow_transfer_log_null))
    }

    override fun initOnFirstFocus(): Boolean {
        showLoadingDefault()
        val tag = requestTagPrefix + loadTag
        // The tag is registered before the request is sent, so the tag check in onHttpRespond does
        // not drop the reply.
        addHandlerTag(tag)
        // Arguments 0 and 2000 are passed once, with a range from 90 days before now up to now;
        // nothing asks for more records later.
        MelveRelSyncApi.queryMelveRelPages(0, 2000, DateUtil2.getDateTimeAfterDays(-90), DateUtil2.getNowDateTime(), tag)
        return super.initOnFirstFocus()
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Replies whose tag is not in requestTags belong to other requests; they return here
        // without hiding the loading indicator.
        if (!requestTags.contains(data.tag)) {
            return
        }
        hideLoading()
        if (!data.isSuccess) {
            showToast(data.allErrorMessage)
            return
        }
        // A result that is not an array ends handling here with no toast, leaving the empty view
        // shown.
        val result = data.result as? Array<*> ?: return
        // Elements of any other type are dropped. Records are appended to what the list already
        // holds rather than replacing it.
        melveRels.addAll(result.filterIsInstance<SdkMelveRelDetail>())
        // An empty result keeps the empty view and leaves the OK button disabled.
        if (melveRels.isNotEmpty()) {
            findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
            findViewById<Button>(R.id.ok_btn).isEnabled = true
            adapter.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1993 is the request code onClick uses to start the print screen.
        if (requestCode == 1993) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.close_ib, R.id.cancel_btn -> onBackPressed()
            R.id.ok_btn -> {
                // An enabled OK button only means records were loaded, not that any were chosen,
                // so an empty selection is checked here.
                if (selectedMelveRels.isEmpty()) {
                    showToastRes(R.string.please_select)
                    return
                }
                val intent = Intent(this, LabelPrintProductSelectActivity::class.java)
                intent.putExtra("intentType", 2)
                // Copying into a new ArrayList makes the extra a snapshot of the selection at the
                // moment of the tap.
                intent.putExtra("melveRelDetail", ArrayList(selectedMelveRels))
                startActivityForResult(intent, 1993)
            }
        }
    }

    inner class MelveRelAdapter(dataList: List<SdkMelveRelDetail>, recyclerView: RecyclerView) :
        BaseRecyclerViewAdapter<SdkMelveRelDetail>(dataList, recyclerView) {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun getViewType(position: Int): Int = 0

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ViewHolder(LayoutInflater.from(this@PopMelveRelListSelectActivity).inflate(R.layout.adapter_label_print_promotion, parent, false))
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val melveRel = mDataList[position]
            // Activated shows whether this row's record is in the current selection.
            holder.itemView.isActivated = selectedMelveRels.contains(melveRel)
            // A missing number or time prints as empty text, so a record with neither shows just
            // the two spaces.
            holder.itemView.findViewById<AppCompatTextView>(R.id.content_tv).text =
                "${melveRel.melveRelNum ?: ""}  ${melveRel.createdDateTime ?: ""}"
        }
    }
}
