/*
 * Shows one row per photo directory from the list given to the constructor, each with a cover
 * image, the directory name and its photo count. getView reuses recycled rows through a holder
 * stored in the view tag, so the view lookups run only when a row is first inflated.
 */
package app.directory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import me.iwf.photopicker.entity.PhotoDirectory;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有图集目录
 */
public class DirectoryAdapter extends BaseAdapter {
    private List<PhotoDirectory> items = new ArrayList<>();

    /**
     * 构造器
     */
    public DirectoryAdapter(List<PhotoDirectory> items) {
        // Keeps the caller's list by reference; every adapter call reads that list, and it is
        // never copied.
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public PhotoDirectory getItem(int i) {
        return items.get(i);
    }


    @Override
    public long getItemId(int i) {
        return items.get(i).hashCode();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder2 holder2 = null;
        View itemView = view;
        // A null view means there is no recycled row, so one is inflated without attaching it to
        // the parent and its views are cached in a holder tag. Otherwise the holder from that
        // first inflation is reused.
        if (itemView == null) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_directory, viewGroup, false);
            holder2 = new ViewHolder2(itemView);
            itemView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) itemView.getTag();
        }
        holder2.bind(getItem(i));
        return itemView;
    }

    // 照片目录ViewHolder
    private class ViewHolder2 {

        public ImageView cover;

        public TextView name;

        public TextView count;

        /**
         * 构造函数
         */
        public ViewHolder2(View itemView) {
            cover = (ImageView) itemView.findViewById(R.id.iv_dir_cover);
            name = (TextView) itemView.findViewById(R.id.tv_dir_name);
            count = (TextView) itemView.findViewById(R.id.tv_dir_count);
        }

        // 绑定内容
        public void bind(PhotoDirectory data) {
            // Loads the cover asynchronously into the reused ImageView with no animation, showing
            // a thumbnail at 10% size first.
            Glide.with(cover.getContext()).load(data.getCoverPath()).dontAnimate().thumbnail(0.1f).into(cover);


            name.setText(data.getName());
            // Fills the count string resource with the number of photos; for example, a directory
            // of 12 photos passes 12 as the argument.
            count.setText(count.getContext().getString(R.string.__picker_image_count, data.getPhotos().size()));
        }
    }
}
