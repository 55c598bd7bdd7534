/*
 * Shows a label for the session's current mode, a network-state button and a setting button, and
 * hands taps to the sell fragment or its activity. The layout is inflated on construction. Once
 * setMainSellFragment supplies the fragment, onModeChanged swaps the label and toggles the setting
 * button, and updateNetState posts state changes to the UI thread to blink or hide the net button.
 * One click listener serves all three views by switching on the view id. Clicks and network
 * updates both dereference the fragment, so it must be set before either can run.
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
import app.config.RamStatic;

import cn.valririo.www.valririo_pos_android_new.activity.comm.ConnectStateFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Bar showing the current sell mode, with a network state and a setting button.
 */
public class ModeBarView extends RelativeLayout implements MainBarCallback {

	private AppCompatTextView modeText;
	private ImageButton netStateButton;
	private ImageButton settingButton;

	private MainSellFragment mainSellFragment;
	/**
	 * Created on first use by setBlinkDuration and then reused, with only its duration changed
	 * between network states.
	 */
	private AlphaAnimation blinkAnimation;

	public ModeBarView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Fades alpha from 1 to 0 and back without end; with REVERSE each half takes the full
	 * duration, so 1000 gives a two-second fade-out and fade-in cycle.
	 */
	private void setBlinkDuration(int duration) {
		if (blinkAnimation == null) {
			blinkAnimation = new AlphaAnimation(1, 0);
			blinkAnimation.setDuration(duration);
			blinkAnimation.setFillAfter(true);
			blinkAnimation.setRepeatMode(Animation.REVERSE);
			blinkAnimation.setRepeatCount(Animation.INFINITE);
		} else {
			blinkAnimation.setDuration(duration);
		}
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.weight_net_state_ib:
					ConnectStateFragment fragment = ConnectStateFragment.newInstance();
					getMainActivity().addFragment(fragment);
					break;
				case R.id.mode_tv:
					mainSellFragment.handleSaveClick();
					break;
				case R.id.setting_ib:
					// In mode 10 the setting tap opens the print-setting popup anchored on this
					// button; in any other mode the fragment opens its own mode settings instead.
					if (RamStatic.session.mode == 10) {
						openSettingMenu();
					} else {
						mainSellFragment.openModeSetting();
					}
					break;
			}
		}
	};

	/**
	 * init view
	 */
	public void initViews() {
		inflate(getContext(), R.layout.main_weight_bar_mode, this);
		modeText = findViewById(R.id.mode_tv);
		netStateButton = findViewById(R.id.weight_net_state_ib);
		settingButton = findViewById(R.id.setting_ib);

		modeText.setOnClickListener(buttonClickListener);
		netStateButton.setOnClickListener(buttonClickListener);
		settingButton.setOnClickListener(buttonClickListener);
	}

	@Override
	public void onModeChanged(int oldMode, int newMode) {
		// Modes not listed here, such as 1, leave both the label and the setting button as they
		// were.
		switch (newMode) {
			case 10:
				modeText.setText(R.string.menu_package_print);
				settingButton.setVisibility(VISIBLE);
				break;
			case 5:
				modeText.setText(R.string.menu_product_request);
				settingButton.setVisibility(GONE);
				break;
			case 4:
				modeText.setText(R.string.menu_product_flow_out);
				settingButton.setVisibility(VISIBLE);
				break;
			case 9:
				modeText.setText(R.string.menu_product_flow_in);
				settingButton.setVisibility(VISIBLE);
				break;
			case 3:
				// The button is hidden first and shown again only when zeroCheck is false, so mode
				// 3 with zeroCheck true shows the zero-check label with no setting button.
				settingButton.setVisibility(GONE);
				if (RamStatic.session.zeroCheck) {
					modeText.setText(R.string.menu_product_check_zero);
				} else {
					modeText.setText(R.string.menu_product_check);
					settingButton.setVisibility(VISIBLE);
				}
				break;
			case 2:
				modeText.setText(R.string.menu_product_back);
				settingButton.setVisibility(GONE);
				break;
			case 6:
				modeText.setText(R.string.menu_hang_add);
				settingButton.setVisibility(GONE);
				break;
			case 7:
				modeText.setText(R.string.menu_discard);
				settingButton.setVisibility(GONE);
				break;
			case 8:
				modeText.setText(R.string.menu_label_print);
				settingButton.setVisibility(GONE);
				break;
			case 12:
				modeText.setText(R.string.menu_adjust_product_price);
				settingButton.setVisibility(GONE);
				break;
			case 13:
				modeText.setText(R.string.menu_appointment_bake);
				settingButton.setVisibility(GONE);
				break;
		}
	}

	@Override
	public void updateNetState(final int netState) {
		// Posted to the view's queue so the views change on the UI thread; the fragment's active
		// state is checked when the runnable runs, not when the update is sent.
		post(new Runnable() {
			@Override
			public void run() {
				if (!mainSellFragment.isActive()) {
					return;
				}

				// State 1 hides the button; 5 and 3 show different icons blinking at 1000 and 500
				// ms per half cycle; any other value leaves the button unchanged.
				if (netState == 1) {
					netStateButton.clearAnimation();
					netStateButton.setVisibility(View.GONE);
				} else if (netState == 5) {
					// clearAnimation stops the current blink so that the new duration takes effect
					// and the animation restarts from full opacity.
					netStateButton.clearAnimation();
					netStateButton.setImageResource(R.drawable.ic_net_state_inner);
					setBlinkDuration(1000);
					netStateButton.startAnimation(blinkAnimation);
					netStateButton.setVisibility(View.VISIBLE);
				} else if (netState == 3) {
					netStateButton.clearAnimation();
					netStateButton.setImageResource(R.drawable.ic_net_state_offline);
					setBlinkDuration(500);
					netStateButton.startAnimation(blinkAnimation);
					netStateButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void disableModeText() {
		modeText.setEnabled(false);
	}

	public void enableModeText() {
		modeText.setEnabled(true);
	}

	@Override
	public void setMainSellFragment(MainSellFragment mainSellFragment) {
		this.mainSellFragment = mainSellFragment;
	}

	public void openSettingMenu() {
		// The cast needs the fragment to be attached to a MainActivity when the setting button is
		// tapped, otherwise it throws ClassCastException.
		PrintSettingPopup popup = new PrintSettingPopup((MainActivity) mainSellFragment.getActivity());
		popup.show(settingButton);
	}

	private MainActivity getMainActivity() {
		return ((MainActivity) mainSellFragment.getActivity());
	}

	@Override
	public void refreshMenuBar() {

	}

	@Override
	public void showNoticeBadge() {

	}

	@Override
	public void playNoticeShake() {

	}

	@Override
	public void setMode(int oldMode, int newMode) {

	}
}
