package cn.valririo.www.valririo_pos_android_new.activity.farmer_screen;

import android.os.Bundle;

import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/**
 * Full-screen web page of the show-screen builds: the page at the "url" extra, without title bar.
 */
public class ShowScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, CommWebFragment.newInstance(getIntent().getStringExtra("url"), null, true))
                    .commit();
        }
    }
}
