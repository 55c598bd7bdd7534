/*
 * Shows one system notification: its title, a fixed store-message type label, its creation time
 * and its text. The notification arrives either through the "message" argument that newInstance
 * stores and onCreateView reads back, or later through setNotification, and both paths end in
 * fillViews.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * 消息中心-系统消息
 */
public class MessageSystemFragment extends BaseFragment {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.type_tv)
    TextView typeTv;
    @BindView(R.id.crate_time_tv)
    TextView crateTimeTv;
    @BindView(R.id.content_tv)
    TextView contentTv;
    private SyncNotification notification;

    public MessageSystemFragment() {
        animType = -1;
    }

    public static MessageSystemFragment newInstance(SyncNotification notification) {
        MessageSystemFragment fragment = new MessageSystemFragment();
        Bundle bundle = new Bundle();
        // Kept as a Serializable in the arguments Bundle under "message", so it is still there
        // when the fragment is recreated.
        bundle.putSerializable("message", notification);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void fillViews() {
        // A null notification leaves the views unchanged.
        if (notification != null) {
            titleTv.setText(notification.getTitle());
            typeTv.setText(R.string.message_system_store);
            crateTimeTv.setText(notification.getCreatedDatetime());
            contentTv.setText(notification.getMessage());
        }
    }

    /**
     * The views are bound only in onCreateView, and onCreateView then reloads the notification
     * from the arguments, replacing any value set here earlier.
     */
    public void setNotification(SyncNotification notification) {
        this.notification = notification;
        fillViews();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so no container layout parameters are applied.
        rootView = inflater.inflate(R.layout.fragment_message_system, null, false);
        ButterKnife.bind(this, rootView);

        Bundle bundle = getArguments();
        // Expects arguments set by newInstance; a fragment created any other way has a null bundle
        // here.
        notification = (SyncNotification) bundle.getSerializable("message");
        fillViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
