package cn.valririo.www.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * The load-more footer row of BaseRecyclerViewAdapter: a progress bar and the state text.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {
    public final ProgressBar progressBar;
    public final TextView loadTv;

    public FooterViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progressBar);
        loadTv = itemView.findViewById(R.id.loading_tv);
    }
}
