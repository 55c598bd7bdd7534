/*
 * Fetches one archive over HTTP with OkHttp and streams it to the model's downloadLocalPath,
 * reporting progress, failure or success through a MoodelUpdateCallback. downloadAndUpdate
 * enqueues the call and keeps it in a field that cancel reads; the callbacks run on OkHttp's own
 * thread, not the caller's.
 */
package cn.valririo.www.http.faceDetect;

import com.pospalface.bean.model.FaceModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the offline face model archive to the model's download path; unpacking is left to
 * the caller. cancel() stops the running download, which then reports a failure.
 */
public class FaceDownloader {

    private static final String MODEL_URL = "https://models.store.example/face_model.zip";

    private Call call;

    public void downloadAndUpdate(final FaceModel model, final MoodelUpdateCallback callback) {
        // The current time as a query value makes each request URL distinct, so a cache keyed by
        // URL cannot hand back an earlier copy.
        Request request = new Request.Builder().url(MODEL_URL + "?random=" + System.currentTimeMillis()).build();
        // Each call replaces the stored one, so cancel reaches only the most recent download.
        call = new OkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.failure(e.toString());
            }

            @Override
            public void onResponse(Call c, Response response) {
                if (!response.isSuccessful() || response.body() == null) {
                    callback.failure("下载失败:" + response.code());
                    response.close();
                    return;
                }
                File file = new File(model.downloadLocalPath);
                // Creates missing parent folders before the output stream opens the file.
                file.getParentFile().mkdirs();
                long total = response.body().contentLength();
                long done = 0;
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        // Percent of bytes so far, e.g. 4096 of 8192 gives 50; when the length is
                        // unknown (contentLength -1) the value sent is -1.
                        callback.updateProgress(total > 0 ? (int) (done * 100 / total) : -1);
                    }
                } catch (IOException e) {
                    // A partly written file is removed, and the return skips success; the finally
                    // block still closes the response.
                    file.delete();
                    callback.failure("下载失败:" + e);
                    return;
                } finally {
                    response.close();
                }
                callback.success();
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
