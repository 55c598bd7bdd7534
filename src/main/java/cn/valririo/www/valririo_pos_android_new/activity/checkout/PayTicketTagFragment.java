/*
 * Runs a checkout dialog where the cashier types a remark, may type a mark number, and toggles up
 * to 20 enabled ticket tags, then hands the result to a TagConfirmListener. onCreateView calls
 * loadData, which reads the input mode from the arguments and loads the tags, and then setupViews,
 * which prefills the remark from the session's selling data and builds one clickable view per tag.
 * The tag click handlers and the OK handler share selectedTagUids. On OK the names of the selected
 * tags are appended to the remark, separated by ";". A return-visit-days field is shown and read
 * only when AppSettings.enableFastLogin is set.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.view.PredicateLayout;

import com.andreabaccega.widget.FormEditText;

import java.util.ArrayList;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;
import app.ui.ResourceUtil;
import app.db.UserTicketTagDao;

public class PayTicketTagFragment extends BaseFragment {

    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;
    @BindView(R.id.remark_et)
    EditText remarkEt;
    @BindView(R.id.tag_pl)
    PredicateLayout tagPl;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.mark_no_et)
    FormEditText markNoEt;
    @BindView(R.id.mark_no_ll)
    LinearLayout markNoLl;
    @BindView(R.id.remark_dv)
    View remarkDv;
    @BindView(R.id.return_visit_days_ll)
    LinearLayout return_visit_days_ll;
    @BindView(R.id.return_visit_days_tv)
    AppCompatTextView return_visit_days_tv;

    /**
     * Number keyboard for the return-visit-days field; a new one is built on every tap of that
     * field.
     */
    private PopupNumberKeyboard popWindow;
    /**
     * Tags offered for selection, cut to the first 20 by loadData. The OK handler turns selected
     * uids into names through this list, so a uid missing from it adds nothing to the remark.
     */
    private List<SyncUserTicketTag> tags = new ArrayList<>();
    /**
     * Holds uids in the order the user picked them, and that order sets the order of names in the
     * remark. It is a field, so it survives view recreation, and setupViews then marks those tags
     * selected again.
     */
    private List<Long> selectedTagUids = new ArrayList<>();
    /**
     * 1 means remark only, with the mark number row and divider hidden; any other value also shows
     * the mark number field and gives it the keyboard. It stays 1 only when there are no
     * arguments.
     */
    private int inputType = 1;

    /**
     * Puts inputType into the arguments, where loadData reads it back.
     */
    public static PayTicketTagFragment newInstance(int inputType) {
        PayTicketTagFragment fragment = new PayTicketTagFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("inputType", inputType);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Rejects input containing surrogate characters (e.g. emoji)
    public static InputFilter emojiFilter = new InputFilter() {
        // Returning "" drops the whole inserted chunk if any of its chars is a surrogate, and null
        // accepts the input unchanged. For example, pasting "ab" followed by an emoji inserts
        // nothing at all, not just "ab".
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE) {
                    return "";
                }
            }
            return null;
        }

    };

    /**
     * Must run before setupViews, which reads both inputType and tags.
     */
    private void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            inputType = bundle.getInt("inputType");
        }
        tags = UserTicketTagDao.getInstance().queryTags("enable=?", new String[]{"1"});
        // Keeps the first 20 in query order; subList returns a view backed by the queried list.
        if (tags.size() > 20) {
            tags = tags.subList(0, 20);
        }
    }

    private void setupViews() {
        // Emoji chunks are rejected first, then the text is capped at 128 chars.
        InputFilter[] filter = new InputFilter[]{
                emojiFilter,
                new InputFilter.LengthFilter(128)
        };
        remarkEt.setFilters(filter);

        String remark = RamStatic.session.sellingData.remark;
        if (remark != null) {
            remarkEt.setText(remark);
        }
        if (inputType == 1) {
            title_rl.setTitleName(getString(R.string.pay_ticket_tag_remark));
            markNoLl.setVisibility(View.GONE);
            remarkDv.setVisibility(View.GONE);
            ClickGuard.showKeyboard(remarkEt);
        } else {
            title_rl.setTitleName(getString(R.string.pay_ticket_tag_markno_remark));
            ClickGuard.showKeyboard(markNoEt);
        }

        // Clears old tag views so that a rebuild does not add the tags twice.
        tagPl.removeAllViews();
        for (final SyncUserTicketTag tag : tags) {
            // Inflated with a null parent, so the layout params of the adapter_tag root are not
            // applied; PredicateLayout sets the params when the view is added.
            View view = getActivity().getLayoutInflater().inflate(R.layout.adapter_tag, null);

            TextView tagTv = view.findViewById(R.id.tag_tv);
            tagTv.setText(tag.getName());
            for (Long uid : selectedTagUids) {
                if (uid == tag.getUid()) {
                    tagTv.setSelected(true);
                    break;
                }
            }

            tagTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds where the tag sits in the selection so that a second tap deselects it.
                    int i = -1;
                    for (int j = 0; j < selectedTagUids.size(); j++) {
                        if (selectedTagUids.get(j) == tag.getUid()) {
                            i = j;
                            break;
                        }
                    }
                    if (i > -1) {
                        // Called with an int, so this removes by position, not by a Long value.
                        selectedTagUids.remove(i);
                        tagTv.setSelected(false);
                    } else {
                        selectedTagUids.add(tag.getUid());
                        tagTv.setSelected(true);
                    }
                }
            });

            tagPl.addView(view);
        }
    }

    private void showVisitDaysPicker() {
        // Input type 1 is passed both to setInputType and to the keyboard anchored on the days
        // text view; the keyboard writes into that view.
        popWindow = new PopupNumberKeyboard(return_visit_days_tv);
        popWindow.setInputType(1);
        popWindow.setAnchorView(return_visit_days_tv);
        popWindow.setDismissListener(new PopupNumberKeyboard.DismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        popWindow.show();
    }

    @OnClick({R.id.cancel_btn, R.id.close_ib, R.id.ok_btn, R.id.return_visit_days_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                // If no callback is set, OK does nothing and the dialog stays open.
                if (null != callback) {
                    String markNo = null;
                    // The mark number is read only when the form validation passes. A typed but
                    // invalid mark number keeps the dialog open; an empty or hidden one leaves
                    // markNo null, so the number already shown is kept.
                    if (markNoEt.testValidity()) {
                        markNo = markNoEt.getText().toString();
                        // Only the exact text "0" is refused; the error is shown on the field and
                        // the dialog stays open.
                        if (markNo.equals("0")) {
                            markNoEt.setError(ResourceUtil.getStringRes(R.string.mark_no_can_not_zero));
                            return;
                        }
                    } else if (inputType != 1 && markNoEt.length() > 0) {
                        return;
                    }
                    // Example: remark "less spicy" with tags A then B selected gives "less
                    // spicy;A;B"; an empty remark gives ";A;B" at first.
                    StringBuilder remarkSB = new StringBuilder(remarkEt.getText().toString());
                    for (Long selectedTagUid : selectedTagUids) {
                        for (SyncUserTicketTag tag : tags) {
                            if (tag.getUid() == selectedTagUid) {
                                remarkSB.append(";");
                                remarkSB.append(tag.getName());
                                break;
                            }
                        }
                    }

                    String remark = remarkSB.toString();
                    // Strips the leading ";" that an empty remark leaves, so ";A;B" becomes "A;B".
                    // It also strips a ";" that the user typed at the start.
                    if (!TextUtils.isEmpty(remark) && remark.startsWith(";")) {
                        remark = remark.substring(1, remark.length());
                    }

                    // Stays 0 when fast login is off, the field is empty, or the text is not an
                    // integer.
                    int return_visit_days = 0;
                    if (AppSettings.enableFastLogin && return_visit_days_tv.length() > 0) {
                        String strVisitDays = return_visit_days_tv.getText().toString();
                        try {
                            return_visit_days = Integer.parseInt(strVisitDays);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return_visit_days = 0;
                        }
                    }
                    // Passes the live selectedTagUids field, not a copy. OK does not close the
                    // fragment here.
                    callback.onConfirm(markNo, remark, selectedTagUids, return_visit_days);
                }
                break;

            case R.id.return_visit_days_tv:
                showVisitDaysPicker();
                break;

            case R.id.close_ib:
            case R.id.cancel_btn:
                // Cancel and close only go back; the callback is not told.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before loadData and setupViews, which use the bound fields.
        rootView = inflater.inflate(R.layout.fragment_pay_ticket_tag, container, false);
        ButterKnife.bind(this, rootView);

        loadData();
        setupViews();

        if (AppSettings.enableFastLogin) {
            return_visit_days_ll.setVisibility(View.VISIBLE);
        } else {
            return_visit_days_ll.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The remark field is released both here and in handleBackPressed.
        ClickGuard.releaseEditText(remarkEt);
    }

    /**
     * markNo is null when no valid mark number was read. remark holds the typed text and the tag
     * names joined by ";". return_visit_days is 0 when it is absent.
     */
    public interface TagConfirmListener {
        void onConfirm(String markNo, String remark, List<Long> tagUids, int return_visit_days);
    }

    private TagConfirmListener callback;

    public void setCallback(TagConfirmListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleBackPressed() {
        // Releases the remark field before leaving. Returning false means the fragment does not
        // take the back press.
        ClickGuard.releaseEditText(remarkEt);
        return false;
    }
}
