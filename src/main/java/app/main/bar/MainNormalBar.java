/*
 * A RelativeLayout top bar for the main sell screen that inflates R.layout.main_normal_bar, routes
 * every button tap through one shared click listener, and implements MainBarCallback so the sell
 * screen can push mode, network and notice changes into it. setMainSellFragment must be called
 * before any tap or posted update, because nearly every handler uses mainSellFragment and
 * getMainActivity casts its activity to MainActivity. Several actions are refused while
 * RamStatic.session.sellingData.products is non-empty. Updates to the views are posted to the view
 * queue and dropped while the fragment is not active. The left and right scroll shadows are
 * recomputed after layout changes and on every scroll.
 */
package app.main.bar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import config.AppSettings;
import app.config.RamStatic;
import language.LanguageSwitchKt;

import app.ui.ResourceUtil;
import app.ui.message.MessagePopup;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WholesaleRetailSwitchEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.panellistlibrary.MyHorizontalScrollView;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.DiscountRulesSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.ConnectStateFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import log.Logger2;
import message.MessageManager;

public class MainNormalBar extends RelativeLayout implements MainBarCallback {
    /**
     * The scroller holding the bar's buttons; its scroll listener and updateScrollState decide
     * whether the edge shadows are shown.
     */
    private MyHorizontalScrollView menuScroll;
    private ImageView leftShadow, rightShadow;
    private ImageButton menuButton;
    private TextView menuText;
    private ImageButton noCodeButton;
    private View noCodeLine;
    private RelativeLayout noticeLayout;
    private TextView noticeCount;
    private ImageButton noticeButton;
    private ImageButton netStateButton;
    /**
     * A blinking alpha animation built on first use and shared by the inner-network and offline
     * states; when it is reused, only its duration changes.
     */
    private AlphaAnimation netAnimation;
    private ImageButton searchModeButton;
    private ImageButton promotionButton;
    private ImageButton wholesaleButton;
    private ImageButton languageButton;
    private ImageView logo;
    /**
     * An in-memory copy of the persisted settings.AppSettings wholesale flag; it is reloaded in
     * updateWholesaleButton and flipped in the switch dialog's onResult.
     */
    private boolean wholesaleMode = false;
    /**
     * This stays null until setMainSellFragment runs, and most handlers below dereference it.
     */
    private MainSellFragment mainSellFragment;
    private View spaceView;

    /**
     * One listener serves every button and dispatches on the view id; menuText also gets it once
     * mode 6 is entered.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wholesale_mode_ib:
                    // Switching the sale mode is refused while the cart holds products; a toast is
                    // shown and the handler returns.
                    if(RamStatic.session.sellingData.products.size()>0){
                        ManagerApp.getInstance().showToastRes(R.string.finish_progress_first);
                        return;
                    }
                    // The warning names the target mode: the pay text when the bar is in wholesale
                    // now, the wholesale text otherwise.
                    BaseDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(ResourceUtil.getFormattedString(R.string.switch_sell_mode
                            , ResourceUtil.getStringRes(wholesaleMode ? R.string.pay : R.string.wholesale)));
                    warningDialogFragment.showInFragment(mainSellFragment);
                    // Only onResult changes anything; onConfirmed and onCancelled leave the mode
                    // as it was.
                    warningDialogFragment.setListener(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onConfirmed() {
                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onResult(@Nullable Intent data) {
                            // The order is flip, persist, then update the icon and checkout label
                            // so all three agree; for example, going from retail to wholesale sets
                            // ic_wholesale_mode and the wholesale label.
                            wholesaleMode = !wholesaleMode;
                            settings.AppSettings.setWholeSaleMode(wholesaleMode);
                            if (wholesaleMode) {
                                ManagerApp.getInstance().showToastRes(R.string.switch_wholesale_mode);
                                wholesaleButton.setImageResource(R.drawable.ic_wholesale_mode);
                                mainSellFragment.setCheckoutText(R.string.wholesale);
                            } else {
                                ManagerApp.getInstance().showToastRes(R.string.switch_retail_mode);
                                wholesaleButton.setImageResource(R.drawable.ic_retail_mode);
                                mainSellFragment.setCheckoutText(R.string.pay);
                            }

                            // The event is posted after the flag is saved, so subscribers that
                            // read the setting see the new mode.
                            BusProvider.getInstance().post(new WholesaleRetailSwitchEvent());
                        }
                    });
                    break;

                case R.id.promotion_select_ib:
                    new DiscountRulesSelectFragment().showInActivity(getMainActivity());
                    break;

                case R.id.menu_ib:
                    // Settings open only when the cart is empty; otherwise the selling warning is
                    // shown.
                    if (RamStatic.session.sellingData.products.size() > 0) {
                        mainSellFragment.showToastRes(R.string.selling_warning);
                    } else {
                        getMainActivity().openSettings();
                    }
                    break;

                case R.id.menu_tv:
                    // The current sale is reset with true and a fixed reason string, then the
                    // activity finishes with RESULT_CANCELED so its caller sees a cancel.
                    RamStatic.session.resetSelling(true, "快速点餐返回");
                    getMainActivity().setResult(Activity.RESULT_CANCELED);
                    getMainActivity().finish();
                    break;

                case R.id.setting_ib:
                case R.id.mode_no_code_ib:
                case R.id.no_code_ib:
                    // Taps are ignored while the session reports it is busy.
                    if (!RamStatic.session.isBusy()) {
                        getMainActivity().checkAuthThenX6();
                    }
                    break;

                case R.id.notice_cnt_tv:
                case R.id.notice_ib:
                    // This is the same cart guard, but it uses break instead of return, which has
                    // the same effect here.
                    if(RamStatic.session.sellingData.products.size()>0){
                        mainSellFragment.showToastRes(R.string.selling_warning);
                        break;
                    }
                    int msgWebOrder = RamStatic.messageData.getMsgWebOrderCount();
                    int msgFlowSync = RamStatic.messageData.getMsgFlowSyncCount();
                    int msgSystem = RamStatic.messageData.getMsgSystemCount();
                    int msgBirthDay = RamStatic.messageData.getMsgBirthdayCount();
                    int msgStock = RamStatic.messageData.getMsgStockCount();
                    int msgShelfLife = RamStatic.messageData.getMsgShelfLifeCount();
                    int msgSelfOrder = RamStatic.messageData.getmMsgSelfServiceOrderCount();
                    int msgReminder = RamStatic.messageData.getMsgRemindItemsCount();
                    int msgBook = RamStatic.messageData.getMsgRemindTicketsCount();
                    int msgProductPriceSchedule = RamStatic.messageData.getMsgProductPriceScheduleCount();
                    int msgVipServiceExpired = RamStatic.messageData.getmMsgServiceExpireCount();

                    //如果有多类消息，点击角标时弹出框
                    int countNoZero = 0;
                    // These checks count how many of the eleven message categories are non-zero;
                    // for example, two web orders and one stock alert give a count of 2, which
                    // opens the popup.
                    if (msgWebOrder > 0) {
                        countNoZero++;
                    }

                    if (msgFlowSync > 0) {
                        countNoZero++;
                    }

                    if (msgSystem > 0) {
                        countNoZero++;
                    }

                    if (msgBirthDay > 0) {
                        countNoZero++;
                    }

                    if (msgStock > 0) {
                        countNoZero++;
                    }

                    if (msgShelfLife > 0) {
                        countNoZero++;
                    }

                    if (msgSelfOrder > 0) {
                        countNoZero++;
                    }

                    if (msgReminder > 0) {
                        countNoZero++;
                    }

                    if (msgBook > 0) {
                        countNoZero++;
                    }

                    if (msgProductPriceSchedule > 0) {
                        countNoZero++;
                    }

                    if (msgVipServiceExpired > 0) {
                        countNoZero++;
                    }

                    // When more than one category has messages, a popup anchored at the bell lists
                    // them and nothing else opens.
                    if (countNoZero > 1) {
                        MessagePopup messagePopup = new MessagePopup(getMainActivity());
                        messagePopup.showAtAnchor(noticeButton);
                        return;
                    }

                    // With at most one category set, the chain picks a screen in a fixed order.
                    // Web orders go to take-out only when posType is 0. Otherwise they fall
                    // through; if web orders are the only messages, every later test fails and the
                    // no-notifies toast is shown.
                    if (msgWebOrder > 0 && AppSettings.posType == 0) {
                        getMainActivity().goToTakeOutOrder();
                    } else if (msgFlowSync > 0) {
                        getMainActivity().openFlowSyncList();
                    } else if (msgSystem > 0 || msgBirthDay > 0 || msgStock > 0 || msgShelfLife > 0 || msgReminder > 0
                            || msgBook > 0 || msgProductPriceSchedule > 0 || msgVipServiceExpired > 0) {
                        getMainActivity().openMessageCenter();
                    } else if (msgSelfOrder > 0) {
                        getMainActivity().goToSelfOrder();
                    } else {
                        mainSellFragment.showToastRes(R.string.no_notifies);
                    }
                    break;

                case R.id.net_state_ib:
                    // The connection-state screen is added through the hosting BaseActivity.
                    ConnectStateFragment connectStateFragment = ConnectStateFragment.newInstance();
                    ((BaseActivity) mainSellFragment.getActivity()).addFragment(connectStateFragment);
                    break;

                case R.id.search_mode_ib:
                case R.id.mode_search_ib:
                    // Search opens only when the current child's class is exactly SellFragment;
                    // getClass equality also excludes subclasses.
                    if (mainSellFragment.currentChild.getClass() == SellFragment.class) {
                        mainSellFragment.openSearch(true);
                    }
                    break;

                case R.id.language_ib:
                    // Changing the language is refused while the cart holds products.
                    if(RamStatic.session.sellingData.products.size()>0){
                        ManagerApp.getInstance().showToastRes(R.string.finish_progress_first);
                        return;
                    }
                    // Without a saved language code, the picker opens. Otherwise the language
                    // toggles between the saved code and the user's ISO code, in the direction set
                    // by whether the current locale already equals the saved code. The main
                    // activity then restarts to apply it.
                    if (AppSettings.languageCode == null) {
                        LanguageSwitchKt.openLanguageSelect(getMainActivity());
                    } else {
                        if (AppSettings.languageLocale.equals(AppSettings.languageCode)) {
                            LanguageSwitchKt.switchLanguage(getMainActivity(), AppSettings.userLanguage.getIsoCode(), AppSettings.languageCode);
                        } else {
                            LanguageSwitchKt.switchLanguage(getMainActivity(), AppSettings.languageCode, AppSettings.userLanguage.getIsoCode());
                        }

                        LanguageSwitchKt.restartMainActivity(getMainActivity());
                    }
                    break;
            }
        }
    };

    /**
     * Loaded once from the application context and shared by the badge refresh and
     * playNoticeShake.
     */
    private Animation shakeAnimation = AnimationUtils.loadAnimation(
            ManagerApp.getInstance(), R.anim.shake);


    /**
     * The views are inflated immediately, but mainSellFragment is still unset, so callers must
     * follow with setMainSellFragment.
     */
    public MainNormalBar(Context context) {
        super(context);
        this.initViews();
    }

    /**
     * A shadow is shown on each side that can still scroll; a negative direction means content is
     * hidden to the left. Scrolled fully left with more content on the right gives left GONE and
     * right VISIBLE.
     */
    private void setScrollState(MyHorizontalScrollView hsv) {
        if (hsv.canScrollHorizontally(-1)) {
            leftShadow.setVisibility(View.VISIBLE);
        } else {
            leftShadow.setVisibility(View.GONE);
        }

        if (hsv.canScrollHorizontally(1)) {
            rightShadow.setVisibility(View.VISIBLE);
        } else {
            rightShadow.setVisibility(View.GONE);
        }

    }


    @Override
    public void refreshMenuBar() {
        // The promotion button appears only in mode 1 with a non-empty cart; the shadows are
        // recomputed because its visibility changes the scrollable width.
        if (RamStatic.session.mode == 1 && ListUtil.isNotEmpty(RamStatic.session.sellingData.products)) {
            promotionButton.setVisibility(View.VISIBLE);
        } else {
            promotionButton.setVisibility(View.GONE);
        }
        updateScrollState();
    }


    @Override
    public void showNoticeBadge() {
        // Without a loaded account holding a non-null account value, the badge is left untouched.
        ValririoAccount valririoUser = RamStatic.valririoAccount;
        if (valririoUser == null || valririoUser.getAccount() == null) {
            return;
        }

        // Posted to the view queue so the count is read and the views are changed on the UI
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                // 获取数量
                int totalCount = MessageManager.getTotalMessageCount();

                // A positive total shows the count and shakes the bell, and bringToFront keeps the
                // count drawn above the button. Zero or less hides the badge.
                if (totalCount > 0) {
                    noticeCount.setText(String.valueOf(totalCount));
                    noticeCount.setVisibility(View.VISIBLE);

                    noticeButton.startAnimation(shakeAnimation);

                    noticeCount.bringToFront();
                    noticeLayout.invalidate();
                } else {
                    noticeCount.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onModeChanged(int lastMode, int newMode) {
        Logger2.debug("MainNormalBar setMode lastSellMode = " + lastMode + ", fun = " + newMode);

        // 改变menu
        switch (newMode) {
            // Modes 0 and 1 share one layout, so a switch between them returns early. Coming from
            // any other mode restores the menu label and the notice, search and no-code buttons.
            case 0:
            case 1:
                if (lastMode == 0 || lastMode == 1) {
                    return;
                }

                menuText.setText(R.string.main_menu);
                noticeLayout.setVisibility(VISIBLE);
                searchModeButton.setVisibility(VISIBLE);
                noticeButton.setVisibility(VISIBLE);
                noCodeButton.setVisibility(VISIBLE);
                break;

            case 6:
                // Mode 6 setup runs only on entry. It hides the menu button, notice area, language
                // button and no-code line, and turns menuText into a clickable label handled by
                // the menu_tv case.
                if (lastMode != 6) {
                    menuButton.setVisibility(GONE);
                    noCodeLine.setVisibility(GONE);
                    noticeLayout.setVisibility(GONE);
                    languageButton.setVisibility(GONE);
                    menuText.setVisibility(VISIBLE);
                    menuText.setText(R.string.table_management);
                    searchModeButton.setVisibility(VISIBLE);
                    noCodeButton.setVisibility(VISIBLE);
                    menuText.setOnClickListener(clickListener);
                }
                break;
            // Modes 4 and 3 set their own label, and other modes keep the current text. Buttons
            // are hidden only when coming from a mode other than 4 or 3, so a move between 4 and 3
            // changes only the label.
            default:
                if (newMode == 4) {
                    menuText.setText(R.string.fun_hys);
                } else if (newMode == 3) {
                    menuText.setText(R.string.fun_hys_book);
                }
                if (lastMode != 4 && lastMode != 3) {
                    noticeLayout.setVisibility(GONE);
                    netStateButton.setVisibility(GONE);
                    searchModeButton.setVisibility(GONE);
                    noticeButton.setVisibility(GONE);
                    noCodeButton.setVisibility(GONE);
                }
                break;
        }
    }

    @Override
    public void updateNetState(int netState) {
        post(new Runnable() {
            @Override
            public void run() {
                // Updates that arrive while the fragment is inactive are dropped, including the
                // shadow refresh.
                if (!mainSellFragment.isActive()) {
                    return;
                }

                // State 1 hides the indicator. States 5 and 3 show blinking icons, fading over
                // 1000 ms and 500 ms per pass, reversing forever. Any other value leaves the
                // indicator unchanged but still refreshes the shadows.
                if (netState == 1) {
                    // 已连接服务器
                    netStateButton.clearAnimation();
                    netStateButton.setVisibility(GONE);
                } else if (netState == 5) {
                    // 已连接内网WIFI
                    netStateButton.clearAnimation();
                    netStateButton.setImageResource(R.drawable.ic_net_state_inner);
                    // The animation is created once; on reuse only its duration is set.
                    // clearAnimation followed by startAnimation restarts it with the new speed.
                    if (netAnimation == null) {
                        netAnimation = new AlphaAnimation(1.0f, 0.0f);
                        netAnimation.setDuration(1000);
                        netAnimation.setFillAfter(true);
                        netAnimation.setRepeatMode(Animation.REVERSE);
                        netAnimation.setRepeatCount(Animation.INFINITE);
                    } else {
                        netAnimation.setDuration(1000);
                    }
                    netStateButton.startAnimation(netAnimation);
                    netStateButton.setVisibility(VISIBLE);
                } else if (netState == 3) {
                    netStateButton.clearAnimation();
                    netStateButton.setImageResource(R.drawable.ic_net_state_offline);
                    if (netAnimation == null) {
                        netAnimation = new AlphaAnimation(1.0f, 0.0f);
                        netAnimation.setDuration(500);
                        netAnimation.setFillAfter(true);
                        netAnimation.setRepeatMode(Animation.REVERSE);
                        netAnimation.setRepeatCount(Animation.INFINITE);
                    } else {
                        netAnimation.setDuration(500);
                    }
                    netStateButton.startAnimation(netAnimation);
                    netStateButton.setVisibility(VISIBLE);
                }

                // Showing or hiding the indicator changes the scrollable width, so the shadows are
                // recomputed.
                updateScrollState();
            }
        });
    }


    @Override
    public void playNoticeShake() {
        // Visibility is checked before posting, so a hidden bell never shakes.
        if (noticeButton.getVisibility() == VISIBLE) {
            post(new Runnable() {
                @Override
                public void run() {
                    noticeButton.startAnimation(shakeAnimation);
                }
            });

        }

    }

    @Override
    public void setMode(int lastMode, int mode) {
        this.updateWholesaleButton(mode);
    }


    @Override
    public void setMainSellFragment(MainSellFragment mainSellFragment) {
        this.mainSellFragment = mainSellFragment;
        this.updateWholesaleButton(RamStatic.session.mode);
    }

    public void initViews() {
        // Inflating into this view caches the child views. menuText gets no listener here; only
        // mode 6 attaches one.
        View view = inflate(getContext(), R.layout.main_normal_bar, this);
        menuScroll = view.findViewById(R.id.menu_hsv);
        leftShadow = view.findViewById(R.id.left_shadow_iv);
        rightShadow = view.findViewById(R.id.right_shadow_iv);
        menuButton = view.findViewById(R.id.menu_ib);
        menuText = view.findViewById(R.id.menu_tv);
        noCodeButton = view.findViewById(R.id.no_code_ib);
        noticeLayout = view.findViewById(R.id.notice_rl);
        noticeCount = view.findViewById(R.id.notice_cnt_tv);
        noticeButton = view.findViewById(R.id.notice_ib);
        netStateButton = view.findViewById(R.id.net_state_ib);
        searchModeButton = view.findViewById(R.id.search_mode_ib);
        wholesaleButton = view.findViewById(R.id.wholesale_mode_ib);
        promotionButton = view.findViewById(R.id.promotion_select_ib);
        languageButton = view.findViewById(R.id.language_ib);
        logo = view.findViewById(R.id.logo_iv);
        spaceView = view.findViewById(R.id.space_v);
        noCodeLine = view.findViewById(R.id.no_code_line);

        menuButton.setOnClickListener(clickListener);
        noCodeButton.setOnClickListener(clickListener);
        noticeButton.setOnClickListener(clickListener);
        noticeCount.setOnClickListener(clickListener);
        netStateButton.setOnClickListener(clickListener);
        searchModeButton.setOnClickListener(clickListener);
        wholesaleButton.setOnClickListener(clickListener);
        promotionButton.setOnClickListener(clickListener);
        languageButton.setOnClickListener(clickListener);

        // posType 4 starts with the no-code button hidden.
        if (AppSettings.posType == 4) {
            noCodeButton.setVisibility(GONE);
        }

        // The edition check takes priority over business mode with posType 0. Either branch shows
        // the logo and hides the spacer and the no-code line.
        if (AppSettings.is618Edition()) {
            logo.setImageResource(R.drawable.ic_logo_w_618);
            logo.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.GONE);
            noCodeLine.setVisibility(GONE);
        }else if(AppSettings.posType == 0 && AppSettings.isBusinessMode()){
            logo.setImageResource(R.drawable.ic_logo_w_business);
            logo.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.GONE);
            noCodeLine.setVisibility(GONE);
        }

        // The language button is shown only when a user language exists, since its handler calls
        // getIsoCode on it.
        if (AppSettings.userLanguage == null) {
            languageButton.setVisibility(GONE);
        } else {
            languageButton.setVisibility(VISIBLE);
        }

        // The shadows are recomputed on every scroll change.
        this.menuScroll.setOnHorizontalScrollListener(new MyHorizontalScrollView.OnHorizontalScrollListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView newScrollView, int l, int t, int oldl, int oldt) {
                setScrollState(newScrollView);
            }
        });
    }

    public void updateWholesaleButton(int mode) {
        // The toggle shows only for posType 0 with online pay enabled in mode 1; it then reloads
        // the persisted flag and syncs the icon and checkout label. A stored true gives the
        // wholesale icon and label. In any other case the button is hidden and wholesaleMode keeps
        // its old value.
        if (AppSettings.posType == 0
                && AppSettings.enableOnlinePay
                && mode == 1) {
            wholesaleButton.setVisibility(View.VISIBLE);
            wholesaleMode = settings.AppSettings.isWholeSaleMode();
            if (wholesaleMode) {
                wholesaleButton.setImageResource(R.drawable.ic_wholesale_mode);
                mainSellFragment.setCheckoutText(R.string.wholesale);
            } else {
                wholesaleButton.setImageResource(R.drawable.ic_retail_mode);
                mainSellFragment.setCheckoutText(R.string.pay);
            }
        } else {
            wholesaleButton.setVisibility(View.GONE);
        }
    }

    private MainActivity getMainActivity() {
        // This cast assumes the fragment is hosted by MainActivity.
        return (MainActivity) mainSellFragment.getActivity();
    }

    /**
     *  更新菜单栏左右两侧的渐变图标显示。
     */
    private void updateScrollState(){
        // Posted onto the scroller so canScrollHorizontally reads the laid-out size after pending
        // changes.
        menuScroll.post(new Runnable() {
            @Override
            public void run() {
                if (!mainSellFragment.isActive()) {
                    return;
                }

                setScrollState(menuScroll);
            }
        });
    }
}
