// Stand-in for the UpYun Android SDK's com.upyun.library.listener.UpProgressListener (not on a
// registry): told how many bytes of an upload have been sent.
package com.upyun.library.listener;

public interface UpProgressListener {
    void onRequestProgress(long bytesWrite, long contentLength);
}
