/*
 * Shows a two-pane picker: the left list holds three parent rows, and the right list holds the
 * children of whichever parent is selected. Tapping a child reports it to a listener and closes
 * the screen. Parent clicks, search and refresh events all write the shared fields petTypes and
 * allPetTypes, which the right list's adapter and the filter both read. allPetTypes keeps the
 * unfiltered children, so an empty search restores them without a query. Search is debounced on a
 * Timer thread and applied back on the UI thread, and a refresh event of type 50 reloads the
 * children of the current parent.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;
import com.squareup.otto.Subscribe;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkPetType;

import com.andreabaccega.widget.FormEditText;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import log.Logger2;

import me.grantland.widget.AutofitTextView;

import app.adapter.CustomerNavigator;

import app.db.PetTypeManager;

public class CustomerPetTypeFragment extends BaseFragment {

    @BindView(R.id.customer_pet_search_edt)
    FormEditText customerPetSearchEdt;

    @BindView(R.id.pet_ctg_ls)
    ListView petCtgLs;

    @BindView(R.id.pet_type_ls)
    ListView petTypeLs;

    @BindView(R.id.root_ll)
    LinearLayout rootLl;

    @BindView(R.id.customer_pet_type_add_btn)
    Button customerPetTypeAddBtn;

    /**
     * Receives the chosen child. It is set only through setCallback and is not stored in the
     * arguments, so it exists only on this instance.
     */
    private OnPetTypeSelectedListener callback;

    /**
     * The highlighted parent row. Its id is the parentId for every child query and search, so it
     * must be set before either runs.
     */
    private SdkPetType selectedCategory;
    private SdkPetType selectedPetType;

    private List<SdkPetType> categories;
    /**
     * What the right list shows right now: either all children of the selected parent or a search
     * result.
     */
    private List<SdkPetType> petTypes;
    /**
     * The full child list of the selected parent, held as the same list object petTypes got when
     * loaded. Clearing the search swaps it back in without a new query.
     */
    private List<SdkPetType> allPetTypes;

    private PetCtgAdapter categoryAdapter;
    private PetTypeAdapter petTypeAdapter;

    /**
     * Replaced on every keystroke, because a cancelled Timer cannot schedule again. It is
     * cancelled for good in onDestroyView.
     */
    private Timer searchTimer;

    /**
     * The pet type travels in the arguments bundle and is read back in onCreateView to
     * pre-highlight the matching child row. The callback is set directly on the new fragment.
     */
    public static CustomerPetTypeFragment newInstance(SdkPetType selectedPetType, OnPetTypeSelectedListener callback) {
        CustomerPetTypeFragment fragment = new CustomerPetTypeFragment();
        Bundle args = new Bundle();
        args.putSerializable("customer_pet_type", selectedPetType);
        fragment.setArguments(args);
        fragment.setCallback(callback);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_pet_type, container, false);
        // The fields must be bound here, before any adapter or listener below touches them.
        ButterKnife.bind(this, rootView);
        registerBus();

        // The passed pet type is also copied into selectedCategory. The performItemClick below
        // replaces it with the first parent whenever the parent list is non-empty.
        if (getArguments() != null) {
            selectedPetType = (SdkPetType) getArguments().getSerializable("customer_pet_type");
            selectedCategory = selectedPetType;
        }

        // Loads the rows with id 1, 2 or 3, ordered by id descending, so the left list reads 3, 2,
        // 1. Their ids are the parentId values used for the child queries.
        categories = PetTypeManager.getInstance().query("id=? or id=? or id=?", new String[]{"2", "3", "1"}, "id DESC");

        categoryAdapter = new PetCtgAdapter();
        petCtgLs.setAdapter(categoryAdapter);
        petTypeAdapter = new PetTypeAdapter();
        petTypeLs.setAdapter(petTypeAdapter);
        // A parent click moves the highlight and reloads that parent's children into both petTypes
        // and allPetTypes. The keyword in the search box is not reapplied here.
        petCtgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCategory = categories.get(position);
                categoryAdapter.notifyDataSetChanged();

                petTypes = PetTypeManager.getInstance().query("parentId=?", new String[]{selectedCategory.getId() + ""}, null);
                allPetTypes = petTypes;
                petTypeAdapter.notifyDataSetChanged();
            }
        });
        // A child click always moves the highlight. Only when a callback is set does it report the
        // child and go back; without one, the screen stays open.
        petTypeLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPetType = petTypes.get(position);
                petTypeAdapter.notifyDataSetChanged();

                if (callback != null) {
                    callback.onPetTypeSelected(selectedPetType);
                    getActivity().onBackPressed();
                }
            }
        });

        // Simulates a tap on the first row so the right list is filled on open. With position 0,
        // the listener above sets selectedCategory to categories.get(0) and loads its children.
        if (categories.size() > 0) {
            petCtgLs.performItemClick(null, 0, 0);
        }

        // 搜索
        searchTimer = new Timer("timer-search");
        // Debounces the search. Each edit cancels the pending filter and schedules a new one 500
        // ms later, so typing a, ab, abc within half a second runs one query for abc.
        customerPetSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger2.debug("dev", "s ==== " + s);

                if (s.length() > 0) {
                    // Moves the caret to the end of the text after each change.
                    customerPetSearchEdt.setSelection(customerPetSearchEdt.length());
                }

                searchTimer.cancel();
                searchTimer = new Timer("timer-search");
                // The task runs on the Timer's own thread, so the filter, which reads the edit
                // text and notifies the adapter, is handed to the UI thread.
                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        android.app.Activity activity = getActivity();
                        // The fragment may be detached by the time the delay ends; in that case
                        // the filter is skipped.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                filterPetTypes();
                            }
                        });
                    }
                }, 500);
            }
        });

        // Opens the add screen. This fragment does not reload on its own afterwards; only the
        // type-50 refresh event below reloads the children.
        customerPetTypeAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerNavigator.showCustomerPetTypeAdd((BaseActivity) getActivity());
            }
        });

        // A tap that reaches the root layout closes the picker, the same way a selection does.
        rootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }

    /**
     * Otto delivers on the posting thread, so the reload is posted to the root view to run on the
     * UI thread. Because allPetTypes is reset too, any active search result is dropped.
     */
    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        switch (event.getType()) {
            case 50:
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        petTypes = PetTypeManager.getInstance().query("parentId=?", new String[]{selectedCategory.getId() + ""}, null);
                        allPetTypes = petTypes;
                        petTypeAdapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    /**
     * Reads petTypes on every call. Every path updates the right list by swapping the petTypes
     * reference and calling notifyDataSetChanged.
     */
    class PetTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return petTypes == null ? 0 : petTypes.size();
        }

        /**
         * Returns the position, not the pet type; the click handlers read petTypes directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered, and keeps the holder in the
            // view's tag so recycled rows skip the view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_pet_type, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.bind(petTypes.get(position));
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.pet_type_name_tv)
            AutofitTextView petTypeNameTv;
            @BindView(R.id.state_iv)
            ImageView stateIv;
            View itemView;

            ViewHolder(View itemView) {
                ButterKnife.bind(this, itemView);
                this.itemView = itemView;
            }

            /**
             * Every branch sets the activation state, marker and typeface, because a recycled row
             * may still carry a previous item's highlight. INVISIBLE rather than GONE keeps the
             * marker's space, so names stay aligned.
             */
            void bind(SdkPetType petType) {
                petTypeNameTv.setText(petType.getTypeName());
                if (selectedPetType != null) {
                    if (selectedPetType.getId() == petType.getId()) {
                        itemView.setActivated(true);
                        stateIv.setVisibility(View.VISIBLE);
                        petTypeNameTv.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        itemView.setActivated(false);
                        stateIv.setVisibility(View.INVISIBLE);
                        petTypeNameTv.setTypeface(Typeface.DEFAULT);
                    }
                } else {
                    itemView.setActivated(false);
                    stateIv.setVisibility(View.INVISIBLE);
                    petTypeNameTv.setTypeface(Typeface.DEFAULT);
                }
            }
        }
    }

    /**
     * Follows the same recycling pattern as the child adapter, backed by categories and
     * highlighting selectedCategory.
     */
    class PetCtgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_pet_ctg, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.bind(categories.get(position));
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.pet_ctg_name_tv)
            AutofitTextView petCtgNameTv;

            View itemView;

            ViewHolder(View itemView) {
                ButterKnife.bind(this, itemView);
                this.itemView = itemView;
            }

            /**
             * Compares by id, so the highlight holds even when selectedCategory is a different
             * object than the row's item.
             */
            void bind(SdkPetType petType) {
                petCtgNameTv.setText(petType.getTypeName());
                if (selectedCategory != null) {
                    if (selectedCategory.getId() == petType.getId()) {
                        itemView.setActivated(true);
                        petCtgNameTv.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        itemView.setActivated(false);
                        petCtgNameTv.setTypeface(Typeface.DEFAULT);
                    }
                } else {
                    itemView.setActivated(false);
                    petCtgNameTv.setTypeface(Typeface.DEFAULT);
                }
            }
        }
    }

    /**
     * A non-empty normalized keyword becomes a contains pattern, so ab gives %ab%, matched against
     * typeName or pinyin among the selected parent's children only. An empty keyword restores
     * allPetTypes without querying.
     */
    private void filterPetTypes() {
        String keyword = customerPetSearchEdt.getText().toString();
        Logger2.debug("searchProduct keyword = " + keyword);
        keyword = StringUtil2.normalize(keyword);
        String likeKeyword = "%" + keyword + "%";
        if (!StringUtil2.isEmpty(keyword)) {
            petTypes = PetTypeManager.getInstance().query("parentId=? AND (typeName LIKE ? OR pinyin LIKE ?)", new String[]{selectedCategory.getId() + "", likeKeyword, likeKeyword}, null);
            petTypeAdapter.notifyDataSetChanged();
        } else {
            petTypes = allPetTypes;
            petTypeAdapter.notifyDataSetChanged();
        }
    }

    public void setCallback(OnPetTypeSelectedListener callback) {
        this.callback = callback;
    }

    public interface OnPetTypeSelectedListener {
        void onPetTypeSelected(SdkPetType petType);
    }

    /**
     * Cancelling the timer drops a pending filter, so it cannot run after the view is gone.
     */
    @Override
    public void onDestroyView() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroyView();
    }

}
