/*
 * A full-screen fragment that lets the user pick guiders from the shared in-memory list, filter
 * them by typed text, and hand the picks back through a listener. newInstance packs the
 * preselected list and the single-select flag into arguments, and onCreateView restores them into
 * selectedGuiders and builds the list. Row taps in onItemClick edit selectedGuiders, which
 * GuiderAdapter reads on each draw to style a row as selected or not. OK stamps each selected
 * guider's type from the technician flag, deep-copies each one and passes the copies to the
 * listener before closing. setTechnician has to be called before the view is created for the title
 * to change.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.SerializeUtil;
import cn.valririo.www.vo.SdkGuider;

import app.config.RamStatic;
import log.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PopupGuiderSelector extends BaseFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.lv)
    ListView guiderList;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;

    @BindView(R.id.title_rl)
    ValririoDialogTitleBar titleBar;
    /**
     * When true, a tap replaces the selection with one guider; onCreateView overwrites this from
     * the arguments.
     */
    private boolean singleSelect = false;
    /**
     * Technician mode sets the title, stamps type 1 instead of 0 on OK, and shows the designated
     * toggle on selected rows.
     */
    private boolean technician = false;

    private OnGuiderSelectedListener listener;
    private GuiderAdapter adapter;

    /**
     * A view of the shared list, not a copy; displayedGuiders is either this same view or a
     * filtered list, and row positions index into it.
     */
    private List<SdkGuider> allGuiders;
    private List<SdkGuider> displayedGuiders;

    /**
     * Membership is tested with contains, so it depends on SdkGuider equality; starts as a new
     * list holding the caller's elements, so adds and removes here leave the caller's list
     * unchanged.
     */
    private List<SdkGuider> selectedGuiders;

    public static PopupGuiderSelector newInstance(List<SdkGuider> selectedGuiders, boolean singleSelect) {
        Bundle args = new Bundle();
        // The cast means the caller must pass a list type that is Serializable, such as ArrayList.
        args.putSerializable("selectedGuiders", (Serializable) selectedGuiders);
        // Stored as a boxed Boolean; getBoolean in onCreateView reads back the same value.
        args.putSerializable("singleSelect", singleSelect);
        PopupGuiderSelector instance = new PopupGuiderSelector();
        instance.setArguments(args);
        return instance;
    }

    public PopupGuiderSelector() {
        this.animType = 1;
    }

    @OnClick({R.id.cancel_btn, R.id.close_ib, R.id.clear_ib, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
            case R.id.close_ib:
                // Cancel and close leave without calling the listener.
                getActivity().onBackPressed();
                break;
            case R.id.clear_ib:
                inputEt.setText("");
                break;
            case R.id.ok_btn:
                // With no listener set, OK just closes, like cancel.
                if (listener != null) {
                    for (SdkGuider guider : selectedGuiders) {
                        // The type is set on the selected objects themselves, which come from the
                        // shared list, so those shared entries change too.
                        if (technician) {
                            guider.setType(1);
                        } else {
                            guider.setType(0);
                        }

                    }
                    // The listener gets deep copies, so anything it keeps or edits is separate
                    // from the objects in this dialog and the shared list.
                    List<SdkGuider> list = new ArrayList<>();
                    for (SdkGuider guider : selectedGuiders) {
                        list.add(SerializeUtil.deepCopy(guider));
                    }
                    listener.onGuidersSelected(list);
                }
                getActivity().onBackPressed();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_guider_selector_new, container, false);
        ButterKnife.bind(this, rootView);
        List<SdkGuider> guiders = (List<SdkGuider>) getArguments().getSerializable("selectedGuiders");
        singleSelect = getArguments().getBoolean("singleSelect");
        // No preselection gives an empty list with a small initial capacity.
        if (guiders == null) {
            selectedGuiders = new ArrayList<>(4);
        } else {
            selectedGuiders = new ArrayList<>(guiders);
        }
        if (IndustryChecks.isModeThreeOrEight()) {
            titleBar.setTitleName(getString(R.string.employee));
        }

        // Set after the employee title, so technician mode wins when both apply.
        if (technician) {
            titleBar.setTitleName(getString(R.string.technician));
        }

        guiderList.setOnItemClickListener(this);

        // The first entry of the shared guider list is left out
        allGuiders = RamStatic.guiders.subList(1, RamStatic.guiders.size());
        // Unfiltered, the shown list is the same object as allGuiders, so tapping row i maps to
        // allGuiders.get(i).
        displayedGuiders = allGuiders;
        adapter = new GuiderAdapter(displayedGuiders);
        guiderList.setAdapter(adapter);

        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (TextUtils.isEmpty(text)) {
                    // An empty query restores the full list.
                    displayedGuiders = allGuiders;
                } else {
                    // Sized to the full list, since every guider could match.
                    displayedGuiders = new ArrayList<>(allGuiders.size());

                    // Job number, name and tel must be non-null or contains throws.
                    for (int j = 0; j < allGuiders.size(); j++) {
                        SdkGuider guider = allGuiders.get(j);
                        // Plain, case-sensitive substring match on any of three fields; typing
                        // "12" keeps a guider whose job number is "0123" or whose tel contains 12.
                        if (guider.getJobNumber().contains(text) || guider.getName().contains(text) || guider.getTel().contains(text)) {
                            displayedGuiders.add(guider);
                        }
                    }
                }

                // A new adapter keeps the ListView, onItemClick and the adapter field on the same
                // list, so later notifyDataSetChanged calls reach the adapter in use.
                adapter = new GuiderAdapter(displayedGuiders);
                guiderList.setAdapter(adapter);
            }
        });

        Logger2.debug("PopupGuiderSelector onCreateView");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        Logger2.debug("PopupGuiderSelector onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes the list now shown, filtered or not.
        SdkGuider guider = displayedGuiders.get(i);
        // Single-select: tapping a selected guider removes it; tapping any other clears the rest
        // and keeps only that one.
        if (singleSelect) {
            if (selectedGuiders.contains(guider)) {
                selectedGuiders.remove(guider);
            } else {
                selectedGuiders.clear();
                selectedGuiders.add(guider);
            }
        } else if (selectedGuiders.contains(guider)) {
            selectedGuiders.remove(guider);
        } else {
            // A guider added in multi-select starts not designated; single-select keeps whatever
            // designated state the object already had.
            guider.setDesignated(false);
            selectedGuiders.add(guider);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        Logger2.debug("PopupGuiderSelector onResume");
        super.onResume();
    }

    public void setOnGuiderSelectedListener(OnGuiderSelectedListener listener) {
        this.listener = listener;
    }

    public OnGuiderSelectedListener getOnGuiderSelectedListener() {
        return listener;
    }

    /**
     * Read when the view is created for the title, and again on each row draw and on OK.
     */
    public void setTechnician(boolean technician) {
        this.technician = technician;
    }

    public interface OnGuiderSelectedListener {
        void onGuidersSelected(List<SdkGuider> guiders);
    }

    /**
     * Draws rows from the list it was given but checks selection against the fragment's
     * selectedGuiders, so a selection change needs only notifyDataSetChanged.
     */
    class GuiderAdapter extends BaseAdapter {
        private List<SdkGuider> guiders;

        public GuiderAdapter(List<SdkGuider> guiders) {
            this.guiders = guiders;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_guider_new, null);
            }
            // A recycled row brings its holder in the tag; a fresh row gets a new holder.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
            }
            // Text is rebound only when the holder last showed another position; the selection
            // styling below runs on every call.
            if (viewHolder.position != position) {
                viewHolder.bind(position);
                convertView.setTag(viewHolder);
            }
            SdkGuider guider = guiders.get(position);
            // Hidden by default on each draw so a recycled row doesn't keep it showing; INVISIBLE
            // still keeps its space in the layout.
            viewHolder.designatedView.setVisibility(View.INVISIBLE);
            if (selectedGuiders.contains(guider)) {
                convertView.setActivated(true);
                viewHolder.nameView.setTypeface(Typeface.DEFAULT_BOLD);
                viewHolder.jobNumberView.setTypeface(Typeface.DEFAULT_BOLD);
                // The designated button appears only for selected rows in technician mode.
                if (technician) {
                    viewHolder.designatedView.setVisibility(View.VISIBLE);
                }
            } else {
                convertView.setActivated(false);
                viewHolder.nameView.setTypeface(Typeface.DEFAULT);
                viewHolder.jobNumberView.setTypeface(Typeface.DEFAULT);
            }
            // The toggle's activated state follows the flag even while hidden.
            viewHolder.designatedView.setActivated(guider.isDesignated());
            // A new listener on each draw captures this position's guider rather than the one a
            // recycled row showed before.
            viewHolder.designatedView.setOnClickListener(v -> {
                toggleDesignated(guider, v);
            });

            return convertView;
        }

        private void toggleDesignated(SdkGuider guider, View v) {
            // Flips the flag on the guider object itself and redraws so the toggle's activated
            // state updates.
            guider.setDesignated(!guider.isDesignated());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return guiders == null ? 0 : guiders.size();
        }

        @Override
        public Object getItem(int position) {
            return guiders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        class ViewHolder {
            /**
             * -1 means not yet bound, so the first getView for a holder always binds.
             */
            int position = -1;
            LinearLayout rootLayout;
            TextView jobNumberView;
            TextView nameView;
            RadioButton designatedView;

            ViewHolder(View convertView) {
                rootLayout = convertView.findViewById(R.id.root_ll);
                jobNumberView = convertView.findViewById(R.id.job_number_tv);
                nameView = convertView.findViewById(R.id.name_tv);
                designatedView = convertView.findViewById(R.id.designated_rb);
            }


            void bind(int position) {
                Logger2.debug("bindView position = " + position);
                SdkGuider guider = guiders.get(position);
                jobNumberView.setText(guider.getJobNumber());
                nameView.setText(guider.getName());

                this.position = position;
            }
        }
    }
}
