/*
 * Connects IndustrySelectorActivity's annotated fields and its shared click handler to the layout,
 * and later detaches them. The constructor finds each view by id: five panels are stored in
 * activity fields and get a click listener, and three plain views are stored as fields only. The
 * pet, bake, fresh and leisure panels get a listener without a field. Every listener forwards to
 * the activity's onClick, which tells the panels apart by id. Each clickable view is also kept
 * here so unbind can remove its listener, and unbind works once, nulling the eight fields and the
 * nine listeners.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class IndustrySelectorActivity_ViewBinding implements Unbinder {
    private IndustrySelectorActivity target;

    /**
     * Each view field below holds one clickable panel so that unbind can clear its listener.
     */
    private View viewRetailVersion;

    private View viewFoodVersion;

    private View viewClothingVersion;

    private View viewServiceVersion;

    private View viewMaternalSupplyVersion;

    private View viewPetVersion;

    private View viewBakeVersion;

    private View viewFreshVersion;

    private View viewLeisureVersion;

    @UiThread
    public IndustrySelectorActivity_ViewBinding(final IndustrySelectorActivity target, View source) {
        this.target = target;

        View view;
        // Throws when the layout lacks the id, naming the field and method from the description.
        view = Utils.findRequiredView(source, R.id.retail_version_ll, "field 'retailVersionLl' and method 'onClick'");
        // castView checks that the found view is a LinearLayout before it is assigned to the
        // field.
        target.retailVersionLl = Utils.castView(view, R.id.retail_version_ll, "field 'retailVersionLl'", LinearLayout.class);
        viewRetailVersion = view;
        // The debouncing listener drops rapid repeated taps, so a quick double tap is handled
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.food_version_ll, "field 'foodVersionLl' and method 'onClick'");
        target.foodVersionLl = Utils.castView(view, R.id.food_version_ll, "field 'foodVersionLl'", LinearLayout.class);
        viewFoodVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.clothing_version_ll, "field 'clothingVersionLl' and method 'onClick'");
        target.clothingVersionLl = Utils.castView(view, R.id.clothing_version_ll, "field 'clothingVersionLl'", LinearLayout.class);
        viewClothingVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.service_version_ll, "field 'serviceVersionLl' and method 'onClick'");
        target.serviceVersionLl = Utils.castView(view, R.id.service_version_ll, "field 'serviceVersionLl'", LinearLayout.class);
        viewServiceVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.maternal_supply_version_ll, "field 'maternalSupplyVersionLl' and method 'onClick'");
        target.maternalSupplyVersionLl = Utils.castView(view, R.id.maternal_supply_version_ll, "field 'maternalSupplyVersionLl'", LinearLayout.class);
        viewMaternalSupplyVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without a click handler are looked up and cast in one step.
        target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.industryLl = Utils.findRequiredViewAsType(source, R.id.industry_ll, "field 'industryLl'", LinearLayout.class);
        // These four panels have no field in the activity, only the click binding, so the
        // description names the method alone.
        view = Utils.findRequiredView(source, R.id.pet_version_ll, "method 'onClick'");
        viewPetVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bake_version_ll, "method 'onClick'");
        viewBakeVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fresh_version_ll, "method 'onClick'");
        viewFreshVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.leisure_version_ll, "method 'onClick'");
        viewLeisureVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IndustrySelectorActivity target = this.target;
        // Fails on a second call, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the eight fields that were assigned are cleared; the last four panels have no
        // field.
        target.retailVersionLl = null;
        target.foodVersionLl = null;
        target.clothingVersionLl = null;
        target.serviceVersionLl = null;
        target.maternalSupplyVersionLl = null;
        target.versionTv = null;
        target.titleTv = null;
        target.industryLl = null;

        // Clearing the listeners releases each view's reference to the activity.
        viewRetailVersion.setOnClickListener(null);
        viewRetailVersion = null;
        viewFoodVersion.setOnClickListener(null);
        viewFoodVersion = null;
        viewClothingVersion.setOnClickListener(null);
        viewClothingVersion = null;
        viewServiceVersion.setOnClickListener(null);
        viewServiceVersion = null;
        viewMaternalSupplyVersion.setOnClickListener(null);
        viewMaternalSupplyVersion = null;
        viewPetVersion.setOnClickListener(null);
        viewPetVersion = null;
        viewBakeVersion.setOnClickListener(null);
        viewBakeVersion = null;
        viewFreshVersion.setOnClickListener(null);
        viewFreshVersion = null;
        viewLeisureVersion.setOnClickListener(null);
        viewLeisureVersion = null;
    }
}
