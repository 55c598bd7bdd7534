/*
 * Lets the user pick a customer's tags from a five-column grid that is split into sections by tag
 * group, then posts the chosen tag uids to the server. onCreateView reads the arguments stored by
 * newInstance and copies the held tags. It then loads groups and tags from local tables, puts a
 * default group with uid 0 first, buckets the tags by group uid, and adds one GroupSection per
 * group to a sectioned adapter. Tapping a tag toggles it in holdTags, subject to a lock on group
 * 20000 and a per-section limit. OK sends holdTags, and the reply, delivered over Otto and matched
 * by request tag, triggers the listener and closes the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.garravan.valririo.sync.entity.SyncCustomerTagGroup;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkCustomer;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import log.Logger2;

import app.db.CustomerTagDao;
import app.db.CustomerTagGroupTable;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopTagEditFragmentNew extends BaseFragment {
    /**
     * Number of grid columns. It is also the span a header takes, so a header fills a whole row.
     */
    private final int spanCount = 5;
    /**
     * Limit on how many held tags one section may have before the earliest one in that section is
     * dropped on a new pick. It is not applied to group 20001.
     */
    private final int maxSelection = 5;
    @BindView(R.id.tag_rcv)
    RecyclerView tagRcv;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;

    private List<SyncCustomerTagGroup> groups;
    /**
     * Keyed by the group objects in groups, and looked up with those same objects when the
     * sections are built.
     */
    private HashMap<SyncCustomerTagGroup, List<SyncCustomerTag>> tagsByGroup;
    private List<SyncCustomerTag> allTags;

    /**
     * The working selection. It is a private copy of the argument list, so toggles never change
     * the list stored in the arguments.
     */
    private List<CustomerTagMapping> holdTags;

    private SdkCustomer customer;

    public void setOnTagsSavedListener(PopTagEditFragment.TagsSavedListener tagsSavedListener) {
        this.tagsSavedListener = tagsSavedListener;
    }

    private PopTagEditFragment.TagsSavedListener tagsSavedListener;

    public PopTagEditFragmentNew() {
        animType = 1;
    }

    /**
     * Stores the customer and the held tags under the keys onCreateView reads. The list is cast to
     * Serializable, so the list passed in must be serializable or the cast throws.
     */
    public static final PopTagEditFragmentNew newInstance(SdkCustomer sdkCustomer, List<CustomerTagMapping> holdTags) {
        PopTagEditFragmentNew fragment = new PopTagEditFragmentNew();

        Bundle b = new Bundle();
        b.putSerializable("sdkCustomer", sdkCustomer);
        b.putSerializable("holdTags", (Serializable) holdTags);
        fragment.setArguments(b);

        return fragment;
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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_tag_edit_new, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        customer = (SdkCustomer) getArguments().getSerializable("sdkCustomer");
        holdTags = (List<CustomerTagMapping>) getArguments().getSerializable("holdTags");
        if (holdTags == null) {
            holdTags = new ArrayList<>();
        } else {
            holdTags = new ArrayList<>(holdTags);
        }

        // The list returned here must accept add, because the default group is inserted at index 0
        // just below.
        groups = CustomerTagGroupTable.getInstance().queryTagGroups(null, null);
        {
            // A default group with uid 0 is placed first, so tags whose group uid is 0 appear in
            // the first section under the default_group title.
            SyncCustomerTagGroup syncCustomerTagGroup = new SyncCustomerTagGroup();
            syncCustomerTagGroup.setUid(0L);
            syncCustomerTagGroup.setName(getString(R.string.default_group));
            syncCustomerTagGroup.setIsRequired((short) 0);
            syncCustomerTagGroup.setGroupType((short) 0);
            groups.add(0, syncCustomerTagGroup);
        }

        allTags = CustomerTagDao.getInstance().query(null, null);

        // Each tag goes to every group whose uid equals the tag's group uid. A tag whose group uid
        // matches no group appears in no section.
        tagsByGroup = new HashMap<>(groups.size());
        for (SyncCustomerTagGroup group : groups) {
            List<SyncCustomerTag> l = new ArrayList<>(8);
            for (SyncCustomerTag tag : allTags) {
                if (group.getUid().longValue() == tag.getGroupUid()) {
                    l.add(tag);
                }
            }
            tagsByGroup.put(group, l);
        }

        // Sections are added in the order of groups, so the default group's section comes first.
        sectionAdapter = new SectionedRecyclerViewAdapter();
        for (SyncCustomerTagGroup group : groups) {
            GroupSection groupSection = new GroupSection(group, tagsByGroup.get(group));
            sectionAdapter.addSection(groupSection);
        }

        // With the lookup below, a section of 7 tags takes a header row, then a row of 5 cells,
        // then a row of 2.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header rows (view type 0) span the full width
                if (sectionAdapter.getSectionItemViewType(position) == 0) {
                    return spanCount;
                } else {
                    return 1;
                }
            }
        });

        tagRcv.setLayoutManager(layoutManager);
        tagRcv.setAdapter(sectionAdapter);

        return rootView;
    }

    private SectionedRecyclerViewAdapter sectionAdapter;

    /**
     * 顾客标签提交
     */
    private void submitPasteTags() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/pasteTags");
        // The shared common parameters are copied into a new map so that customerUid and tagUids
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

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTv;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            titleTv = itemView.findViewById(R.id.tvTitle);
        }
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);

            nameTv = itemView.findViewById(R.id.name_tv);
        }
    }

    /**
     * One section per tag group: a header showing the group name, followed by one cell per tag in
     * that group's bucket.
     */
    class GroupSection extends io.github.luizgrp.sectionedrecyclerviewadapter.Section {
        private List<SyncCustomerTag> tags;
        private SyncCustomerTagGroup group;

        public GroupSection(SyncCustomerTagGroup group, List<SyncCustomerTag> tags) {
            super(SectionParameters.builder()
                    .headerResourceId(R.layout.section_header)
                    .itemResourceId(R.layout.adapter_customer_tag_edit_new)
                    .build());

            this.group = group;
            this.tags = tags;
        }

        @Override
        public int getContentItemsTotal() {
            return tags.size();
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new TagViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            HeaderViewHolder h = (HeaderViewHolder) holder;
            h.titleTv.setText(group.getName());
        }

        /**
         * position is the index within this section's tags list, not the adapter-wide position. A
         * new click listener is attached on every bind and captures that index.
         */
        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            TagViewHolder t = (TagViewHolder) holder;
            t.nameTv.setText(tags.get(position).getName());
            t.nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SyncCustomerTag tag = tags.get(position);

                    // The check runs before holdTags is touched, so a tap on a group 20000 tag
                    // only shows the toast.
                    if (tag.getGroupUid() == 20000L) {
                        // cdp标签不能由pos机修改
                        showToastRes(R.string.cannot_mdf_cdp_dynamic_tag);
                        return;
                    }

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
                        // This counts the held tags that belong to this section and remembers the
                        // holdTags index of the first one. The dynamic check below reads the
                        // clicked tag's group, not the group of the mapping being counted, so for
                        // a tap in group 20001 the count stays 0 and no tag is dropped.
                        int count = 0;
                        int first = -1;
                        for (int i = 0; i < holdTags.size(); i++) {
                            CustomerTagMapping mapping = holdTags.get(i);

                            boolean exist = false;
                            for (SyncCustomerTag tag1 : tags) {
                                if (mapping.getCustomerTagUid() == tag1.getUid()) {
                                    exist = true;
                                    break;
                                }
                            }
                            if (exist) {
                                // 是否是动态标签
                                Long gd = tag.getGroupUid();
                                if (gd != 20000L &&
                                        gd != 20001L) {
                                    // 非动态标签
                                    count = count + 1;
                                    if (first == -1) {
                                        first = i;
                                    }
                                }
                            }
                        }

                        // Removal happens only when the count equals maxSelection exactly. For
                        // example, if this section's held tags sit at holdTags indexes 1, 3, 4, 6
                        // and 7, a sixth pick removes index 1 and then appends the new tag. If the
                        // section already holds more than five, nothing is dropped.
                        if (count == maxSelection) {
                            holdTags.remove(first);
                        }

                        CustomerTagMapping mapping = new CustomerTagMapping();
                        mapping.setUserId(tag.getUserId());
                        mapping.setCustomerTagUid(tag.getUid());
                        holdTags.add(mapping);
                    }

                    // The whole adapter is refreshed, because the dropped tag can be any cell in
                    // the section.
                    sectionAdapter.notifyDataSetChanged();
                }
            });

            // Selection is recomputed from holdTags on each bind, so a refresh after a toggle
            // updates every cell's activated state.
            boolean isSelected = false;
            for (int i = 0; i < holdTags.size(); i++) {
                CustomerTagMapping mapping = holdTags.get(i);
                if (mapping.getCustomerTagUid() == tags.get(position).getUid()) {
                    isSelected = true;
                    break;
                }
            }

            t.nameTv.setActivated(isSelected);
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

        // On success the listener gets the edited copy of holdTags. The fragment then pops itself
        // only if resumed; otherwise it sets the base class's activityStarted flag instead.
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
}
