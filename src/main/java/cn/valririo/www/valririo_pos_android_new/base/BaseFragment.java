/*
 * Base for the app's fragments: it forwards loading indicators and titles to the host
 * BaseActivity, shows toasts and at most one warning dialog, and keeps a stack of child fragments,
 * mostly in R.id.content_ll. switchContent and addContentTo push a child onto the child back
 * stack, call onPushIn on the outgoing one and record the new one in currentChild.
 * handleBackPressed walks back down that chain: the deepest child gets back first, then one entry
 * is popped and onPopBack is called on whatever now sits in the container. Card readers run
 * between onStart and onStop when needsCardRead is set, and queued requests under the handler tags
 * are cancelled in onDestroy.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import app.callback.ResultCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.ResourceUtil;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSearchFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.QrCodeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.SearchFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

import app.log.AppLogger;

import app.card.MagcardManager;
import app.card.ScanManager;

import log.Logger2;

/**
 * fragment基类
 * <p/>
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Class simple name plus a dash, set in onCreate and used as the prefix of log messages.
     */
    public String tag;
    /** tag under the names the request code uses. */
    protected String fragmentTag;
    /**
     * Along with requestTag, holds the same string as tag once onCreate has run.
     */
    protected String tagPrefix;
    protected String requestTag;
    /**
     * Set by subclasses; onViewCreated, onResume and resumeCurrentFragment only act on it when it
     * is non-null.
     */
    protected View rootView;
    /**
     * Cleared when the fragment is hidden and set again when shown, in onHiddenChanged.
     */
    protected boolean visible = true;
    /**
     * True between onResume and onPause; it starts true, so it reads as resumed before the first
     * onPause.
     */
    protected boolean resumed = true;
    /**
     * Tags whose queued requests are cancelled in onDestroy; addHandlerTag keeps them free of
     * duplicates.
     */
    protected List<String> handlerTags = new ArrayList<>(4);
    /**
     * This and the next three fields refer to the same list object as handlerTags, so a tag added
     * through any of them is cancelled in onDestroy and cleared with the rest.
     */
    protected List<String> requestTags = handlerTags;
    protected List<String> respondTags = handlerTags;
    protected List<String> pendingTags = handlerTags;
    protected List<String> handledTags = handlerTags;
    protected int unusedCounter = 0;
    /**
     * resumeCurrentFragment only acts once this is true; nothing here sets it.
     */
    protected boolean activityStarted = false;
    /**
     * Child most recently pushed by switchContent or addContentTo, or re-found after a pop in
     * handleBackPressed; null until the first push.
     */
    public BaseFragment currentChild;
    /**
     * Selects the transition used when this fragment is the one being shown; see switchContent for
     * the values.
     */
    protected int animType = 0;
    /** Set to 1 by fragments that want bus events; only set in the tree, never read: plain field. */
    protected int needBus;
    /**
     * True after showLoadingText reached a host activity, false again after hideLoading.
     */
    protected boolean loadingShown;
    /**
     * 是否可取消（默认不可）
     */
    private boolean loadingCancelable = false;
    /**
     * Receives results passed to dispatchActivityResult or setResult; while null, results are
     * dropped.
     */
    protected ResultListener resultListener;
    /**
     * Guards registerBus and unregisterBus so each acts only when the registration state actually
     * changes.
     */
    private boolean busRegistered = false;
    /**
     * True when onCreate received a saved state, that is, the fragment was recreated.
     */
    protected boolean restoredFromBundle = false;
    /**
     * When set, onStart starts and onStop stops the scan and magnetic card readers.
     */
    protected boolean needsCardRead = false;
    /**
     * Records whether stopCardRead ran more recently than startCardRead.
     */
    protected boolean cardReadStopped = false;
    /**
     * Posted to the bus on each onResume while it is non-null and rootView is set.
     */
    protected LoadingEvent pendingBusEvent;

    /**
     * Non-null while a dialog from showWarningDialog is open; each outcome of that dialog clears
     * it.
     */
    private WarningDialogFragment warningDialog;

    /**
     * Pops one entry off the activity's back stack for each non-null fragment that is neither
     * MainSellFragment nor MainSearchFragment, scanning from the last fragment back; with
     * fragments [MainSellFragment, A, B] it pops twice. Needs an attached activity.
     */
    protected void popAllBackStack() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (ListUtil.isNotEmpty(fragments)) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment.getClass() != MainSellFragment.class && fragment.getClass() != MainSearchFragment.class) {
                    fragmentManager.popBackStackImmediate();
                }
            }
        }
    }

    public void showLoadingMessageCancelable(@StringRes int res, boolean cancelable) {
        // Set before showing so showLoadingText passes this choice on to the activity.
        loadingCancelable = cancelable;
        showLoadingText(getString(res));
    }

    public void showLoadingCancelable(boolean cancelable) {
        loadingCancelable = cancelable;
        showLoadingMessageRes(R.string.loading);
    }

    /**
     * Does nothing while detached; the host must be a BaseActivity, as it is cast without a check.
     */
    public void showLoadingText(String s) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingCancelable(s, loadingCancelable);
            loadingShown = true;
        }
    }

    public void hideLoading() {
        // Reset even when detached, so the next loading defaults to not cancelable and back is no
        // longer swallowed.
        loadingCancelable = false;
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideLoading();
        }
        loadingShown = false;
    }

    /**
     * Prefers the attached activity's resources and falls back to the application's when detached.
     */
    public final int getDimenPx(@DimenRes int res) {
        if (getActivity() != null) {
            return ResourceUtil.getDimenPx(getActivity(), res);
        }
        // Adding 0.5 before the int cast rounds to nearest: 10.6 + 0.5 = 11.1 gives 11, while 10.4
        // + 0.5 = 10.9 gives 10.
        return (int) (ManagerApp.getInstance().getResources().getDimension(res) + 0.5f);
    }

    public void showToastRes(@StringRes int res) {
        showToastResDuration(res, Toast.LENGTH_SHORT);
    }

    /**
     * Goes through ManagerApp and does not use the activity, so it works while the fragment is
     * detached.
     */
    public void showToastResDuration(@StringRes int res, int duration) {
        ManagerApp.getInstance().showResToastWithDuration(res, duration);
    }

    public void showToast(String msg) {
        showToastDuration(msg, Toast.LENGTH_SHORT);
    }

    public void showToastDuration(String msg, int duration) {
        ManagerApp.getInstance().showTextToastWithDuration(msg, duration);
    }

    public void showWarning(String message) {
        showWarningDismissable(message, true);
    }

    public void showWarning(@StringRes int res) {
        // getString needs the fragment attached to a context.
        showWarning(getString(res));
    }

    protected void showWarningDismissable(String message, boolean dismissable) {
        showWarningDialog(message, dismissable, null);
    }

    /**
     * Shows at most one warning at a time: while one is open, the new message is dropped and
     * callback.onCancelled is called at once. On each outcome of the shown dialog the field is
     * cleared before the callback runs, so a warning requested from inside the callback can open.
     */
    public void showWarningDialog(String message, boolean dismissable, final BaseDialogFragment.DialogCallback callback) {
        if (warningDialog == null) {
            warningDialog = WarningDialogFragment.withMessage(message);
            // setHideCancel is only ever called with true; when dismissable is false the dialog
            // keeps its own default.
            if (dismissable) {
                warningDialog.setHideCancel(dismissable);
            }
            warningDialog.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelled() {
                    warningDialog = null;
                    if (callback != null) {
                        callback.onCancelled();
                    }
                }

                @Override
                public void onConfirmed() {
                    warningDialog = null;
                    if (callback != null) {
                        callback.onConfirmed();
                    }
                }

                @Override
                public void onResult(@Nullable Intent data) {
                    warningDialog = null;
                    if (callback != null) {
                        callback.onResult(data);
                    }
                }
            });
            warningDialog.showInFragment(this);
        } else {
            if (callback != null) {
                callback.onCancelled();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags are built here, not at construction; SellFragment gets "SellFragment-", and all
        // four tag fields share that string.
        tag = getClass().getSimpleName() + "-";
        fragmentTag = tagPrefix = requestTag = tag;
        if (savedInstanceState != null) {
            restoredFromBundle = true;
        }
        AppLogger.getInstance().logMessage(tag + "onCreate");
    }

    /**
     * Starts both the scan and the magnetic card readers; onStart calls it when needsCardRead is
     * set.
     */
    protected void startCardRead() {
        Logger2.debug(this + " startCardRead");
        cardReadStopped = false;
        ScanManager.getInstance().start();
        MagcardManager.getInstance().start();
    }

    /**
     * Counterpart to startCardRead, called from onStop under the same condition.
     */
    protected void stopCardRead() {
        Logger2.debug(this + " stopCardRead");
        cardReadStopped = true;
        ScanManager.getInstance().stop();
        MagcardManager.getInstance().stop();
    }

    /**
     * Replaces from with to in R.id.content_ll as one child back-stack entry. Does nothing when
     * both are the same object; to must be non-null, while from may be null.
     */
    public void switchContent(BaseFragment from, BaseFragment to) {
        Logger2.debug("switchContent from = " + from + ", to = " + to);
        if (from != to) {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // The first push into an empty child back stack gets no animation. Later pushes choose
            // by to.animType: 0 and 1 set enter, exit and pop animations (horizontal and
            // vertical), 2 to 6 set enter and exit only, -1 sets none, and any other value leaves
            // animations unset.
            if (manager.getBackStackEntryCount() > 0) {
                if (to.animType == 0) {
                    transaction.setCustomAnimations(
                            R.anim.push_left_in,
                            R.anim.push_right_out,
                            R.anim.push_right_in,
                            R.anim.push_left_out
                    );
                } else if (to.animType == 1) {
                    transaction.setCustomAnimations(
                            R.anim.slide_bottom_to_top,
                            R.anim.slide_bottom_out_top,
                            R.anim.slide_top_to_bottom,
                            R.anim.slide_top_out_bottom
                    );
                } else if (to.animType == 2) {
                    transaction.setCustomAnimations(
                            R.anim.push_left_in,
                            R.anim.push_right_out
                    );
                } else if (to.animType == 3) {
                    transaction.setCustomAnimations(
                            R.anim.slide_bottom_to_top,
                            R.anim.slide_bottom_out_top
                    );
                } else if (to.animType == 4) {
                    transaction.setCustomAnimations(
                            R.anim.slide_in_for_right,
                            R.anim.slide_out_to_right
                    );
                } else if (to.animType == 5) {
                    transaction.setCustomAnimations(
                            R.anim.fragment_fade_enter,
                            R.anim.fragment_fade_exit
                    );
                } else if (to.animType == 6) {
                    transaction.setCustomAnimations(
                            R.anim.dialog_in,
                            R.anim.dialog_out
                    );
                } else if (to.animType == -1) {
                    transaction.setCustomAnimations(
                            0,
                            0,
                            0,
                            0
                    );
                }
            } else {
                transaction.setCustomAnimations(0, 0, 0, 0);
            }
            if (from != null) {
                // The outgoing child is told it goes to the background before the transaction is
                // committed.
                from.onPushIn();
                // A SellFragment is only hidden, keeping its instance and views for when the stack
                // is popped; any other outgoing fragment is removed.
                if (from.getClass() == SellFragment.class) {
                    Logger2.debug("switchContent hide");
                    transaction.hide(from);
                } else {
                    Logger2.debug("switchContent remove");
                    transaction.remove(from);
                }
            }

            // A fragment already added, such as a hidden SellFragment, is shown again instead of
            // being added a second time.
            if (!to.isAdded()) { // 先判断是否被add过
                Logger2.debug("switchContent add");
                transaction.add(R.id.content_ll, to);
            } else {
                Logger2.debug("switchContent show");
                transaction.show(to);
            }
            // The back-stack entry is what handleBackPressed pops later; commitAllowingStateLoss
            // commits even after state is saved, and such a change may be absent if the activity
            // is later restored.
            transaction.addToBackStack(null).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            currentChild = to;
        }
    }

    /**
     * Registers with the bus once; repeated calls do nothing until unregisterBus runs.
     */
    protected	void registerBus() {
        if (!busRegistered) {
            busRegistered = true;
            BusProvider.getInstance().register(this);
        }
    }

    /**
     * Called from onDestroyView, so a fragment whose view is recreated has to register again.
     */
    protected	void unregisterBus() {
        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
            busRegistered = false;
        }
    }

    /**
     * Ignored while detached.
     */
    public void setActivityTitle(String title) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setTitleText(title);
        }
    }

    /**
     * Pushes to into containerID on top of the current child without hiding or removing it, as one
     * back-stack entry. Unlike switchContent it does not skip when to is already the current child
     * and animates even the first push: animType 0 slides horizontally, every other value,
     * including -1, slides vertically.
     */
    public void addContentTo(@IdRes int containerID, BaseFragment to) {
        Logger2.debug("addContent fragment = " + to);
        // The child being covered is told it goes to the background.
        if (currentChild != null) {
            currentChild.onPushIn();
        }
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (to.animType == 0) {
            transaction.setCustomAnimations(
                    R.anim.push_left_in,
                    R.anim.push_right_out,
                    R.anim.push_right_in,
                    R.anim.push_left_out
            );
        } else {
            transaction.setCustomAnimations(
                    R.anim.slide_bottom_to_top,
                    R.anim.slide_bottom_out_top,
                    R.anim.slide_top_to_bottom,
                    R.anim.slide_top_out_bottom
            );
        }

        if (!to.isAdded()) { // 先判断是否被add过
            Logger2.debug("switchContent add");
            transaction.add(containerID, to);
        } else {
            Logger2.debug("switchContent show");
            transaction.show(to);
        }
        transaction.addToBackStack(null).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
        currentChild = to;
    }

    /**
     * Uses the same container that switchContent and handleBackPressed work with.
     */
    public void addContent(BaseFragment to) {
        addContentTo(R.id.content_ll, to);
    }

    /**
     * Tags added here are the ones onDestroy cancels; a tag already present is not added again.
     */
    public void addHandlerTag(String tag) {
        Logger2.debug("addHandlerTag tag = " + tag);
        if (!handlerTags.contains(tag)) {
            handlerTags.add(tag);
        }
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect what onDestroy cancels.
     */
    public List<String> getHandlerTags() {
        return handlerTags;
    }

    public String getLogTag() {
        return tag;
    }

    @Override
    public void onDestroy() {
        // Cancels every request still queued under the collected tags before clearing them, then
        // hides any loading this fragment started.
        for (String t : handlerTags) {
            ManagerApp.getRequestQueue().cancelAll(t);
        }
        handlerTags.clear();
        hideLoading();
        super.onDestroy();
        Logger2.debug("BaseFragment-->" + this + " onDestroyView");
        AppLogger.getInstance().logMessage(tag + "onDestroy");
    }

    @Override
    public void onDestroyView() {
        // Unregistered together with the view rather than in onDestroy, so events stop arriving
        // once the views are gone.
        unregisterBus();
        super.onDestroyView();
        Logger2.debug("BaseFragment-->" + this + " onDestroyView");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.debug("BaseFragment-->" + this + " onHiddenChanged = " + hidden);
        // Hide and show transactions from switchContent and addContentTo land here and keep
        // visible in step.
        visible = !hidden;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        Logger2.info("BaseFragment-->" + this + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        Logger2.info("BaseFragment-->" + this + " onResume");

        // Posted through the view's message queue so the event is delivered after onResume
        // returns; pendingBusEvent is not cleared here, so it is posted on every resume while set.
        if (pendingBusEvent != null && rootView != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(pendingBusEvent);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        // Flags the host BaseActivity that a fragment is starting; other hosts are skipped.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).fragmentStarting = true;
        }

        if (needsCardRead) {
            startCardRead();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (needsCardRead) {
            stopCardRead();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consuming every touch on the root view keeps taps from reaching fragments beneath it in
        // the same container, which addContentTo leaves in place. Only applies when a subclass set
        // rootView before this runs.
        if (rootView != null) {
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * Entry point for key events; returns what onKeyDown returns, false by default, meaning not
     * handled.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Passes the result to resultListener, or drops it when none is set.
     */
    protected void dispatchActivityResult(int resultCode, Intent data) {
        if (resultListener != null) {
            resultListener.onResult(resultCode, data);
        }
    }

    /**
     * Always sends null data.
     */
    public void setResult(int resultCode) {
        dispatchActivityResult(resultCode, null);
    }

    /**
     * True only when attached, added, not being removed and holding a view; the camera callback in
     * openQrCodeWithListener checks it before touching fragments.
     */
    public boolean isActive() {
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded() && getView() != null;
    }

    /**
     * Returns true when back was consumed. A shown cancelable loading swallows back first; then
     * the current child gets its chance, recursively down its own children; only if it declines is
     * one entry popped off this fragment's child back stack. False means no child or nothing to
     * pop, leaving back to the caller.
     */
    public boolean handleBackPressed() {
        Logger2.debug("BaseFragment onBackPressed currentFragment = " + currentChild);
        if (loadingCancelable) {
            if (loadingShown) {
                return true;
            }
        }

        if (currentChild == null) {
            return false;
        }

        if (currentChild.handleBackPressed()) {
            return true;
        }

        FragmentManager manager = getChildFragmentManager();
        int count = manager.getBackStackEntryCount();
        if (count > 0) {
            for (Fragment fragment : manager.getFragments()) {
                Logger2.debug("BaseFragment onBackPressed fragment = " + fragment);
            }
            // Pops synchronously so findFragmentById sees the container after the pop; whatever
            // then sits in R.id.content_ll becomes currentChild and must be a BaseFragment, since
            // it is cast.
            manager.popBackStackImmediate();
            currentChild = (BaseFragment) manager.findFragmentById(R.id.content_ll);
            Logger2.debug("BaseFragment onBackPressed currentFragment = " + currentChild);
            if (currentChild != null) {
                currentChild.onPopBack();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hook for subclasses, called when this fragment comes back to the front after a pop or
     * through onFragmentShown.
     */
    public void onPopBack() {
        // fragment回到前台
        Logger2.debug(tag + " onPopBack");
    }

    /**
     * Hook called on the outgoing child by switchContent and addContentTo.
     */
    public void onPushIn() {
        // fragment将退到后台
        Logger2.debug(tag + " onPushIn");
    }

    /**
     * When activityStarted is set and the view exists, triggers the host activity's back handling.
     */
    public void resumeCurrentFragment() {
        Logger2.debug("onFragmentResume = " + activityStarted);
        if (activityStarted && rootView != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Same value as animType, which picks the transition used when this fragment is pushed.
     */
    public int getFragmentType() {
        return animType;
    }

    public void setFragmentType(int type) {
        animType = type;
    }

    public boolean isFragmentResumed() {
        return resumed;
    }

    public void showLoading() {
        showLoadingMessageRes(R.string.loading);
    }

    public void showLoadingMessageRes(@StringRes int msgId) {
        showLoadingText(getString(msgId));
    }

    public void showLoadingMessage(String msg) {
        showLoadingText(msg);
    }

    public boolean isLoadingShown() {
        if (loadingShown) {
            return true;
        }

        // Detached fragments and hosts other than BaseActivity count as not loading.
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof BaseActivity)) {
            return false;
        }

        // Falls back to the host activity's loading state when this fragment has not shown loading
        // itself.
        if (((BaseActivity) activity).isLoadingShown()) {
            return true;
        } else {
            return false;
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void openQrCode(int requestCode) {
        openQrCodeWithListener(requestCode, null);
    }

    /**
     * Opens a QR scanner as the next child once the camera check passes. Does nothing when the
     * current child is already a QrCodeFragment; an open SearchFragment is first backed out of
     * through the activity.
     */
    public void openQrCodeWithListener(final int requestCode, @Nullable final QrCodeFragment.OnCloseListener listener) {
        if (currentChild != null) {
            if (currentChild.getClass() == QrCodeFragment.class) {
                return;
            }

            if (currentChild.getClass() == SearchFragment.class) {
                getActivity().onBackPressed();
            }

        }

        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            ResourceUtil.checkCamera(activity, new ResultCallback() {
                // A failed camera check leaves everything as it was.
                @Override
                public void error(String errorInfo) {

                }

                @Override
                public void success() {
                    // The check may finish after the fragment is gone, hence the isActive test;
                    // currentChild is read at this point, so it reflects any back press done
                    // earlier. With no child, the scanner goes to the activity through
                    // addFragment.
                    if (isActive()) {
                        QrCodeFragment fragment = QrCodeFragment.newInstance(requestCode);
                        fragment.setCloseListener(listener);
                        if (currentChild != null) {
                            switchContent(currentChild, fragment);
                        } else {
                            ((BaseActivity) getActivity()).addFragment(fragment);
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives results from dispatchActivityResult; data is null when sent through setResult.
     */
    public interface ResultListener {
        void onResult(int resultCode, Intent data);
    }

    public boolean onBackPressed() {
        return handleBackPressed();
    }

    /**
     * Handled the same way as coming back after a pop.
     */
    public void onFragmentShown() {
        onPopBack();
    }

    /**
     * Errors are shown as short toasts.
     */
    public void showError(String msg) {
        showToast(msg);
    }
}
