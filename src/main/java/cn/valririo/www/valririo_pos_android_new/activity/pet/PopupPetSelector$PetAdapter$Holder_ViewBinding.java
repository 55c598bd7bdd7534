/*
 * Looks up the name, category and sex text views of one pet row and stores them on the row's
 * Holder, and unbind clears those references. No clicks are handled here, and binding fails if any
 * of the three ids is missing from the row layout.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupPetSelector$PetAdapter$Holder_ViewBinding implements Unbinder {
    private PopupPetSelector.PetAdapter.Holder target;

    @UiThread
    public PopupPetSelector$PetAdapter$Holder_ViewBinding(PopupPetSelector.PetAdapter.Holder target,
            View source) {
        this.target = target;

        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.ctgTv = Utils.findRequiredViewAsType(source, R.id.ctg_tv, "field 'ctgTv'", TextView.class);
        target.sexTv = Utils.findRequiredViewAsType(source, R.id.sex_tv, "field 'sexTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PopupPetSelector.PetAdapter.Holder target = this.target;
        // A second unbind throws because target was set to null on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTv = null;
        target.ctgTv = null;
        target.sexTv = null;
    }
}
