/*
 * Placeholder shown when a list has nothing to display: inflates R.layout.empty_layout into itself
 * and exposes setters for its image, text, text size, text color and background.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import app.ui.ResourceUtil;

public class EmptyView extends RelativeLayout {

    private TextView emptyText;
    private ImageView emptyImage;
    private RelativeLayout emptyContainer;

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this makes the layout's views children of this RelativeLayout, so
        // findViewById finds them right after.
        LayoutInflater.from(context).inflate(R.layout.empty_layout, this);
        emptyText = (TextView) findViewById(R.id.empty_tv);
        emptyImage = (ImageView) findViewById(R.id.empty_iv);
        emptyContainer = (RelativeLayout) findViewById(R.id.empty_rl);
    }

    public void setEmptyImageResource(@DrawableRes int resid) {
        emptyImage.setImageResource(resid);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setEmptyTextColor(@ColorRes int color) {
        // Takes a color resource id, not a color value; it is resolved through ResourceUtil.
        emptyText.setTextColor(ResourceUtil.getColorCompat(color));
    }

    public void setEmptyBgColor(@ColorRes int color) {
        // Also takes a resource id; it colors the inner container rather than this view.
        emptyContainer.setBackgroundColor(ResourceUtil.getColorCompat(color));
    }

    /**
     * @param size  单位为dp
     */
    public void setEmptyTextSize(float size) {
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
