// Stand-in for PhotoPicker's me.iwf.photopicker.entity.Photo (not on a registry): a picture on the
// device, by media id and file path; two photos are the same when their paths are.
package me.iwf.photopicker.entity;

public class Photo {
    private final int id;
    private final String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Photo && path != null && path.equals(((Photo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
