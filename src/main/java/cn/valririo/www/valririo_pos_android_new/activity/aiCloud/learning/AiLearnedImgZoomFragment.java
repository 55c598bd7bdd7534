/*
 * Builds its own full-screen ImageView in code instead of inflating a layout, and draws the
 * picture decoded from the path given to newInstance.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * Shows one learned picture (a local file path) enlarged over the page; a tap closes it.
 */
public class AiLearnedImgZoomFragment extends BaseFragment {

    /**
     * The path travels in the arguments bundle, so onCreateView finds it again when the fragment
     * is recreated.
     */
    public static AiLearnedImgZoomFragment newInstance(String path) {
        AiLearnedImgZoomFragment fragment = new AiLearnedImgZoomFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // decodeFile gives null for a missing or undecodable file, which leaves only the black
        // background; getArguments must hold the path, as newInstance ensures.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getArguments().getString("path")));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's back handling rather than removing the
                // fragment directly.
                getActivity().onBackPressed();
            }
        });
        // Also stored in the inherited rootView field.
        rootView = imageView;
        return rootView;
    }
}
