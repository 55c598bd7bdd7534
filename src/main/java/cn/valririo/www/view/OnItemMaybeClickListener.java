package cn.valririo.www.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * Touch listener for a list or grid whose item clicks a parent takes: a touch that goes up near
 * where it went down reports the item under it (a negative position when it hit no item). The
 * touch is not consumed.
 */
public abstract class OnItemMaybeClickListener implements View.OnTouchListener {
    private float downX;
    private float downY;

    protected abstract void onItemMaybeClick(int position);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                onItemMaybeClick(((AbsListView) v).pointToPosition((int) event.getX(), (int) event.getY()));
            }
        }
        return false;
    }
}
