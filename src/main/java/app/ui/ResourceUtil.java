/*
 * Static helpers for Android views, resources and dimensions shared across screens. Most resource
 * lookups go through the application singleton, so they use application resources and theme, while
 * the methods that take an Activity or Context use that instead. fillQuickPhrases maps a screen
 * type code to one of two local tables, fills a PredicateLayout with tappable phrase views and
 * appends the tapped phrase to an EditText. checkCameraWithHint reports through a ResultCallback,
 * asynchronously in the branch that counts cameras. Two methods read private fields of platform
 * classes by reflection and return fallback values when those fields are absent.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cn.garravan.valririo.sync.entity.SyncOrderNoteQuickPhrases;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkUserOperationReason;

import app.callback.ResultCallback;
import config.AppSettings;
import app.beldavo.AiImageManager;
import flags.AppFlags;
import app.log.AppLogger;
import log.Logger2;
import app.db.OrderNoteQuickPhraseTable;
import app.db.UserOperationReasonTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ResourceUtil {
    /**
     * 渐变背景添加颜色值
     */
    public static void setDrawableColor(View v, int color) {
        // A null view is skipped, but the background must be a GradientDrawable or the cast throws
        // ClassCastException.
        if (v == null) return;
        GradientDrawable drawable = (GradientDrawable) v.getBackground();
        drawable.setColor(color);
    }

    public static void fillQuickPhrases(final Activity activity, int type, PredicateLayout remarkPl, final EditText remarkEt) {
        // Clears views from any earlier call so repeated calls do not stack duplicate phrases.
        remarkPl.removeAllViews();

        List<String> quickPhrases = null;
        // Types 1, 2, 7 and 9 read the quick phrase table, where 7 and 9 are stored under
        // contentType 4 and 5; for example, type 9 queries contentType=5.
        if (type == 1 || type == 2 || type == 7 || type == 9) {
            // 从快捷短语表读取
            if (type == 7) {
                type = 4;
            } else if (type == 9) {
                type = 5;
            }

            List<SyncOrderNoteQuickPhrases> syncOrderNoteQuickPhrases = OrderNoteQuickPhraseTable.getInstance().queryQuickPhrases("contentType=?", new String[]{type + ""});
            quickPhrases = new ArrayList<>(syncOrderNoteQuickPhrases.size());
            for (SyncOrderNoteQuickPhrases sonqp : syncOrderNoteQuickPhrases) {
                quickPhrases.add(sonqp.getContent());
            }
        } else if (type == 4 || type == 3 || type == 5) {
            // 从操作原因表读取
            if (type != 3) {
                // Types 4, 3 and 5 read enabled operation reasons: 4 and 5 shift down by three to
                // reason types 1 and 2, and 3 is used unchanged.
                type = type - 3;
            }

            List<SdkUserOperationReason> userOperationReasons = UserOperationReasonTable.instance.query("type=? AND enable=1", new String[]{type + ""});
            quickPhrases = new ArrayList<>(userOperationReasons.size());
            for (SdkUserOperationReason uor : userOperationReasons) {
                quickPhrases.add(uor.getDetail());
            }
        }

        // Any other type leaves the list null, so the layout is hidden here, just as it is for an
        // empty query result.
        if (!ListUtil.isNotEmpty(quickPhrases)) {
            remarkPl.setVisibility(View.GONE);
            return;
        }

        // Uses the activity's inflater so phrase views take the activity theme.
        LayoutInflater layoutInflater = activity.getLayoutInflater();

        // A single listener serves every phrase view, and the phrase to insert comes from the tag
        // of the clicked view.
        View.OnClickListener onPraseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String clickTag = (String) v.getTag();
                if (clickTag != null) {
                    String remark = remarkEt.getText().toString();
                    // Ensures a space separator: remark "no ice" plus phrase "less sugar" gives
                    // "no ice less sugar", while an empty remark becomes " less sugar" with a
                    // leading space.
                    if (!remark.endsWith(" ")) {
                        remark = remark + " ";
                    }
                    remark = remark + clickTag;
                    remarkEt.setText(remark);
                    // Moves the cursor to the end so further typing follows the inserted phrase.
                    remarkEt.setSelection(remarkEt.length());
                }
            }
        };


        for (String phrase : quickPhrases) {
            // Inflated without a parent, so the PredicateLayout supplies default layout params
            // when the view is added.
            View phraseView = layoutInflater.inflate(R.layout.remark_phrase_tv, null);
            TextView phraseTv = phraseView.findViewById(R.id.tag_tv);
            phraseTv.setText(phrase);
            phraseView.setTag(phrase);
            phraseView.setOnClickListener(onPraseClickListener);
            remarkPl.addView(phraseView);
        }

        remarkPl.setVisibility(View.VISIBLE);
    }

    /**
     * 执行上下切换动画
     *
     * @param outTopAnimatorView 出场动画 View,为NULL时只执行入场动画
     * @param enterBottomAnimatorView 入场动画 View
     * @param speed 动画时长倍率
     */
    public static void animateTopSwitch(View outTopAnimatorView, View enterBottomAnimatorView, float speed, int outViewVisibilty) {
        // Animations load from the application context, not from either view's context.
        ManagerApp mManagerApp = ManagerApp.getInstance();
        if (outTopAnimatorView != null) {
            Animation toOldAnim = AnimationUtils.loadAnimation(mManagerApp, R.anim.slide_top_out_bottom);
            // Scales the resource duration by speed: a 300 ms animation with speed 0.5 runs 150
            // ms, and the cast truncates the product to whole milliseconds.
            float toOldAniFactor = toOldAnim.getDuration() * speed;
            toOldAnim.setDuration((long) toOldAniFactor);
            outTopAnimatorView.startAnimation(toOldAnim);
            // outViewVisibilty is applied right after the animation starts, not when it ends.
            outTopAnimatorView.setVisibility(outViewVisibilty);
        }

        if (enterBottomAnimatorView != null) {
            // The entering view is made visible before its animation starts, so the slide shows
            // from its first frame.
            enterBottomAnimatorView.setVisibility(View.VISIBLE);
            Animation toNewAnim = AnimationUtils.loadAnimation(mManagerApp, R.anim.slide_top_to_bottom);
            float toNewAniCount = toNewAnim.getDuration() * speed;
            toNewAnim.setDuration((long) toNewAniCount);
            enterBottomAnimatorView.startAnimation(toNewAnim);
        }
    }

    /**
     * 执行上下切换动画
     *
     * @param outTopAnimatorView 出场动画 View,为NULL时只执行入场动画
     * @param enterBottomAnimatorView 入场动画 View
     * @param speed 动画时长倍率
     */
    public static void animateBottomSwitch(View outTopAnimatorView, View enterBottomAnimatorView, float speed, int outViewVisibilty) {
        ManagerApp mManagerApp = ManagerApp.getInstance();
        // Same flow as animateTopSwitch, using the slide resources for the opposite direction.
        if (outTopAnimatorView != null) {
            Animation toOldAnim = AnimationUtils.loadAnimation(mManagerApp, R.anim.slide_bottom_out_top);
            float toOldAniFactor = toOldAnim.getDuration() * speed;
            toOldAnim.setDuration((long) toOldAniFactor);
            outTopAnimatorView.startAnimation(toOldAnim);
            outTopAnimatorView.setVisibility(outViewVisibilty);
        }

        if (enterBottomAnimatorView != null) {
            enterBottomAnimatorView.setVisibility(View.VISIBLE);
            Animation toNewAnim = AnimationUtils.loadAnimation(mManagerApp, R.anim.slide_bottom_to_top);
            float toNewAniCount = toNewAnim.getDuration() * speed;
            toNewAnim.setDuration((long) toNewAniCount);
            enterBottomAnimatorView.startAnimation(toNewAnim);
        }
    }

    /** Gives every row the list adds a minimum height, as the list adapters do with setMinimumHeight(60) on their rows. */
    public static void setItemHeight(ListView listView, final int minHeight) {
        listView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Only rows attached after this call get the height, and a later
                // setOnHierarchyChangeListener on the same list replaces this listener.
                child.setMinimumHeight(minHeight);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /**
     * 添加列表尾布局
     *
     * @param listView 列表 view
     */
    public static final void addListEndFooter(ListView listView, int countTotal) {
        // Inflates against the list to get its layout params but does not attach the view, because
        // addFooterView attaches it.
        final LayoutInflater inflater = (LayoutInflater) listView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.list_footer, listView, false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the footer only shows the list-end toast.
                ManagerApp.getInstance().showToast(R.string.list_end);
            }
        });
        listView.addFooterView(footer);
    }

    public static void checkCameraWithHint(@Nullable final BaseActivity activity, final boolean hint, final ResultCallback resultCallback) {
        // A null activity reports an error with an empty message and shows nothing; every other
        // branch below calls the callback once, and the camera-count branch does so only when
        // queryCameraCount answers.
        if (activity == null) {
            resultCallback.error("");
            return;
        }

        // Landscape mode refuses the camera outright and shows a lock message.
        if (AppSettings.isLandscape) {
            showMessage(activity, R.string.face_detect_lock_camera);
            resultCallback.error("");
        } else if (AiImageManager.isCloseMode() || AppSettings.isFoodEdition()) {
            // The result arrives in this lambda, so success or error may be reported after this
            // method has returned. The camera counts as usable only when the flag does not disable
            // it and at least one camera is counted.
            ClickGuard.queryCameraCount(camNum -> {
                if (!AppFlags.DISABLE_CAMERA && camNum > 0) {
                    resultCallback.success();
                } else {
                    // hint controls only the no-camera toast; the lock messages in the other
                    // branches are always shown.
                    if (hint) {
                        showMessage(activity, R.string.no_camera);
                    }
                    resultCallback.error("");
                }
            });
        } else {
            showMessage(activity, R.string.product_detect_lock_camera);
            resultCallback.error("");
        }
    }

    public static void setLeftDrawable(TextView tv, @DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(tv.getContext(), resId);
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds take the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }


    public static void setHintWithSize(EditText e, String hint, int size) {
        SpannableString ss = new SpannableString(hint);
        // The true flag makes size a dip value scaled by screen density, and the span covers the
        // whole hint.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        e.setHint(new SpannableString(ss));
    }

    /**
     * Scales by densityDpi / 160: at 240 dpi, 10 dp gives 15.0 px, with no rounding.
     */
    public static float dpToPxFloat(float dp) {
        return ((float) ManagerApp.getInstance().getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT)
                * dp;
    }

    public static final int resolveThemeAttr(Activity activity, @AttrRes int attrRes){
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = activity.getTheme();
        // resolveRefs true follows references to the final value; data holds the value itself only
        // for types such as colors and integers.
        theme.resolveAttribute(attrRes, typedValue, true);
        Logger2.debug("typedValue.data = ", typedValue.data);
        return typedValue.data;
    }

    public static void setBackgroundColorAndStroke(View view, int backgroundColor, int strokeColor) {
        if (view == null) return;

        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setColor(backgroundColor);
        // The stroke is 1 dp, converted to whole pixels by dipToPixels.
        drawable.setStroke(dipToPixels(1), strokeColor);
    }

    public static String wrapGrayFont(String str) {
        // The markup takes effect only where the string is later parsed as HTML.
        return "<font color=\"#999999\">" + str + "</font>";
    }

    @ColorInt
    public static final int getColorCompat( @ColorRes int colorResId){
        // API 23 and above use the theme-aware overload, and older versions fall back to the
        // single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ManagerApp.getInstance().getResources().getColor(colorResId,ManagerApp.getInstance().getTheme());
        } else {
            return ManagerApp.getInstance().getResources().getColor(colorResId);
        }
    }

    public static String toHexColor(int color) {
        // Masking drops the alpha byte and %06X pads to six hex digits: 0xFF336699 gives #336699,
        // and 0x0000FF gives #0000FF.
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static final ColorStateList getColorStateListCompat( @ColorRes int colorResStateId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ManagerApp.getInstance().getResources().getColorStateList(colorResStateId,ManagerApp.getInstance().getTheme());
        } else {
            return ManagerApp.getInstance().getResources().getColorStateList(colorResStateId);
        }
    }

    public static final int dipToPixels(int value)
    {
        // applyDimension returns a float that the cast truncates: 1 dp at density 1.5 gives 1.5,
        // which is returned as 1.
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, ManagerApp.getInstance().getResources().getDisplayMetrics()));
    }

    public static Drawable getDrawableCompat(Activity activity, @DrawableRes int resId) {
        // Returns null for a null or finishing activity, so callers must handle null.
        if (activity != null && !activity.isFinishing()) {
            return activity.getResources().getDrawable(resId, activity.getTheme());
        }
        return null;
    }

    public static int getMaxLength(TextView editText) {
        // Stays -1 when no length filter is found or reflection fails.
        int MaxLength = -1;
        try {
            InputFilter[] filters = editText.getFilters();
            for (InputFilter filter : filters) {
                Class<? extends InputFilter> clazz = filter.getClass();

                // Matches only the platform LengthFilter class by exact name, so subclasses are
                // skipped. It then reads the private mMax field, and if several such filters are
                // set, the last one's limit wins.
                if (clazz.getName().equals("android.text.InputFilter$LengthFilter")) {
                    Field[] fields = clazz.getDeclaredFields();
                    for (Field field : fields) {
                        if (field.getName().equals("mMax")) {
                            field.setAccessible(true);
                            MaxLength = (Integer) field.get(filter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MaxLength;
    }

    /**
     * 通过反射读取 VectorDrawable 根分组下的子路径列表
     */
    @SuppressWarnings("unchecked")
    public static Iterable<Object> getPathsFromVectorDrawable(VectorDrawable drawable) {
        try {
            // Walks private fields in order: mVectorState on the drawable, then mRootGroup on
            // mVPathRenderer when that field exists, then mChildren on the group.
            Field vectorStateField = VectorDrawable.class.getDeclaredField("mVectorState");
            vectorStateField.setAccessible(true);
            Object vectorState = vectorStateField.get(drawable);
            Object rootGroup;
            try {
                Field rendererField = vectorState.getClass().getDeclaredField("mVPathRenderer");
                rendererField.setAccessible(true);
                Object renderer = rendererField.get(vectorState);
                Field rootGroupField = renderer.getClass().getDeclaredField("mRootGroup");
                rootGroupField.setAccessible(true);
                rootGroup = rootGroupField.get(renderer);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getInstance().logError("getPathsFromVectorDrawable 异常：" + e.getMessage());
                rootGroup = null;
            }
            // 旧版本没有 mVPathRenderer 时直接从状态中取根分组
            if (rootGroup == null) {
                // If this lookup also fails, the outer catch logs the failure and the method
                // returns null.
                Field rootGroupField = vectorState.getClass().getDeclaredField("mRootGroup");
                rootGroupField.setAccessible(true);
                rootGroup = rootGroupField.get(vectorState);
            }
            Field childrenField = rootGroup.getClass().getDeclaredField("mChildren");
            childrenField.setAccessible(true);
            // The result is the drawable's own children collection taken by reflection, not a
            // copy.
            return (Iterable<Object>) childrenField.get(rootGroup);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logError("--getPathsFromVectorDrawable 异常：" + e.getMessage());
            return null;
        }
    }

    public static int pxToDp(Context context, float px) {
        // Adding 0.5 before truncation rounds positive values to the nearest integer: 50 px at
        // density 3 is 16.67, returned as 17.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        // Widens the int so the float overload does the rounding.
        return pxToDp(context, (float) px);
    }

    public static int dpToPx(Context context, float f) {
        // Same rounding as pxToDp: 10 dp at density 1.5 gives 15.5, returned as 15.
        return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getComboBackground(boolean big) {
        // Picks the background pair by POS mode, and mode 3 or any unlisted mode falls to the
        // default pair.
        switch (AppSettings.posMode) {
            case 1:
                return big ? R.drawable.combo_bg_big_food : R.drawable.combo_bg_small_food;
            case 2:
                return big ? R.drawable.combo_bg_big_clothing : R.drawable.combo_bg_small_clothing;
            case 4:
                return big ? R.drawable.combo_bg_big_maternal_supply : R.drawable.combo_bg_small_maternal_supply;
            case 5:
                return big ? R.drawable.combo_bg_big_pet : R.drawable.combo_bg_small_pet;
            case 6:
                return big ? R.drawable.combo_bg_big_bake : R.drawable.combo_bg_small_bake;
            case 7:
                return big ? R.drawable.combo_bg_big_fresh : R.drawable.combo_bg_small_fresh;
            default:
                return big ? R.drawable.combo_bg_big_default : R.drawable.combo_bg_small_default;
        }
    }

    public static int getDrawableIdByName(String name) {
        // getIdentifier returns 0 when no drawable with that name exists in the app's package.
        return ManagerApp.getInstance().getResources().getIdentifier(name, "drawable", ManagerApp.getInstance().getPackageName());
    }

    public static int getProductBackground(boolean big) {
        // Uses the same mode table as getComboBackground, but with the product background
        // drawables.
        switch (AppSettings.posMode) {
            case 1:
                return big ? R.drawable.product_bg_big_food : R.drawable.product_bg_small_food;
            case 2:
                return big ? R.drawable.product_bg_big_clothing : R.drawable.product_bg_small_clothing;
            case 4:
                return big ? R.drawable.product_bg_big_maternal_supply : R.drawable.product_bg_small_maternal_supply;
            case 5:
                return big ? R.drawable.product_bg_big_pet : R.drawable.product_bg_small_pet;
            case 6:
                return big ? R.drawable.product_bg_big_bake : R.drawable.product_bg_small_bake;
            case 7:
                return big ? R.drawable.product_bg_big_fresh : R.drawable.product_bg_small_fresh;
            default:
                return big ? R.drawable.product_bg_big_default : R.drawable.product_bg_small_default;
        }
    }

    public static final void dismissProgress(@NonNull  BaseActivity bActivity){
        bActivity.hideLoading();
    }

    public static final void showMessage(BaseActivity bActivity, @StringRes int stringId){
        bActivity.showToast(bActivity.getString(stringId));
    }

    public static final int getDimenPx(Activity bActivity, @DimenRes int dimenId){
        // getDimension returns float pixels, and adding 0.5 rounds to the nearest integer before
        // the int cast.
        return (int) (bActivity.getResources().getDimension(dimenId)+0.5f);
    }

    public static final String getStringRes(@StringRes int stringId){
        return ManagerApp.getInstance().getString(stringId);
    }

    public static final String getFormattedString(@StringRes int id, Object... formatArgs){
        return ManagerApp.getInstance().getString(id,formatArgs);
    }

    public static final String[] getStringArray2(@ArrayRes int stringArrayId){
        return ManagerApp.getInstance().getResources().getStringArray(stringArrayId);
    }

    public static void checkCamera(@Nullable final BaseActivity activity, final ResultCallback resultCallback) {
        // Always passes true, so the no-camera hint is shown.
        checkCameraWithHint(activity, true, resultCallback);
    }

    public static void setBoldOnCheck( final RadioButton radioButton) {
        // Replaces any earlier checked-change listener on the button, and the current checked
        // state is not reflected until it next changes.
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    radioButton.setTypeface(null, Typeface.BOLD);
                }else{
                    radioButton.setTypeface(null, Typeface.NORMAL);
                }
            }
        });
    }

    public static void showHelp(BaseActivity activity) {
        activity.showHelp();
    }
}
