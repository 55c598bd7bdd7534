package cn.valririo.www.valririo_pos_android_new.activity.history.discard;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.DiscardHistory;

/**
 * Discard (loss) history: the records on the left, the tapped one in detail on the right, where
 * it can be printed, cancelled or modified.
 */
public class DiscardHistoryActivity extends BaseActivity {

    private DiscardHistoryListFragment listFragment;
    private DiscardDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout in the tree names this screen: the two panes are built here.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout listPane = new FrameLayout(this);
        listPane.setId(View.generateViewId());
        FrameLayout detailPane = new FrameLayout(this);
        detailPane.setId(View.generateViewId());
        root.addView(listPane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        root.addView(detailPane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
        setContentView(root);

        listFragment = new DiscardHistoryListFragment();
        detailFragment = new DiscardDetailFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(listPane.getId(), listFragment)
                .replace(detailPane.getId(), detailFragment)
                .commit();
    }

    public DiscardHistoryListFragment getListFragment() {
        return listFragment;
    }

    /** Shows a record in the detail pane. */
    public void showDetail(DiscardHistory history) {
        detailFragment.showHistory(history);
    }
}
