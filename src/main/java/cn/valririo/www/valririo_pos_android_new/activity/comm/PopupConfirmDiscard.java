/*
 * Shows a three-way confirmation dialog and reports the choice as a number through an optional
 * listener. Tapping submit_ll sends 1 and confirm_ll sends 2, then the dialog closes. Tapping
 * linearLayout closes it with no report, and ll_content matches no case, so a tap there does
 * nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import log.Logger2;

public class PopupConfirmDiscard extends BaseFragment {


    /**
     * The view binding sends all four ids to this one method.
     */
    @OnClick({R.id.confirm_ll, R.id.ll_content, R.id.submit_ll, R.id.linearLayout})
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener is called before onBackPressed, so it runs while this fragment is still
            // attached.
            case R.id.confirm_ll:
                if (listener != null) {
                    listener.onChoice(2);
                }
                getActivity().onBackPressed();
                break;
            case R.id.submit_ll:
                if (listener != null) {
                    listener.onChoice(1);
                }
                getActivity().onBackPressed();
                break;
            // Closes without notifying the listener, so the caller gets no choice at all.
            case R.id.linearLayout:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_confirm_discard, container, false);
        ButterKnife.bind(this, rootView);
        Logger2.debug("PopupRemark onCreateView");
        return rootView;
    }

    public static PopupConfirmDiscard newInstance() {
        return new PopupConfirmDiscard();
    }

    /**
     * Callers branch on the integer passed in, which is only ever 1 or 2.
     */
    public interface OnDiscardChoiceListener {
        /**
         * 1: submit_ll 被点击, 2: confirm_ll 被点击
         *
         * @param choice
         */
        void onChoice(int choice);
    }

    /**
     * May stay null; each click checks it before calling.
     */
    private OnDiscardChoiceListener listener;

    public void setOnDiscardChoiceListener(OnDiscardChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
