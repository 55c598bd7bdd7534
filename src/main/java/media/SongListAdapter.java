/*
 * Feeds a list of Song objects to an Android list view, with one row per song showing title,
 * singer and formatted duration. getView recycles rows: a newly inflated row has its views looked
 * up once into a SongViewHolder stored as the row's tag, and reused rows read that holder back.
 * The adapter keeps the caller's list reference, so getCount, getItem and getView all read that
 * same list.
 */
package media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.mo.Song;
import cn.valririo.www.valririo_pos_android_new.activity.setting.MainAD;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends BaseAdapter {
    private List<Song> songs;

    public SongListAdapter(List<Song> songs) {
        this.songs = songs;
        List<Integer> list = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new one is inflated with
        // attachToRoot false and the parent attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_song, parent, false);
            holder = new SongViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SongViewHolder) convertView.getTag();
        }

        // Throws IndexOutOfBoundsException if the list shrank without the view being refreshed.
        Song song = songs.get(position);
        holder.titleView.setText(song.getTitle());
        holder.singerView.setText(song.getSinger());
        holder.durationView.setText(MainAD.formatDuration(song.getDuration()));

        return convertView;
    }

    @Override
    public Song getItem(int position) {
        return songs.get(position);
    }

    @Override
    public int getCount() {
        return songs.size();
    }


    @Override
    public long getItemId(int position) {
        // Row ids come from the song's hashCode, so two songs with equal hashes share an id.
        return songs.get(position).hashCode();
    }

    /**
     * Caches the findViewById results so each row performs the lookups only once.
     */
    private class SongViewHolder {
        public TextView titleView;
        public TextView singerView;
        public TextView durationView;
        public ImageView checkView;

        public SongViewHolder(View itemView) {
            titleView = itemView.findViewById(R.id.tv_song_name);
            singerView = itemView.findViewById(R.id.tv_song_author);
            durationView = itemView.findViewById(R.id.tv_song_duration);
            checkView = itemView.findViewById(R.id.check_iv);
        }
    }
}
