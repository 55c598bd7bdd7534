/*
 * Binds the three offset and line-height EditText fields of LabelOffsetSettingFragment to views
 * found by id in a given layout, and later releases them. The constructor is marked for the UI
 * thread, and unbind may run only once: a second call finds no target and throws
 * IllegalStateException.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class LabelOffsetSettingFragment_ViewBinding implements Unbinder {
    private LabelOffsetSettingFragment target;

    @UiThread
    public LabelOffsetSettingFragment_ViewBinding(LabelOffsetSettingFragment labelOffsetSettingFragment, View view) {
        this.target = labelOffsetSettingFragment;
        // Each lookup throws if the id is absent or the view is not an EditText, and the quoted
        // field name appears in that error.
        labelOffsetSettingFragment.topOffsetEt = Utils.findRequiredViewAsType(view, R.id.top_offset_et, "field 'topOffsetEt'", EditText.class);
        labelOffsetSettingFragment.leftOffsetEt = Utils.findRequiredViewAsType(view, R.id.left_offset_et, "field 'leftOffsetEt'", EditText.class);
        labelOffsetSettingFragment.lineHeightEt = Utils.findRequiredViewAsType(view, R.id.line_height_et, "field 'lineHeightEt'", EditText.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        LabelOffsetSettingFragment labelOffsetSettingFragment = this.target;
        if (labelOffsetSettingFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a repeated unbind fail at the null check above.
        this.target = null;
        labelOffsetSettingFragment.topOffsetEt = null;
        labelOffsetSettingFragment.leftOffsetEt = null;
        labelOffsetSettingFragment.lineHeightEt = null;
    }
}
