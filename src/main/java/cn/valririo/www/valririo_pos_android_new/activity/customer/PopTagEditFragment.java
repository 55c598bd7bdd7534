/*
 * Shows every customer tag from the local tag table in a grid and lets the user toggle which tags
 * a customer holds, up to five at a time, then posts the chosen tag uids to the server.
 * onCreateView reads the "sdkCustomer" and "holdTags" arguments, which must be set first. Clicks
 * edit holdTags in place, and the adapter reads holdTags on every redraw to mark the selected
 * cells. Pressing OK sends the request. The reply arrives through an Otto bus subscription that is
 * filtered by the request tag registered in submitPasteTags; on success the listener receives
 * holdTags and the screen closes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCustomer;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import log.Logger2;

import app.db.CustomerTagDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopTagEditFragment extends BaseFragment {
    @BindView(R.id.tag_gv)
    GridView tagGv;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;

    /**
     * All tags, loaded once in onCreateView. A tag's index in this list is its grid position, both
     * for clicks and for the adapter.
     */
    private List<SyncCustomerTag> tags;
    private TagAdapter tagAdapter;

    /**
     * The current selection, holding at most one mapping per tag uid, because a click either
     * removes an existing entry or adds a new one.
     */
    private List<CustomerTagMapping> holdTags;

    private SdkCustomer customer;

    private TagsSavedListener tagsSavedListener;

    /**
     * Optional callback. It is called only after the server reports success, never on cancel or
     * close.
     */
    public void setOnTagsSavedListener(TagsSavedListener tagsSavedListener) {
        this.tagsSavedListener = tagsSavedListener;
    }

    public PopTagEditFragment() {
        animType = 1;
    }

    /**
     * OK submits the selection. Cancel and close leave through the activity's back handling
     * without calling the listener.
     */
    @OnClick({R.id.cancel_btn, R.id.ok_btn, R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                submitPasteTags();
                break;
            case R.id.cancel_btn:
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_tag_edit, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        customer = (SdkCustomer) getArguments().getSerializable("sdkCustomer");
        holdTags = (List<CustomerTagMapping>) getArguments().getSerializable("holdTags");
        // If the argument is null, or is a list that ListUtil does not count as non-empty, it is
        // replaced with a new ArrayList so that later add and remove calls have a list to work on.
        if (!ListUtil.isNotEmpty(holdTags)) {
            holdTags = new ArrayList<>();
        }

        tags = CustomerTagDao.getInstance().query(null, null);

        tagGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SyncCustomerTag tag = tags.get(position);

                // Linear search by tag uid for an existing mapping. pos stays -1 when the tag is
                // not yet held.
                int pos = -1;
                for (int i = 0; i < holdTags.size(); i++) {
                    CustomerTagMapping mapping = holdTags.get(i);
                    if (mapping.getCustomerTagUid() == tag.getUid()) {
                        pos = i;
                        break;
                    }
                }

                if (pos > -1) {
                    holdTags.remove(pos);
                } else {
                    // At five entries the mapping at index 0, the earliest added, is dropped
                    // before the new one is appended. For example, holding A,B,C,D,E and tapping F
                    // gives B,C,D,E,F.
                    if (holdTags.size() == 5) {
                        holdTags.remove(0);
                    }

                    CustomerTagMapping mapping = new CustomerTagMapping();
                    mapping.setUserId(tag.getUserId());
                    mapping.setCustomerTagUid(tag.getUid());
                    holdTags.add(mapping);
                }

                // The whole grid is redrawn, because a cell removed at index 0 may sit at any
                // position in the grid.
                tagAdapter.notifyDataSetChanged();
            }
        });

        // The adapter is created in a Runnable queued on the root view. The item click listener
        // can use tagAdapter safely because the grid has no items to click until this adapter is
        // set.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                tagAdapter = new TagAdapter();
                tagGv.setAdapter(tagAdapter);
            }
        });

        return rootView;
    }

    /**
     * Sends the customer uid and the held tag uids, in holdTags order, to pasteTags. An empty
     * selection sends an empty list.
     */
    private void submitPasteTags() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/pasteTags");
        // The shared common parameters are copied into a new map so that the request-specific keys
        // do not leak into ApiConfig.commonParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customer.getUid());

        List<Long> tagUids = new ArrayList<>(holdTags.size());
        for (CustomerTagMapping mapping : holdTags) {
            tagUids.add(mapping.getCustomerTagUid());
        }

        params.put("tagUids", tagUids);

        String tag = this.tag + "pasteTag";
        ApiRequest apiRequest = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        // The request tag is registered so that onHttpResponse accepts only this reply. The
        // loading indicator stays up until that reply arrives.
        addHandlerTag(tag);
        showLoading();
    }

    class TagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Object getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the positions themselves, because tags are addressed by index
            // throughout.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_customer_tag_edit, null);
            }

            TagHolder tagHolder = (TagHolder) convertView.getTag();
            // A holder is built when the view carries none. Its position starts at -1, so a fresh
            // holder always binds.
            if (tagHolder == null) {
                tagHolder = new TagHolder(convertView);
            }

            if (tagHolder.position != position) {
                tagHolder.bind(position);
            }

            // Selection is recomputed from holdTags on every call instead of being cached, so a
            // notifyDataSetChanged after a toggle is enough to refresh each cell's activated
            // state.
            boolean isSelected = false;
            for (CustomerTagMapping mapping : holdTags) {
                if (mapping.getCustomerTagUid() == tags.get(position).getUid()) {
                    isSelected = true;
                    break;
                }
            }

            tagHolder.nameTv.setActivated(isSelected);

            return convertView;
        }

        class TagHolder {
            TextView nameTv;
            /**
             * -1 means not yet bound. bind records the position whose name the holder shows, so
             * the text is not set again for the same position.
             */
            int position = -1;

            TagHolder(View view) {
                nameTv = view.findViewById(R.id.name_tv);
            }

            void bind(int position) {
                SyncCustomerTag tag = tags.get(position);
                nameTv.setText(tag.getName());

                this.position = position;
            }
        }
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        // Otto delivers every ApiRespondData event to every registered subscriber, so replies to
        // requests this fragment did not send are ignored.
        if (!handlerTags.contains(apiRespondData.getTag())) {
            return;
        }
        hideLoading();

        Logger2.debug("data.tag = " + apiRespondData.getTag() + ", isSuccess = " + apiRespondData.isSuccess());

        // On success the listener gets the edited holdTags. The fragment then pops itself only if
        // resumed; otherwise it sets the base class's activityStarted flag instead.
        if (apiRespondData.isSuccess()) {
            if (null != tagsSavedListener) {
                tagsSavedListener.onTagsSaved(holdTags);
            }

            if (resumed) {
                getActivity().onBackPressed();
            } else {
                activityStarted = true;
            }
        } else {
            // A non-null Volley error means the request failed at the network level. That case
            // shows a dialog when resumed, or a toast otherwise. Any other failure shows the
            // server's error messages.
            if (apiRespondData.getVolleyError() != null) {
                if (resumed) {
                    NetWarningDialogFragment dialog = NetWarningDialogFragment.newInstance();
                    dialog.showInFragment(this);
                } else {
                    showToastRes(R.string.net_error_warning);
                }
            } else {
                showToast(apiRespondData.getAllErrorMessage());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Receives the selection that the server accepted.
     */
    interface TagsSavedListener {
        void onTagsSaved(List<CustomerTagMapping> holdTags);
    }
}
