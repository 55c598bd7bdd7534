/*
 * Shows the learned pictures of one product, passed in as a serialized AiPictures: the product
 * name goes on top and the pictures go in a three-column grid. The grid's adapter is given this
 * fragment as its RefreshCallback. Any refresh call from the adapter sets the changed flag, and
 * the close handler reads that flag to pick the result it reports.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.view.NpaGridLayoutManager;
import cn.valririo.www.vo.ai.AiPictures;

/**
 * The learned pictures of one product; each can be zoomed or deleted. On close the caller is told
 * -1 when a picture was deleted, else 0.
 */
public class AiLearnedListDetailFragment extends BaseFragment implements AiLearnedPictureAdapter.RefreshCallback {

    ImageView closeIv;
    TextView nameTv;
    TextView learnedTv;
    RecyclerView pictureRv;
    LinearLayout rootLl;

    /**
     * Set by refresh and never cleared, so one refresh during the page's life is enough for the
     * close to report -1.
     */
    private boolean changed;

    /**
     * The pictures travel as a Serializable argument under the key "aiPictures", and onCreateView
     * reads them back under the same key.
     */
    public static AiLearnedListDetailFragment newInstance(AiPictures pictures) {
        AiLearnedListDetailFragment fragment = new AiLearnedListDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("aiPictures", pictures);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_learned_list_detail, container, false);
        ButterKnife.bind(this, rootView);
        AiPictures pictures = (AiPictures) getArguments().getSerializable("aiPictures");
        nameTv.setText(pictures.getSdkProduct().getName());
        pictureRv.setLayoutManager(new NpaGridLayoutManager(getActivity(), 3));
        // Passing this fragment as the callback routes the adapter's refresh calls to refresh
        // below; the host activity is cast to BaseActivity here.
        pictureRv.setAdapter(new AiLearnedPictureAdapter((BaseActivity) getActivity(), pictures, this));
        return rootView;
    }

    public void onViewClicked() {
        // The page is closed first and the result is dispatched after, with 0 when refresh was
        // never called.
        getActivity().onBackPressed();
        dispatchActivityResult(changed ? -1 : 0, null);
    }

    @Override
    public void refresh() {
        changed = true;
    }
}
