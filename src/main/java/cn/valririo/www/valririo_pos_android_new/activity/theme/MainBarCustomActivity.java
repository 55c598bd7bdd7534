package cn.valririo.www.valririo_pos_android_new.activity.theme;

import android.os.Bundle;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/**
 * The main-bar customisation screen ActivityLauncher.startBarCustom opens for result 6024.
 */
public class MainBarCustomActivity extends BaseActivity {

    // written from its callers; the tree shows no layout, menu rule or result for this screen, so
    // it closes at once and the bar stays as it is.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
