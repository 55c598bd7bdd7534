/*
 * Shows a picker of enabled cash income/expense styles, lets the user filter them by text, mark
 * one with a tap, and on OK hands the marked style to a listener before going back. The styles are
 * loaded once in the constructor, and refreshList builds a new StyleAdapter over either the full
 * list or a filtered copy whenever the text changes or the search button is clicked. selectedStyle
 * is shared by the fragment and the adapter: onItemClick sets it from the current adapter's list,
 * and getView highlights the row whose style equals it. Create it through newInstance so the
 * preselected style and title arrive as arguments, which onCreateView reads, and call setListener
 * before OK so the choice is delivered.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle;

import java.util.ArrayList;
import java.util.List;

import app.db.CashIncomeExpenseStyleTable;

public class PopCashIncomeExpenseStyleSelector extends BaseFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.supplier_list)
    ListView supplierList;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;
    /**
     * Full list of styles whose enable column is "1"; filtering builds separate lists and never
     * replaces this one.
     */
    private List<SdkSyncIncomeExpenseStyle> styles;
    private StyleAdapter adapter;
    private OnStyleSelectedListener listener;
    /**
     * Current choice: it starts from the "select_style" argument, is replaced by taps, and is
     * compared with equals in getView to decide which row is activated.
     */
    private SdkSyncIncomeExpenseStyle selectedStyle;
    private String title;
    private Unbinder unbinder;

    public PopCashIncomeExpenseStyleSelector() {
        animType = 1;
        // The query runs each time the fragment is constructed, so a recreated fragment reloads
        // the table.
        styles = CashIncomeExpenseStyleTable.getInstance().queryStyles("enable=?", new String[]{"1"});
    }

    /**
     * The preselected style is stored as a Serializable and the title as a String, and both are
     * read back in onCreateView; a null defaultStyle means no row starts highlighted.
     */
    public static PopCashIncomeExpenseStyleSelector newInstance(SdkSyncIncomeExpenseStyle defaultStyle, String title) {
        PopCashIncomeExpenseStyleSelector selector = new PopCashIncomeExpenseStyleSelector();
        Bundle args = new Bundle();
        args.putSerializable("select_style", defaultStyle);
        args.putString("ARGS_TITLE", title);
        selector.setArguments(args);
        return selector;
    }

    /**
     * Filtering is a case-sensitive substring test with String.contains, so input "Rent" keeps
     * "Office Rent" but not "rent fee"; styles with null content are skipped. Empty input, or a
     * null or empty style list, falls back to the full list.
     */
    private void refreshList() {
        if (!StringUtil2.isEmpty(inputEt.getText().toString()) && styles != null && !styles.isEmpty()) {
            List<SdkSyncIncomeExpenseStyle> tmpStyles = new ArrayList<>();
            for (SdkSyncIncomeExpenseStyle s : styles) {
                if (s.getContent() != null && s.getContent().contains(inputEt.getText().toString())) {
                    tmpStyles.add(s);
                }
            }
            adapter = new StyleAdapter(tmpStyles);
            supplierList.setAdapter(adapter);
        } else {
            adapter = new StyleAdapter(styles);
            supplierList.setAdapter(adapter);
        }
    }

    /**
     * Close and cancel leave without notifying the listener; the search button runs the same
     * refresh that typing triggers.
     */
    @OnClick({R.id.close_ib, R.id.input_search, R.id.clear_ib, R.id.ok_btn, R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.input_search:
                refreshList();
                break;
            case R.id.clear_ib:
                // Clearing the text also fires the TextWatcher below, which rebuilds the full-list
                // adapter as well.
                inputEt.setText("");
                adapter = new StyleAdapter(styles);
                supplierList.setAdapter(adapter);
                break;
            case R.id.ok_btn:
                // The warning toast leaves the picker open so the user can still choose.
                if (selectedStyle == null) {
                    showToastRes(R.string.cash_income_expense_warning);
                    return;
                }
                if (listener != null) {
                    listener.onStyleSelected(selectedStyle);
                }
                getActivity().onBackPressed();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_product_category_selector, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // A fragment constructed without newInstance has no arguments, so the selection and title
        // stay null.
        if (getArguments() != null) {
            selectedStyle = (SdkSyncIncomeExpenseStyle) getArguments().getSerializable("select_style");
            title = getArguments().getString("ARGS_TITLE");
        }

        // A custom title also replaces the search hint with a fixed text; without a title, the
        // layout's own title and hint remain.
        if (!StringUtil2.isEmpty(title)) {
            title_rl.setTitleName(title);
            inputEt.setHint("\u8bf7\u8f93\u5165\u9879\u76ee\u540d\u79f0");
        }
        supplierList.setOnItemClickListener(this);
        // With no styles the list gets no adapter here and keeps none until refreshList runs.
        if (ListUtil.isNotEmpty(styles)) {
            adapter = new StyleAdapter(styles);
            supplierList.setAdapter(adapter);
        }

        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshList();
            }
        });

        return rootView;
    }

    /**
     * The position belongs to the current adapter, which may hold a filtered list, so the lookup
     * uses adapter.styles rather than the full list. notifyDataSetChanged redraws the rows so the
     * highlight moves to the tapped one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.styles != null && adapter.styles.size() > position) {
            SdkSyncIncomeExpenseStyle style = adapter.styles.get(position);
            selectedStyle = style;
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(OnStyleSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnStyleSelectedListener {
        void onStyleSelected(SdkSyncIncomeExpenseStyle style);
    }

    /**
     * The unbinder is nulled after use because a second unbind call throws IllegalStateException.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * An inner class, so getView can read the fragment's selectedStyle; its own styles field hides
     * the fragment's full list.
     */
    class StyleAdapter extends BaseAdapter {
        private List<SdkSyncIncomeExpenseStyle> styles;

        StyleAdapter(List<SdkSyncIncomeExpenseStyle> styles) {
            this.styles = styles;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_product_category, null);
            }

            // The holder is kept in the view's tag, and its position field records which row's
            // text it last showed, so a recycled view showing the same position skips rebinding.
            StyleViewHolder holder = (StyleViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new StyleViewHolder(convertView);
            }

            if (holder.position != position) {
                holder.bind(position);
                convertView.setTag(holder);
            }

            // The activated state is set on every call because a recycled view may still carry the
            // state of the row it showed before.
            SdkSyncIncomeExpenseStyle style = styles.get(position);
            if (selectedStyle != null) {
                if (selectedStyle.equals(style)) {
                    convertView.setActivated(true);
                } else {
                    convertView.setActivated(false);
                }
            } else {
                convertView.setActivated(false);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return styles.size();
        }

        @Override
        public Object getItem(int position) {
            return styles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class StyleViewHolder {
            TextView nameView;
            ImageView stateView;
            /**
             * -1 means not yet bound, so the first getView for a new holder always binds.
             */
            int position = -1;

            StyleViewHolder(View convertView) {
                nameView = (TextView) convertView.findViewById(R.id.name_tv);
                stateView = (ImageView) convertView.findViewById(R.id.state_iv);
            }

            void bind(int position) {
                SdkSyncIncomeExpenseStyle style = styles.get(position);
                nameView.setText(style.getContent());
                this.position = position;
            }
        }
    }
}
