// Stand-in for PhotoPicker's me.iwf.photopicker.adapter.SelectableAdapter (not on a registry): a
// RecyclerView adapter over photo folders that shows one folder and keeps the selected photos.
package me.iwf.photopicker.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.entity.PhotoDirectory;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<PhotoDirectory> photoDirectories = new ArrayList<>();
    protected List<Photo> selectedPhotos = new ArrayList<>();
    public int currentDirectoryIndex = 0;

    public boolean isSelected(Photo photo) {
        return selectedPhotos.contains(photo);
    }

    public void toggleSelection(Photo photo) {
        if (!selectedPhotos.remove(photo)) {
            selectedPhotos.add(photo);
        }
    }

    public int getSelectedItemCount() {
        return selectedPhotos.size();
    }

    public List<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }

    public void setCurrentDirectoryIndex(int currentDirectoryIndex) {
        this.currentDirectoryIndex = currentDirectoryIndex;
    }

    public List<Photo> getCurrentPhotos() {
        return photoDirectories.get(currentDirectoryIndex).getPhotos();
    }

    public List<String> getCurrentPhotoPaths() {
        List<String> paths = new ArrayList<>();
        for (Photo photo : getCurrentPhotos()) {
            paths.add(photo.getPath());
        }
        return paths;
    }
}
