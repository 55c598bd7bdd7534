/*
 * Lists the test photo directory and posts the listing, which may be null, to face_test_ll, where
 * FaceImageProcessRunnable handles it on the main thread.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import java.io.File;

class ListFilesRunnable implements Runnable {


    final AI aiFragment;
    private final File dir;

    ListFilesRunnable(AI aiFragment, File dir) {
        this.aiFragment = aiFragment;
        this.dir = dir;
    }


    @Override
    public void run() {
        File[] fileArray = dir.listFiles();
        aiFragment.face_test_ll.post(new FaceImageProcessRunnable(this, fileArray));
    }
}
