/*
 * Shows the host server routes from HostClient2, marking which one is selected and whether each is
 * connected, and lets the user switch to another route after a confirmation dialog. A confirmed
 * switch opens a loading dialog and calls switchRoute on a TaskExecutor thread. Its callback
 * returns to the UI thread, refills the route list from HostClient2, refreshes the adapter and
 * posts a LoadingEvent carrying the fragment's tag. The click listener, the adapter and the switch
 * callback all receive the one list instance read in onViewCreated, so a refill changes what later
 * clicks index into.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.hostclient.HostClient2
import app.thread.TaskExecutor
import cn.valririo.www.hostclient.communication.common.ServerRoute
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopHostServerChangeBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder

class PopHostServerChangeFragment : BaseDialogFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; outside that span the viewBinding getter's
     * requireNotNull throws IllegalArgumentException.
     */
    private var _viewBinding: PopHostServerChangeBinding? = null
    private val viewBinding: PopHostServerChangeBinding
        get() = requireNotNull(_viewBinding)

    /**
     * Assigned only when a switch starts in RouteSwitchCallback.onResult; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _viewBinding = PopHostServerChangeBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so this fragment does not keep the destroyed view hierarchy alive.
        _viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val serverRouteList = HostClient2.getInstance().routes
        val serverRouteAdapter = RouteAdapter(serverRouteList, this, activity)
        // The position comes straight from the ListView and indexes the same list instance the
        // adapter was given.
        viewBinding.routeList.setOnItemClickListener { _, _, position, _ ->
            val serverRoute = serverRouteList[position]
            val dialog = WarningDialogFragment.withMessage("确定切换到${serverRoute.deviceName}吗？")
            dialog.setListener(RouteSwitchCallback(this, serverRoute, serverRouteList, serverRouteAdapter))
            dialog.showInFragment(this)
        }
        viewBinding.routeList.adapter = serverRouteAdapter

        viewBinding.closeLayout.setOnClickListener {
            this.dismissAllowingStateLoss()
        }
    }

    class RouteAdapter(
        dataList: MutableList<ServerRoute>,
        private val fragment: PopHostServerChangeFragment,
        activity: FragmentActivity?
    ) :
        CommonAdapter<ServerRoute>(activity, dataList, R.layout.adapter_host_server_item) {
        /**
         * The activated state mirrors isSelected so the item layout can style the current route;
         * the status text picks the connected or disconnected string.
         */
        override fun convert(viewHolder: ViewHolder, item: ServerRoute, position: Int) {
            viewHolder.convertView.isActivated = item.isSelected
            viewHolder.setText(R.id.name_tv, item.deviceName)
            if (item.isConnected) {
                viewHolder.setText(R.id.status_tv, fragment.getString(R.string.connected_str))
            } else {
                viewHolder.setText(R.id.status_tv, fragment.getString(R.string.disconnected_str))
            }
        }

    }

    class RouteSwitchCallback(
        private val fragment: PopHostServerChangeFragment,
        private val route: ServerRoute,
        private val routes: MutableList<ServerRoute>,
        private val adapter: RouteAdapter
    ) : BaseDialogFragment.DialogListener {
        /**
         * Only onResult starts the switch; onCancelled and onConfirmed do nothing.
         */
        override fun onResult(data: Intent?) {
            // The fragment's tag names the loading dialog and is copied into the LoadingEvent
            // below, tying the success event to this dialog.
            fragment.loadingDialog = LoadingDialog.newInstance(fragment.tag, "正在切换", 1, 0)
            fragment.loadingDialog.showInFragment(fragment)
            // switchRoute runs off the UI thread. Its callback goes back through runOnUiThread
            // because the list and adapter are touched there. If the fragment has no activity by
            // then, the refresh and the event are skipped.
            TaskExecutor.getInstance().execute {
                HostClient2.getInstance().switchRoute(route) {
                    fragment.activity?.runOnUiThread {
                        // The shared list is emptied and refilled in place rather than replaced,
                        // because the click listener and the adapter were handed this instance.
                        routes.clear()
                        adapter.notifyDataSetChanged()
                        val newRoutes = HostClient2.getInstance().routes
                        routes.addAll(newRoutes)
                        adapter.notifyDataSetChanged()
                        val event = LoadingEvent()
                        event.tag = fragment.tag
                        event.status = 1
                        event.msg = "切换成功"
                        BusProvider.getInstance().post(event)
                    }
                }
            }
        }

        override fun onCancelled() {
        }

        override fun onConfirmed() {
        }
    }
}
