/*
 * Starts a face test on the first listed file. A .jpg, .png or .jpeg file is decoded and passed to
 * the offline face detector along with a new result buffer. Any other file is deleted and reported
 * in a toast, and an empty or missing listing is reported too.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi;

import java.io.File;

class FaceImageProcessRunnable implements Runnable {


    final ListFilesRunnable listRunnable;
    private final File[] fileArray;

    FaceImageProcessRunnable(ListFilesRunnable listRunnable, File[] fileArray) {
        this.listRunnable = listRunnable;
        this.fileArray = fileArray;
    }

    @Override
    public void run() {
        // listFiles() yields null when the directory is missing
        if (fileArray != null && fileArray.length > 0) {
            // Only one file is tested per run, and every finishing path deletes it, so repeated
            // runs work through the directory.
            File imageFile = fileArray[0];
            // The suffix check is case-sensitive, so a name like IMG.JPG takes the delete branch.
            if (imageFile.getName().endsWith(".jpg") || imageFile.getName().endsWith(".png") || imageFile.getName().endsWith(".jpeg")) {
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                StringBuffer buffer = new StringBuffer().append("使用照片：").append(imageFile.getName()).append("\n");
                ValririoOfflineFaceApi.INSTANCE.detect(bitmap, new FaceDetectCallback(this, buffer, imageFile));
            } else {
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                listRunnable.aiFragment.showToast("文件名称后缀不兼容：" + imageFile.getName());
                listRunnable.aiFragment.hideLoading();
            }
        } else {
            listRunnable.aiFragment.showToast("目录：/sdcard/testFace 下无照片");
            listRunnable.aiFragment.hideLoading();
        }
    }
}
