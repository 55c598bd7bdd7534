/*
 * A RelativeLayout bar for secondary sell modes: it shows a mode title with network, no-code,
 * search and setting buttons, and implements MainBarCallback with the notice and menu callbacks
 * left empty. setMode picks the title and which buttons show for each mode number. updateNetState
 * drives the same blinking indicator as the normal bar. Taps go to mainSellFragment or
 * MainActivity, so setMainSellFragment must run before any tap or network update.
 */
package app.main.bar;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.adapter.PrintSettingPopup;
import config.AppSettings;
import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class ModeBar extends RelativeLayout implements MainBarCallback {
    private AppCompatTextView modeText;
    private ImageButton netStateButton;
    private ImageButton noCodeButton;
    private ImageButton searchButton;
    private ImageButton settingButton;
    /**
     * A blinking alpha animation created on first use and reused by the inner-network and offline
     * states, with only its duration changed.
     */
    private AlphaAnimation netAnimation;
    private MainSellFragment mainSellFragment;

    /**
     * One listener serves the title and all three buttons and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mode_tv:
                    // Tapping the title asks the fragment to save; disableMode and enableMode
                    // control whether the title can be tapped.
                    mainSellFragment.handleSaveClick();
                    break;

                case R.id.mode_no_code_ib:
                    // Taps are ignored while the session is busy.
                    if (!RamStatic.session.isBusy()) {
                        getMainActivity().checkAuthThenX6();
                    }
                    break;

                case R.id.mode_setting_ib:
                    // Mode 10 opens the print-setting popup anchored to the setting button; every
                    // other mode opens the fragment's mode settings.
                    if (RamStatic.session.mode == 10) {
                        showSettingMenu();
                    } else {
                        mainSellFragment.openModeSetting();
                    }
                    break;

                case R.id.mode_search_ib:
                    // Unlike the normal bar, search opens without checking which child fragment is
                    // current.
                    mainSellFragment.openSearch(true);
                    break;

            }
        }
    };


    public ModeBar(Context context) {
        super(context);
        // The views are inflated now; mainSellFragment is set later.
        this.initViews();
    }

    /**
     * This bar has no menu, badge or shake, so these callbacks do nothing.
     */
    @Override
    public void refreshMenuBar() {

    }


    @Override
    public void showNoticeBadge() {

    }


    @Override
    public void onModeChanged(int lastMode, int mode) {
    }

    @Override
    public void updateNetState(int netState) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!mainSellFragment.isActive()) {
                    return;
                }

                // State 1 resets the icon to the connected image and hides it. States 5 and 3
                // blink at 1000 ms and 500 ms per pass. Other values change nothing.
                if (netState == 1) {
                    // 已连接服务器
                    netStateButton.clearAnimation();
                    netStateButton.setImageResource(R.drawable.ic_net_state_ok);
                    netStateButton.setVisibility(GONE);
                } else if (netState == 5) {
                    // 已连接内网WIFI
                    netStateButton.clearAnimation();
                    netStateButton.setImageResource(R.drawable.ic_net_state_inner);
                    // On reuse only the duration is set; clearAnimation plus startAnimation
                    // restarts it at the new speed.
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
            }
        });
    }


    @Override
    public void playNoticeShake() {

    }

    @Override
    public void setMode(int lastMode, int mode) {
        // Each listed mode sets the title and the setting and no-code visibility; unlisted modes
        // leave the bar unchanged.
        switch (mode) {
            case 4:
                noCodeButton.setVisibility(GONE);
                settingButton.setVisibility(GONE);
                modeText.setText(R.string.menu_product_flow_out);
                break;
            case 10:
                settingButton.setVisibility(VISIBLE);
                noCodeButton.setVisibility(GONE);
                modeText.setText(R.string.menu_package_print);
                break;
            case 8:
                noCodeButton.setVisibility(GONE);
                settingButton.setVisibility(GONE);
                modeText.setText(R.string.menu_label_print);
                break;
            case 5:
                noCodeButton.setVisibility(GONE);
                settingButton.setVisibility(GONE);
                modeText.setText(R.string.menu_product_request);
                break;
            case 12:
                noCodeButton.setVisibility(GONE);
                settingButton.setVisibility(GONE);
                modeText.setText(R.string.menu_adjust_product_price);
                break;
            case 3:
                noCodeButton.setVisibility(GONE);
                settingButton.setVisibility(GONE);
                // A zero-check count hides the setting button; a regular count shows it.
                if (RamStatic.session.zeroCheck) {
                    modeText.setText(R.string.menu_product_check_zero);
                } else {
                    modeText.setText(R.string.menu_product_check);
                    settingButton.setVisibility(VISIBLE);
                }
                break;
            case 7:
                noCodeButton.setVisibility(GONE);
                settingButton.setVisibility(GONE);
                modeText.setText(R.string.menu_discard);
                break;
            case 9:
                noCodeButton.setVisibility(GONE);
                settingButton.setVisibility(VISIBLE);
                modeText.setText(R.string.menu_product_flow_in);
                break;
            case 13:
                settingButton.setVisibility(GONE);
                noCodeButton.setVisibility(GONE);
                modeText.setText(R.string.bake_appointment_list);
                break;
            case 6:
                settingButton.setVisibility(GONE);
                // Modes 6 and 2 keep the no-code button. It is shown in portrait, and in landscape
                // updateNoCodeButton decides.
                noCodeButton.setVisibility(VISIBLE);
                updateNoCodeButton();
                modeText.setText(R.string.menu_hang_add);
                break;

            case 2:
                settingButton.setVisibility(GONE);
                noCodeButton.setVisibility(VISIBLE);
                updateNoCodeButton();
                modeText.setText(R.string.menu_product_back);
                break;

            default:
                break;
        }
    }

    @Override
    public void setMainSellFragment(MainSellFragment mainSellFragment) {
        // Every tap and network update depends on this reference.
        this.mainSellFragment = mainSellFragment;
    }

    private MainActivity getMainActivity() {
        return (MainActivity) mainSellFragment.getActivity();
    }

    public void initViews() {
        // The no-code button's starting visibility comes from orientation: hidden in landscape,
        // shown in portrait.
        View view = inflate(getContext(), R.layout.main_normal_bar_mode, this);
        modeText = view.findViewById(R.id.mode_tv);
        netStateButton = view.findViewById(R.id.net_state_ib);
        noCodeButton = view.findViewById(R.id.mode_no_code_ib);
        searchButton = view.findViewById(R.id.mode_search_ib);
        settingButton = view.findViewById(R.id.mode_setting_ib);

        modeText.setOnClickListener(clickListener);
        noCodeButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);

        if (AppSettings.isLandscape) {
            noCodeButton.setVisibility(GONE);
        } else {
            noCodeButton.setVisibility(VISIBLE);
        }
    }

    public void showSettingMenu() {
        // The popup is hosted by MainActivity and anchored to the setting button.
        PrintSettingPopup popup = new PrintSettingPopup((MainActivity) mainSellFragment.getActivity());
        popup.show(settingButton);
    }

    public void updateNoCodeButton() {
        // This acts only in landscape, hiding the button for posType 3 and showing it otherwise;
        // in portrait the current visibility is kept.
        if (AppSettings.isLandscape) {
            if (AppSettings.posType != 3) {
                noCodeButton.setVisibility(VISIBLE);
            } else {
                noCodeButton.setVisibility(GONE);
            }
        }
    }

    public void disableMode() {
        // A disabled title stops save taps until enableMode runs.
        modeText.setEnabled(false);
    }

    public void enableMode() {
        modeText.setEnabled(true);
    }
}
