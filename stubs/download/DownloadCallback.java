// Stand-in for the outside AI recognition service's engine download callback (not in the tree).
package download;

public interface DownloadCallback {
    void onResult(boolean success);
}
