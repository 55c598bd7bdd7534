// Stand-in for the UpYun Android SDK's com.upyun.library.common.ParallelResumeUploader (resumable
// upload to cloud storage, not on a registry): the storage service cannot be reached from this
// build, so an upload completes at once as failed.
package com.upyun.library.common;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.util.Map;

public class ParallelResumeUploader {
    private final String uploadUrl;
    private UpProgressListener progressListener;
    private int timeout;

    public ParallelResumeUploader(String uploadUrl, String date, String authorization) {
        this.uploadUrl = uploadUrl;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setOnProgressListener(UpProgressListener listener) {
        this.progressListener = listener;
    }

    public void upload(File file, Map<String, String> params, UpCompleteListener listener) {
        if (listener != null) {
            listener.onComplete(false, "storage service not reachable: " + uploadUrl);
        }
    }
}
