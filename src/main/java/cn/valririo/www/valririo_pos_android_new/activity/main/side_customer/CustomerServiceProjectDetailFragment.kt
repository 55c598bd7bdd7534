/*
 * Shows one customer service record, either as an editable form for creating it (type 1) or as a
 * read-only view of a saved one (type 2). initItems builds a list of ServiceProjectItem rows:
 * three fixed rows keyed by reserved type uids, then either the saved record's items or one row
 * per enabled project type from the local database. TypeAdapter renders that list, and
 * refreshPhotos draws the photo strip. On save, saveProject builds a ServiceProject, shows a
 * loading dialog, and either starts photo uploads or submits at once. Results come back over the
 * Otto bus: onHttpResponse posts a LoadingEvent, and onLoadingEvent closes the screen and notifies
 * the AddSuccessListener, matching everything by the fragment tag plus addServiceProjectTag.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.jalsazo.CustomerApi
import com.squareup.otto.Subscribe
import config.AppSettings as AppContext
import app.db.ServiceProjectTypeDao
import log.Logger2 as Logger
import app.log.PrinterManager
import app.ui.ResourceUtil
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.AdTask
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommInputDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDateTimePicker
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.ServiceProject
import cn.valririo.www.vo.ServiceProjectImage
import cn.valririo.www.vo.ServiceProjectItem
import com.android.volley.toolbox.NetworkImageView
import com.upyun.library.utils.UpYunUtils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * Handles clicks on the title, close, cancel and save views itself. It is built through the
 * companion factories, which put the mode and either a customer uid or a saved project into the
 * arguments.
 */
class CustomerServiceProjectDetailFragment : BaseFragment(), View.OnClickListener {
    /**
     * Mode flag read from the arguments in initItems. 2 means view, and any other value goes down
     * the create path. The date row is only editable when this is exactly 1.
     */
    internal var type = 1;
    private var headerTitle = ""
    private lateinit var typeAdapter: TypeAdapter
    private var addSuccessListener: AddSuccessListener? = null
    /**
     * Assigned in saveProject before any upload or request starts, so the upload path, the print
     * job and the success listener all see the same object.
     */
    internal var serviceProject: ServiceProject? = null // 完成提交后的服务记录
    internal lateinit var loadingDialog: LoadingDialog
    /**
     * Set in saveProject to the same string as the request tag, so the loading dialog and the
     * LoadingEvents posted from onHttpResponse share one tag.
     */
    private lateinit var loadingTag: String // loading事件tag
    /**
     * Created in uploadImages with the number of selected photos. It is internal and atomic so
     * helpers outside this class can read and change it.
     */
    internal lateinit var pendingUploadCount: AtomicInteger

    /**
     * 服务记录项目列表
     */
    private lateinit var serviceProjectItems: ArrayList<ServiceProjectItem>

    /**
     * 相片列表
     */
    private var serviceProjectImages: java.util.ArrayList<ServiceProjectImage>? = null

    /**
     * 用户uid
     */
    private var customerUid: Long = 0

    // handle Tag
    private val addServiceProjectTag = "addServiceProject"

    /**
     * 下次回访时间
     */
    internal val timeTypeUid = 998L

    /**
     * 护理项目
     */
    private val nursingTypeUid = 999L

    /**
     * 备注
     */
    private val remarkTypeUid = 1000L

    /**
     * 使用说明
     */
    internal val instructionTypeUid = 1001L

    /**
     * 相册返回值路径列表
     */
    private val selectedPhotoPaths = java.util.ArrayList<String>()

    /**
     * 相册返回值ID列表
     */
    private val selectedPhotoIds = java.util.ArrayList<Int>()

    /**
     * 上传后的图片url
     */
    internal val uploadedUrls = java.util.HashMap<String, String>()

    /**
     * Sends the record with the tag fragment tag plus addServiceProjectTag. It then adds that tag
     * to the handler tags, which is what lets onHttpResponse accept the reply. It is internal so
     * it can be called from outside this class once uploads are done.
     */
    internal fun submitProject() {
        CustomerApi.addServiceProject(serviceProject, tag + addServiceProjectTag)
        addHandlerTag(tag + addServiceProjectTag)
    }

    /**
     * Picks the record label used in the view-mode title: posMode 5 gives the "serve record"
     * string, and every other mode gives the "nurse record" string.
     */
    private fun getRecordTypeName(): String {
        return if (AppContext.posMode == 5) {
            getString(R.string.serve_record)
        } else {
            getString(R.string.nurse_record)
        }
    }

    /**
     * Rows are always added in the same order: next visit time, nursing project and remark, then
     * the variable rows. The next visit time defaults to the current time. With no arguments the
     * list holds only the three fixed rows, type stays 1 and customerUid stays 0.
     */
    private fun initItems() {
        // 创建固定的项目
        serviceProjectItems = java.util.ArrayList(5)

        // 下次回访时间
        val nextTimeItem = ServiceProjectItem()
        nextTimeItem.serviceProjectTypeUid = timeTypeUid
        nextTimeItem.serviceProjectTypeName = getString(R.string.time_of_next_return_visit)
        nextTimeItem.serviceContent = DateUtil.getNowDateTime()
        serviceProjectItems.add(nextTimeItem)

        // 护理项目
        val nursingItem = ServiceProjectItem()
        nursingItem.serviceProjectTypeUid = nursingTypeUid
        nursingItem.serviceProjectTypeName = getString(R.string.nursing_project)
        serviceProjectItems.add(nursingItem)

        // 备注
        val remarkItem = ServiceProjectItem()
        remarkItem.serviceProjectTypeUid = remarkTypeUid
        remarkItem.serviceProjectTypeName = getString(R.string.remark)
        serviceProjectItems.add(remarkItem)
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getInt("type")
            if (type == 2) {
                // 查看服务记录
                val serviceProject = bundle.getSerializable("project") as ServiceProject
                // Saved values overwrite the defaults set on the fixed rows above, including the
                // current-time default on the date row.
                nextTimeItem.serviceContent = serviceProject.nextconsumptiontime
                nursingItem.serviceContent = serviceProject.title
                remarkItem.serviceContent = serviceProject.remark
                // The saved items go after the three fixed rows. headerTitle only changes when the
                // saved next-visit time is non-null, so otherwise the title starts with an empty
                // string.
                serviceProjectItems.addAll(serviceProject.items)
                serviceProject.nextconsumptiontime?.let { headerTitle = it }
                serviceProjectImages = serviceProject.images
            } else {
                // 创建服务记录
                customerUid = bundle.getLong("customerUid")
                // Loads only types whose enable column equals "1". Each one becomes an empty row
                // that the user fills in. When none are enabled, a single read-only instruction
                // row takes their place.
                val projectTypes = ServiceProjectTypeDao.getInstance().queryServiceProjectTypes("enable=?", arrayOf("1"))
                if (projectTypes.size > 0) {
                    for (item in projectTypes) {
                        val typeItem = ServiceProjectItem()
                        typeItem.serviceProjectTypeUid = item.uid
                        typeItem.serviceProjectTypeName = item.typeName
                        serviceProjectItems.add(typeItem)
                    }
                } else {
                    // 创建项目类型为空时显示默认项目使用说明
                    val instruction = ServiceProjectItem()
                    // The instruction row uses its own reserved uid so TypeHolder can keep it
                    // read-only. saveProject still copies it into the record's items.
                    instruction.serviceProjectTypeUid = instructionTypeUid
                    instruction.serviceProjectTypeName = getString(R.string.instruction)
                    instruction.serviceContent = getString(R.string.instruction_desc)
                    serviceProjectItems.add(instruction)
                }
            }
        }
    }

    /**
     * Wires the buttons, sets up the vertical list with a themed divider, and then adjusts the
     * title bar and button bar for the mode. It reads serviceProjectItems, type and headerTitle,
     * so it must run after initItems.
     */
    private fun initViews() {
        rootView.findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.save_btn).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.cancel_btn).setOnClickListener(this)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rootView.findViewById<RecyclerView>(R.id.record_detail_rv).layoutManager = layoutManager
        rootView.findViewById<RecyclerView>(R.id.record_detail_rv).addItemDecoration(
            RecyclerViewItemDecoration(
                ResourceUtil.resolveThemeAttr(activity, R.attr.gray08),
                1, getDimenPx(R.dimen.dp_12)
            )
        )
        // The adapter is built over serviceProjectItems, the list that saveProject later walks to
        // collect the entered values.
        typeAdapter = TypeAdapter(serviceProjectItems, rootView.findViewById(R.id.record_detail_rv))
        rootView.findViewById<RecyclerView>(R.id.record_detail_rv).setAdapter(typeAdapter)
        // View mode adds a back arrow, makes the title tap go back, and titles the screen "<next
        // visit time> <record label>". It hides the divider and the save/cancel bar with
        // INVISIBLE, so they keep their space but can't be pressed.
        if (type == 2) {
            rootView.findViewById<ValririoDialogTitleBar>(R.id.title_rl).setShowBackArrow(true)
            rootView.findViewById<AppCompatTextView>(R.id.title_tv).setOnClickListener(this)
            val recordTypeName = getRecordTypeName()
            rootView.findViewById<ValririoDialogTitleBar>(R.id.title_rl).setTitleName("$headerTitle $recordTypeName")
            rootView.findViewById<View>(R.id.bottomDv).visibility = View.INVISIBLE
            rootView.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.INVISIBLE
        } else {
            rootView.findViewById<ValririoDialogTitleBar>(R.id.title_rl).setTitleName(R.string.new_nursing_log)
        }
        refreshPhotos()
    }

    /**
     * Reserved rows map to fields of the project, and every other row goes into items. For
     * example, rows [time "2024-05-01 10:00", nursing "Facial", remark "", typeA "x"] give title
     * "Facial", remark "", nextconsumptiontime "2024-05-01 10:00" and items [typeA]. An empty
     * nursing row shows a "please enter" toast and returns before any dialog or request.
     */
    private fun saveProject() {
        val project = ServiceProject()
        val rsItems = ArrayList<ServiceProjectItem>()
        for (item in serviceProjectItems) {
            when (item.serviceProjectTypeUid) {
                timeTypeUid -> {
                    project.nextconsumptiontime = item.serviceContent
                }
                remarkTypeUid -> {
                    project.remark = item.serviceContent
                }
                nursingTypeUid -> {
                    if (item.serviceContent.isNullOrEmpty()) {
                        showToast(getString(R.string.please_enter, item.serviceProjectTypeName))
                        return
                    }
                    project.title = item.serviceContent
                }
                else -> {
                    rsItems.add(item)
                }
            }
        }
        // A fresh generated id, the customer from the arguments and the current time complete the
        // record.
        project.uid = AmountUtils.generateLongId()
        project.customerUid = customerUid
        project.datetime = DateUtil.getNowDateTime()
        project.items = rsItems
        // The dialog is shown before the request or uploads start, and its tag is the same one
        // later carried by the LoadingEvents.
        loadingTag = tag + addServiceProjectTag
        loadingDialog = LoadingDialog.newInstance(loadingTag, ResourceUtil.getStringRes(R.string.adding))
        loadingDialog.showInFragment(this)
        serviceProject = project
        // With photos selected, uploads start first and the record waits in serviceProject. With
        // no photos, it is submitted right away.
        if (selectedPhotoPaths.size > 0) {
            // 有上传相片，先上传相片再完成创建消费记录
            uploadImages()
        } else {
            submitProject()
        }
    }

    /**
     * Rebuilds the whole strip each time by first removing every child. Both branches show at most
     * four photos.
     */
    private fun refreshPhotos() {
        rootView.findViewById<LinearLayout>(R.id.ll_picture_mdf).removeAllViews()
        if (type == 2) {
            serviceProjectImages?.let { v ->
                var index = 0
                for (image in v) {
                    // 最多显示4张
                    if (index >= 4) {
                        break
                    }
                    // An image with an empty URL is skipped before the counter goes up, so it does
                    // not use one of the four slots. For example, with six images where the second
                    // is empty, images 1, 3, 4 and 5 are shown.
                    if (image.imgFullUrl.isNullOrEmpty()) {
                        continue
                    }
                    index += 1
                    // 添加图片
                    @SuppressLint("InflateParams")
                    val view = LayoutInflater.from(activity).inflate(R.layout.item_photo_service_project, null)
                    val ivProductImage = view.findViewById<NetworkImageView>(R.id.iv_product_image)
                    val tvCoverImage = view.findViewById<TextView>(R.id.tv_cover_image)
                    ivProductImage.setDefaultImageResId(ResourceUtil.getProductBackground(false))
                    ivProductImage.setErrorImageResId(ResourceUtil.getProductBackground(false))
                    ivProductImage.setImageUrl(image.imgFullUrl, ManagerApp.getImageLoader())
                    // The caption is set only when the image has a remark.
                    if (!image.imgRemark.isNullOrEmpty()) {
                        tvCoverImage.visibility = View.VISIBLE
                        tvCoverImage.text = image.imgRemark
                    }
                    // Tapping a saved photo opens a full image fragment with that photo's URL and
                    // remark.
                    view.setOnClickListener {
                        val fragment = CustomerServiceProjectImageFragment.newInstance(image.imgFullUrl, image.imgRemark)
                        ((activity as BaseActivity)).addFragment(fragment)
                    }
                    rootView.findViewById<LinearLayout>(R.id.ll_picture_mdf).addView(view)
                }
            }
        } else {
            val size = selectedPhotoPaths.size
            var index = 0
            for (path in selectedPhotoPaths) {
                // 最多显示4张
                if (index >= 4) {
                    break
                }
                index += 1
                // 添加图片
                @SuppressLint("InflateParams")
                val view = LayoutInflater.from(activity).inflate(R.layout.item_photo_service_project, null)
                val ivProductImage = view.findViewById<NetworkImageView>(R.id.iv_product_image)
                val ivProductDel = view.findViewById<ImageView>(R.id.iv_product_del)
                val tvCoverImage = view.findViewById<TextView>(R.id.tv_cover_image)
                ivProductDel.visibility = View.VISIBLE
                // The path captured by this tile is looked up again at click time, because earlier
                // deletions may have shifted positions in the list.
                ivProductDel.setOnClickListener {
                    // 移除path
                    val dltIndex = selectedPhotoPaths.indexOf(path)
                    // removeAt is used so the index is not taken as a value; ids and paths are
                    // kept in parallel, so the id at the path's position is dropped before the
                    // path itself is removed.
                    selectedPhotoIds.removeAt(dltIndex)
                    selectedPhotoPaths.remove(path)
                    // Rebuilding the strip also brings back the add tile once the count drops
                    // below four.
                    refreshPhotos()
                }
                // In create mode the caption is always shown and tappable. It opens an input
                // dialog prefilled with the current caption, and InputResultListener receives the
                // caption view, this fragment and the photo's path.
                tvCoverImage.visibility = View.VISIBLE
                tvCoverImage.setOnClickListener {
                    val dialog = CommInputDialog()
                    dialog.setTitle(getString(R.string.enter_image_title))
                    dialog.setText(tvCoverImage.text.toString())
                    dialog.setListener(InputResultListener(tvCoverImage, this, path))
                    dialog.showInFragment(this)
                }
                ivProductImage.setDefaultImageResId(ResourceUtil.getProductBackground(false))
                ivProductImage.setErrorImageResId(ResourceUtil.getProductBackground(false))
                // No URL is given, so the thumbnail comes only from the local file decoded below.
                ivProductImage.setImageUrl(null, null)
                val bfOptions = BitmapFactory.Options()
                // A sample size of 4 decodes at a quarter of each dimension, so a 4000x3000 photo
                // becomes a 1000x750 bitmap, which limits memory use for the thumbnails.
                bfOptions.inSampleSize = 4
                // BitmapFactory returns null when the file can't be decoded. The view then falls
                // back to the placeholder set above.
                val bitmap = BitmapFactory.decodeFile(path, bfOptions)
                ivProductImage.setDefaultImageBitmap(bitmap)
                ivProductImage.setImageBitmap(bitmap)
                rootView.findViewById<LinearLayout>(R.id.ll_picture_mdf).addView(view)
            }
            // Uses the full number of paths, so the add tile appears only while fewer than four
            // photos are selected.
            if (size < 4) {
                // 添加"添加"按钮
                @SuppressLint("InflateParams")
                val view = LayoutInflater.from(activity).inflate(R.layout.item_photo_service_project_add, null)
                view.setOnClickListener {
                    // Opens the picker with a limit of four and the current paths and ids. Request
                    // code 1111 is the one onActivityResult checks for.
                    val intent = Intent(activity, PhotoPickerActivity::class.java)
                    intent.putExtra("column", 5)
                    intent.putExtra("MAX_COUNT", 4)
                    intent.putExtra("SHOW_CAMERA", true)
                    intent.putExtra("SHOW_GIF", true)
                    intent.putExtra("type", 2)
                    intent.putExtra("SELECTED_PHOTOS", selectedPhotoPaths)
                    intent.putExtra("SELECTED_PHOTO_IDS", selectedPhotoIds)
                    startActivityForResult(intent, 1111)
                }
                rootView.findViewById<LinearLayout>(R.id.ll_picture_mdf).addView(view)
            }
        }
    }

    /**
     * Sets the counter to the photo count and attaches a new empty image list to serviceProject
     * before any upload starts. Each photo then gets its own upload call with a newly generated id
     * and a key computed from the file.
     */
    private fun uploadImages() {
        pendingUploadCount = AtomicInteger(selectedPhotoPaths.size)
        val serviceProjectImages = ArrayList<ServiceProjectImage>(selectedPhotoPaths.size)
        serviceProject?.let { v ->
            v.images = serviceProjectImages
        }
        for (path in selectedPhotoPaths) {
            val image = File(path)
            val key = UpYunUtils.md5Hex(image)
            Logger.debug("dev", "image path ===$path")
            // FileAuthCallback is given the path, the key, this fragment, the shared image list
            // and the file. That is everything an upload needs to record its result on this
            // record.
            CustomerApi.uploadServiceProjectImage(AmountUtils.generateLongId().toString(), key, FileAuthCallback(path, key, this, serviceProjectImages, image))
        }
    }

    /**
     * The listener set here is called from onLoadingEvent with the submitted record after the
     * screen closes.
     */
    fun setAddSuccessListener(addSuccessListener: AddSuccessListener) {
        this.addSuccessListener = addSuccessListener
    }

    interface AddSuccessListener {
        /**
         * 新增成功
         * @param serviceProject: 新建的服务记录
         */
        fun onAddSuccess(serviceProject: ServiceProject?)
    }

    /**
     * Only a successful picker result for request 1111 counts. Both lists are replaced as a whole
     * with the picker's lists, which keeps paths and ids paired by position.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK && data != null) {
            val selectedPhotoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS")
            this.selectedPhotoPaths.clear()
            this.selectedPhotoPaths.addAll(selectedPhotoPaths!!)
            val selectedPhotosIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS")
            this.selectedPhotoIds.clear()
            this.selectedPhotoIds.addAll(selectedPhotosIds!!)
            refreshPhotos()
        }
    }

    /**
     * Title, close and cancel all go back the same way. Save runs validation and submission
     * through saveProject.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_tv, R.id.close_ib, R.id.cancel_btn -> {
                activity?.onBackPressed()
            }
            R.id.save_btn -> {
                saveProject()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_service_project_detail, container, false)
        registerBus()
        return rootView
    }

    /**
     * Replies whose tag was never added by submitProject are ignored. On success it may queue a
     * print job, then posts a LoadingEvent with status 1. A server-side failure (no volleyError)
     * posts status 2 with the server's message. A network failure dismisses the dialog directly
     * and shows the network warning only while the fragment is resumed.
     */
    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val respondTag = data.tag
        if (handlerTags.contains(respondTag)) {
            if (data.isSuccess) {
                if (respondTag.contains(addServiceProjectTag)) {
                    // 创建成功
                    val isChecked = rootView.findViewById<CheckBox>(R.id.checkbox).isChecked
                    // Printing is driven by the checkbox and uses the record that was just
                    // submitted.
                    if (isChecked) {
                        // 打印
                        PrinterManager.getInstance().addJob(AdTask(serviceProject))
                    }
                    val event = LoadingEvent()
                    event.tag = respondTag
                    event.status = 1
                    event.type = 0
                    event.msg = getString(R.string.add_success)
                    BusProvider.getInstance().post(event)
                }
            } else {
                if (respondTag.contains(addServiceProjectTag)) {
                    // 创建失败
                    if (data.volleyError == null) {
                        val event = LoadingEvent()
                        event.tag = respondTag
                        event.status = 2
                        event.type = 0
                        event.msg = data.allErrorMessage
                        BusProvider.getInstance().post(event)
                    } else {
                        // Dismissing while allowing state loss avoids an exception when the reply
                        // arrives after the fragment's state has been saved.
                        loadingDialog.dismissAllowingStateLoss()
                        // 联网失败提示
                        if (resumed) {
                            NetWarningDialogFragment.newInstance().showInFragment(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only on events with this screen's request tag and callBackCode 1. It leaves the screen
     * first and then passes the record to the listener.
     */
    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        // 创建消费记录请求的事件回调
        if (event.tag == (tag + addServiceProjectTag) && event.callBackCode == 1) {
            activity?.onBackPressed()
            addSuccessListener?.onAddSuccess(serviceProject)
        }
    }

    /**
     * initItems must run before initViews, because the adapter, the title and the photo strip all
     * read what it sets.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initItems()
        initViews()
    }

    /**
     * Uses two row types: 1 for the next-visit-time row and 2 for every other row. The row type
     * picks the holder class and the layout.
     */
    inner class TypeAdapter(datas: List<ServiceProjectItem>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<ServiceProjectItem>(datas, recyclerView) {

        override fun bindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            if (getViewType(position) == 1) {
                (holder as DateTimeHolder).bind(mDataList[position])
            } else {
                (holder as TypeHolder).bind(mDataList[position])
            }
        }

        @SuppressLint("InflateParams")
        override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 1) {
                DateTimeHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_service_project_time_select, parent, false))
            } else {
                TypeHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_service_project_detail, parent, false))
            }
        }

        override fun getViewType(position: Int): Int {
            return if (mDataList[position].serviceProjectTypeUid == timeTypeUid) {
                1
            } else {
                2
            }
        }

        /**
         * The date can only be picked in create mode. The picker opens on the row's current text
         * and allows dates from now until one year ahead, and DateTimePickerListener receives this
         * holder and the bound item.
         */
        inner class DateTimeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val typeView: TextView = itemView.findViewById(R.id.type_tv)
            internal val timeView: TextView = itemView.findViewById(R.id.time_tv)

            fun bind(serviceProjectItem: ServiceProjectItem) {
                typeView.text = serviceProjectItem.serviceProjectTypeName
                timeView.text = serviceProjectItem.serviceContent
                if (type == 1) {
                    // 创建时可修改
                    timeView.setOnClickListener {
                        val defaultDate = timeView.text.toString()
                        val pickerFragment = ValririoDateTimePicker.create(defaultDate, DateUtil.getNowDateTime(), DateUtil.getDateAfterYears(1))
                        pickerFragment.setCallback(DateTimePickerListener(this, serviceProjectItem))
                        pickerFragment.setTitleRes(R.string.start_time)
                        pickerFragment.showInFragment(this@CustomerServiceProjectDetailFragment)
                    }
                }
            }
        }

        /**
         * Text rows are read-only in view mode and for the instruction row. In create mode the
         * text watcher is attached only while the field has focus and is removed when focus
         * leaves.
         */
        inner class TypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val typeView = itemView.findViewById<TextView>(R.id.type_tv)
            internal val contentEdit = itemView.findViewById<EditText>(R.id.content_et)

            @SuppressLint("ClickableViewAccessibility")
            fun bind(serviceProjectItem: ServiceProjectItem) {
                typeView.text = serviceProjectItem.serviceProjectTypeName
                contentEdit.setText(serviceProjectItem.serviceContent)
                // The focus handling ties the watcher to whichever item the holder was last bound
                // to, even though the holder is reused across rows.
                if (type == 2) {
                    // 查看界面不可修改
                    contentEdit.isFocusable = false
                } else {
                    if (serviceProjectItem.serviceProjectTypeUid == instructionTypeUid) {
                        // 创建界面的项目使用说明不可修改
                        contentEdit.isFocusable = false
                    } else {
                        // 创建界面的其他项目可修改
                        contentEdit.isFocusable = true
                        val textWatch = TypeHolderTextWatcher(serviceProjectItem, this)
                        contentEdit.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                            if (hasFocus) {
                                contentEdit.addTextChangedListener(textWatch)
                            } else {
                                contentEdit.removeTextChangedListener(textWatch)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * newInstanceByCustomer sets up the create form for one customer, and newInstanceWithProject
     * passes a saved record in serialized form for viewing.
     */
    companion object {
        @JvmStatic
        fun newInstanceByCustomer(type: Int, customerUid: Long): CustomerServiceProjectDetailFragment {
            val fragment = CustomerServiceProjectDetailFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putLong("customerUid", customerUid)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstanceWithProject(type: Int, serviceProject: ServiceProject): CustomerServiceProjectDetailFragment {
            val fragment = CustomerServiceProjectDetailFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putSerializable("project", serviceProject)
            fragment.arguments = args
            return fragment
        }
    }
}
