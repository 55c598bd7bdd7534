/*
 * Binds a list of VideoInfo entries to an Android list view, one row per entry with cover image,
 * name and duration. Rows are recycled: the first inflation stores a VideoViewHolder as the row's
 * tag, and reused rows read it back so findViewById runs once per row. The list passed in is read
 * directly by getCount, getItem and getView.
 */
package media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    private List<VideoInfo> videos;

    public VideoListAdapter(List<VideoInfo> videos) {
        this.videos = videos;
        List<Integer> list = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder = null;
        // Without a recycled row a new one is inflated with attachToRoot false and its holder is
        // attached as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_video, parent, false);
            holder = new VideoViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        VideoInfo video = videos.get(position);
        holder.nameView.setText(video.getDisplayName());
        // A null bitmap clears the cover, so a recycled row does not keep the previous entry's
        // image.
        holder.coverView.setImageBitmap(video.getBitmap());
        // Shown unformatted, unlike the song list, which formats a numeric duration.
        holder.durationView.setText(video.getDuration());

        return convertView;
    }

    @Override
    public VideoInfo getItem(int position) {
        return videos.get(position);
    }

    @Override
    public int getCount() {
        return videos.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids come from the entry's hashCode, so entries with equal hashes share an id.
        return videos.get(position).hashCode();
    }

    private class VideoViewHolder {
        public ImageView coverView;
        public TextView nameView;
        public TextView durationView;

        public VideoViewHolder(View itemView) {
            coverView = itemView.findViewById(R.id.iv_vid_cover);
            nameView = itemView.findViewById(R.id.tv_vid_name);
            durationView = itemView.findViewById(R.id.tv_vid_duration);
        }
    }

}
