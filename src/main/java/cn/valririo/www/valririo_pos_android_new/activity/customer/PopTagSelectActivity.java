/*
 * Shows every stored customer tag in a grid and lets the user toggle which ones are selected. It
 * starts from the list passed in under "customer_tag_selected" and returns the edited list under
 * the same key with RESULT_OK, or returns RESULT_CANCELED on cancel or close. onCreate loads all
 * tags once; the item click listener edits selectedTags in place and asks the adapter to redraw.
 * The adapter marks a cell activated when its tag's uid is in selectedTags. At most five tags stay
 * selected, and picking a sixth drops the earliest one added.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.io.Serializable;
import java.util.List;

import app.db.CustomerTagDao;

public class PopTagSelectActivity extends BaseActivity {
    /**
     * Insertion order matters: index 0 is the oldest pick, which the five-tag cap removes first.
     */
    private List<SyncCustomerTag> selectedTags;
    /**
     * Grid positions index straight into this list, both in the click listener and in the adapter.
     */
    private List<SyncCustomerTag> allTags;

    @BindView(R.id.title_tv)
    TextView nameTv;

    @BindView(R.id.tag_gv)
    GridView tagGv;

    @BindView(R.id.cancel_btn)
    Button cancelBtn;

    @BindView(R.id.ok_btn)
    Button okBtn;

    @OnClick({R.id.cancel_btn, R.id.close_ib, R.id.ok_btn})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn || id == R.id.close_ib) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.ok_btn) {
            Intent intent = new Intent();
            // This is the same list received from the intent, changed in place by the clicks.
            intent.putExtra("customer_tag_selected", (Serializable) selectedTags);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tag_edit);

        ButterKnife.bind(this);
        // The caller must supply this extra: the click listener and the adapter iterate over it
        // without a null check.
        selectedTags = (List<SyncCustomerTag>) getIntent().getSerializableExtra("customer_tag_selected");
        allTags = CustomerTagDao.getInstance().query(null, null);

        tagGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SyncCustomerTag customerTag = allTags.get(position);
                // Tags are matched by uid, not by object, so tags that came through the intent
                // count as equal to the instances loaded here.
                int idx = -1;
                for (int i = 0; i < selectedTags.size(); i++) {
                    if (selectedTags.get(i).getUid() == customerTag.getUid()) {
                        idx = i;
                        break;
                    }
                }
                // Tapping a tag that is already selected deselects it.
                if (idx > -1) {
                    selectedTags.remove(idx);
                } else {
                    // at most 5 tags: drop the oldest one
                    if (selectedTags.size() == 5) {
                        // Example: with [A,B,C,D,E] selected, tapping F removes A and leaves
                        // [B,C,D,E,F].
                        selectedTags.remove(0);
                    }

                    selectedTags.add(customerTag);
                }
                // tagAdapter is assigned below, after the listener is attached; clicks can only
                // arrive once onCreate has finished, so the field is set by then.
                tagAdapter.notifyDataSetChanged();
            }
        });
        tagAdapter = new TagAdapter();
        tagGv.setAdapter(tagAdapter);
    }

    private TagAdapter tagAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class TagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allTags.size();
        }

        @Override
        public Object getItem(int position) {
            return allTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.adapter_customer_tag_edit, null);
            }

            TagViewHolder holder = (TagViewHolder) view.getTag();
            if (holder == null) {
                holder = new TagViewHolder(view);
            }
            // A new holder starts at position -1, so it always binds; an existing one rebinds its
            // text only when the position changed.
            if (holder.position != position) {
                holder.bind(position);
            }

            // Selection is recomputed on every call because clicks change selectedTags and then
            // only call notifyDataSetChanged.
            boolean selected = false;
            for (SyncCustomerTag customerTag : selectedTags) {
                if (customerTag.getUid() == allTags.get(position).getUid()) {
                    selected = true;
                    break;
                }
            }
            holder.nameView.setActivated(selected);

            return view;
        }

        class TagViewHolder {
            TextView nameView;
            int position = -1;

            /**
             * The inflated row itself is cast to TextView, so the root of the row layout must be a
             * TextView.
             */
            TagViewHolder(View view) {
                nameView = (TextView) view;
            }

            void bind(int pos) {
                SyncCustomerTag customerTag = allTags.get(pos);
                nameView.setText(customerTag.getName());
                position = pos;
            }
        }
    }

}
