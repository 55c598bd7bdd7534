/*
 * Hosts a PhotoPickerFragment built from the intent's extras: camera and GIF flags, a maximum
 * count (default 9), columns (default 3), preselected paths and ids, the pick type and the target.
 * The activity posts AiEvent 11 on the bus when created and AiEvent 12 when destroyed. A back
 * press that reaches the last back-stack entry calls finishWithResult. If the fragment is
 * confirmed, that returns RESULT_OK with the selected paths and ids and an optional cover path; if
 * not, the activity finishes with no result set.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.valririo.ui.ValueHolder;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;

import log.Logger2;

public class PhotoPickerActivity extends BaseActivity {

    private int maxCount = 9;
    private boolean flagF = false;
    private ArrayList<String> selectedPhotos;
    private ArrayList<Integer> selectedPhotoIds;
    private PhotoPickerFragment photoFragment;
    private boolean showGif = false;
    private int columnCount = 3;
    private int pickType;

    private int targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean camera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        boolean canShowGif = getIntent().getBooleanExtra("SHOW_GIF", false);
        setShowGif(canShowGif);
        setContentView(R.layout.activity_photo_picker);

        maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        columnCount = getIntent().getIntExtra("column", 3);
        selectedPhotos = getIntent().getStringArrayListExtra("SELECTED_PHOTOS");
        selectedPhotoIds = getIntent().getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
        pickType = getIntent().getIntExtra("type", 0);
        targetId = getIntent().getIntExtra("ARG_TARGET", 0);
        photoFragment = PhotoPickerFragment.newInstance(camera, canShowGif, columnCount, maxCount, selectedPhotos, selectedPhotoIds, targetId);
        photoFragment.setPickMode(pickType);
        addFragment(photoFragment);
        // Paired with event 12, which onDestroy posts.
        BusProvider.getInstance().post(new AiEvent(11));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().post(new AiEvent(12));
    }

    public void finishWithResult() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
        if (!photoFragment.isConfirmed()) {
            finish();
            return;
        }

        ArrayList<String> photos = photoFragment.getSelectedPaths();
        ArrayList<Integer> photoIds = photoFragment.getSelectedIds();
        ValueHolder coverHolder = photoFragment.getCurrentImage();
        String coverImagePath = coverHolder == null ? null : coverHolder.getLabel();
        Intent intent = new Intent();
        Logger2.debug("chl", "coverImagePath==" + coverImagePath);
        // The cover extra is added only when the fragment has a current image with a label.
        if (coverImagePath != null) {
            intent.putExtra("COVER_PHOTO_PATH", coverImagePath);
        }
        intent.putStringArrayListExtra("SELECTED_PHOTOS", photos);
        intent.putIntegerArrayListExtra("SELECTED_PHOTO_IDS", photoIds);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The current fragment may consume the back press itself. With only one back-stack entry
        // left the picker closes. Otherwise the top entry is popped and currentFragment is read
        // again from content_ll.
        if (currentFragment == null || !currentFragment.handleBackPressed()) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() == 1) {
                finishWithResult();
            } else {
                fm.popBackStackImmediate();
                currentFragment = (BaseFragment) fm.findFragmentById(R.id.content_ll);
            }
        }
    }

    public void setFragmentColumns(int columns) {
        // Passes the column count on to the fragment's selectFromFolder.
        photoFragment.selectFromFolder(columns);
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }
}
