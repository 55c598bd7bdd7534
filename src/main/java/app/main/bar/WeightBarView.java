/*
 * Runs the sell screen's top bar, routing every button tap through one click listener that
 * switches on the view id. Taps open settings, notices, searches, promotions, a no-code product
 * screen or AiAdFragment, or switch between wholesale and retail. Construction inflates the layout
 * and wires the listener. setMainSellFragment then supplies the fragment that most actions and all
 * posted updates rely on, and it immediately syncs the wholesale button with the session mode.
 * Network, badge and shake updates are posted to the UI thread and read shared state from
 * RamStatic and MessageManager. The wholesale flag lives both in this view and in stored settings:
 * it is reloaded whenever the button is shown and written back on each switch.
 */
package app.main.bar;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.beldavo.AiImageManager;
import config.AppSettings;
import app.config.RamStatic;
import app.ui.ResourceUtil;
import app.ui.message.MessagePopup;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WholesaleRetailSwitchEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.DiscountRulesSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.ConnectStateFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.AiAdFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;

import log.Logger2;

import message.MessageManager;



/**
 * Bar inflated from main_weight_bar with notice, network state and sell mode buttons.
 */
public class WeightBarView extends RelativeLayout implements MainBarCallback {
	private TextView noticeCountText;
	private RelativeLayout noticeLayout;
	private ImageButton netStateButton;
	private ImageButton noticeButton;
	private ImageButton noCodeButton;
	private ImageButton weightMenuButton;
	private ImageButton searchModeButton;
	private ImageButton wholesaleModeButton;
	private ImageButton promotionSelectButton;
	private ImageButton aiModeButton;

	/**
	 * Must be set through setMainSellFragment before clicks or posted updates run, since those
	 * paths dereference it without a null check.
	 */
	private MainSellFragment mainSellFragment;
	private AlphaAnimation blinkAnimation;
	/**
	 * Mirrors the stored wholesale setting; it is reloaded in updateWholesaleVisibility and
	 * flipped only when the switch dialog returns a result.
	 */
	private boolean wholesaleMode = false;
	/**
	 * Used by the notice button, so starting it again restarts the same instance.
	 */
	private Animation shakeAnimation = AnimationUtils.loadAnimation(ManagerApp.getInstance(), R.anim.shake);

	public WeightBarView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Builds the endless fade-out and fade-in blink once, then only changes its duration; 500
	 * gives a one-second cycle, because REVERSE plays each half at the full duration.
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
				case R.id.weight_menu_ib:
					// Opening settings is refused while the current sale holds any product; even
					// one scanned item shows the selling warning instead.
					if (RamStatic.session.sellingData.products.size() > 0){
						mainSellFragment.showToastRes(R.string.selling_warning);
					}else {
						getMainActivity().openSettings();
					}
					break;
				case R.id.weight_notice_ib:
					if (RamStatic.session.sellingData.products.size() > 0){
						mainSellFragment.showToastRes(R.string.selling_warning);
					}else {
						int takeoutCnt = RamStatic.messageData.getMsgWebOrderCount();
						int eleWeightCnt = RamStatic.messageData.getMsgFlowSyncCount();
						int systemNotifyCnt = RamStatic.messageData.getMsgSystemCount();
						int birthdayNotifyCnt = RamStatic.messageData.getMsgBirthdayCount();
						int stockNotifyCnt = RamStatic.messageData.getMsgStockCount();
						int shelfLifeNotifyCnt = RamStatic.messageData.getMsgShelfLifeCount();
						// Counts how many of the six categories have anything, not how many
						// messages there are: 3 stock and 2 birthday notices give 2, which opens
						// the popup.
						int messageTypeCnt = 0;
						if (takeoutCnt > 0) {
							messageTypeCnt++;
						}
						if (eleWeightCnt > 0) {
							messageTypeCnt++;
						}
						if (systemNotifyCnt > 0) {
							messageTypeCnt++;
						}
						if (birthdayNotifyCnt > 0) {
							messageTypeCnt++;
						}
						if (stockNotifyCnt > 0) {
							messageTypeCnt++;
						}
						if (shelfLifeNotifyCnt > 0) {
							messageTypeCnt++;
						}
						if (messageTypeCnt > 1) {
							new MessagePopup(getMainActivity()).showAtAnchor(noticeButton);
						} else if (takeoutCnt > 0 && AppSettings.posType == 0) {
							getMainActivity().goToTakeOutOrder();
						} else if (eleWeightCnt > 0) {
							getMainActivity().openFlowSyncList();
						} else if (systemNotifyCnt > 0 || birthdayNotifyCnt > 0 || stockNotifyCnt > 0 || shelfLifeNotifyCnt > 0) {
							getMainActivity().openMessageCenter();
						} else {
							mainSellFragment.showToastRes(R.string.no_notifies);
						}
					}
					break;
				case R.id.no_code_ib:
					// Restricted sessions ignore the tap with no feedback.
					if (!RamStatic.session.isRestricted()) {
						getMainActivity().openNoCodeProduct();
					}
					break;
				case R.id.search_mode_ib:
					mainSellFragment.openSearch(false);
					break;
				case R.id.wholesale_mode_ib:
					// Switching is refused while a sale is in progress, and the return skips the
					// dialog entirely.
					if (RamStatic.session.sellingData.products.size() > 0) {
						ManagerApp.getInstance().showToast(R.string.finish_progress_first);
						return;
					}
					// The message names the target mode: retail when the bar is currently in
					// wholesale, otherwise wholesale.
					BaseDialogFragment dialog = WarningDialogFragment.withMessage(ResourceUtil.getFormattedString(R.string.switch_sell_mode, ResourceUtil.getStringRes(wholesaleMode ? R.string.retail : R.string.wholesale)));
					dialog.showInFragment(mainSellFragment);
					dialog.setListener(new BaseDialogFragment.DialogCallback() {
						@Override
						public void onConfirmed() {

						}

						@Override
						public void onCancelled() {

						}

						@Override
						public void onResult(@Nullable Intent data) {
							// The flip happens only in onResult. It is then written through
							// settings.AppSettings, a different class from the imported
							// config.AppSettings, and updateWholesaleVisibility later reads the
							// same value back.
							wholesaleMode = !wholesaleMode;
							settings.AppSettings.setWholeSaleMode(wholesaleMode);
							if (wholesaleMode) {
								ManagerApp.getInstance().showToast(R.string.switch_wholesale_mode);
								wholesaleModeButton.setImageResource(R.drawable.ic_wholesale_mode);
								mainSellFragment.setCheckoutText(R.string.wholesale);
							} else {
								ManagerApp.getInstance().showToast(R.string.switch_retail_mode);
								wholesaleModeButton.setImageResource(R.drawable.ic_retail_mode);
								mainSellFragment.setCheckoutText(R.string.pay);
							}
							// Subscribers receive the event only after the icon, the checkout text
							// and the stored setting have all been updated.
							BusProvider.getInstance().post(new WholesaleRetailSwitchEvent());
						}
					});
					break;
				case R.id.promotion_select_ib:
					new DiscountRulesSelectFragment().showInActivity(getMainActivity());
					break;
				case R.id.ai_mode_ib:
					getMainActivity().addFragment(new AiAdFragment());
					break;
			}
		}
	};


	/**
	 * init view
	 */
	public void initViews() {
		inflate(getContext(), R.layout.main_weight_bar, this);
		noticeLayout = findViewById(R.id.weight_notice_rl);
		noticeCountText = findViewById(R.id.weight_notice_cnt_tv);

		netStateButton = findViewById(R.id.weight_net_state_ib);
		noticeButton = findViewById(R.id.weight_notice_ib);
		noCodeButton = findViewById(R.id.no_code_ib);
		weightMenuButton = findViewById(R.id.weight_menu_ib);
		searchModeButton = findViewById(R.id.search_mode_ib);
		wholesaleModeButton = findViewById(R.id.wholesale_mode_ib);
		promotionSelectButton = findViewById(R.id.promotion_select_ib);
		aiModeButton = findViewById(R.id.ai_mode_ib);

		netStateButton.setOnClickListener(buttonClickListener);
		noCodeButton.setOnClickListener(buttonClickListener);
		weightMenuButton.setOnClickListener(buttonClickListener);
		noticeButton.setOnClickListener(buttonClickListener);
		searchModeButton.setOnClickListener(buttonClickListener);
		wholesaleModeButton.setOnClickListener(buttonClickListener);
		promotionSelectButton.setOnClickListener(buttonClickListener);
		aiModeButton.setOnClickListener(buttonClickListener);

		// posType is checked only at inflation, so the no-code button's visibility does not follow
		// later changes.
		if (AppSettings.posType == 4) {
			// Hide no code button.
			noCodeButton.setVisibility(View.GONE);
		}

		// AiImageManager.fileLock is likewise read only at inflation.
		aiModeButton.setVisibility(AiImageManager.fileLock ? View.VISIBLE : View.GONE);
	}

	@Override
	public void updateNetState(final int netState) {
		// Posted so views change on the UI thread and skipped once the fragment is inactive. State
		// 1 hides the button, 5 and 3 blink at 1000 and 500 ms per half cycle, and any other value
		// changes nothing.
		post(new Runnable() {
			@Override
			public void run() {
				if (!mainSellFragment.isActive()) {
					return;
				}

				if (netState == 1) {
					netStateButton.clearAnimation();
					netStateButton.setVisibility(View.GONE);
				} else if (netState == 5) {
					// clearAnimation stops the running blink so that the new duration takes effect
					// when the animation restarts.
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

	@Override
	public void playNoticeShake() {
		// Shakes only while the notice layout is visible, which showNoticeBadge allows only when
		// the total message count is above zero.
		if (noticeLayout.getVisibility() == View.VISIBLE) {
			post(new Runnable() {
				@Override
				public void run() {
					noticeButton.startAnimation(shakeAnimation);
				}
			});
		}
	}

	@Override
	public void setMainSellFragment(MainSellFragment mainSellFragment) {
		// The fragment is assigned first because updateWholesaleVisibility calls setCheckoutText
		// on it.
		this.mainSellFragment = mainSellFragment;
		updateWholesaleVisibility(RamStatic.session.mode);
	}

	@Override
	public void onModeChanged(int oldMode, int newMode) {
		updateWholesaleVisibility(newMode);
	}

	@Override
	public void setMode(int oldMode, int newMode) {
	}

	public void updateWholesaleVisibility(int newMode) {
		// The button appears only for posType 0 with online pay enabled and mode 1. In every other
		// case it is hidden, and the checkout text and wholesaleMode are left as they were.
		if (AppSettings.posType == 0 && AppSettings.enableOnlinePay && newMode == 1) {
			wholesaleModeButton.setVisibility(VISIBLE);
			// Reloading here makes the icon and checkout text follow the stored setting each time
			// the bar enters mode 1.
			wholesaleMode = settings.AppSettings.isWholeSaleMode();
			if (wholesaleMode) {
				wholesaleModeButton.setImageResource(R.drawable.ic_wholesale_mode);
				mainSellFragment.setCheckoutText(R.string.wholesale);
			} else {
				wholesaleModeButton.setImageResource(R.drawable.ic_retail_mode);
				mainSellFragment.setCheckoutText(R.string.pay);
			}
		} else {
			wholesaleModeButton.setVisibility(GONE);
		}
	}

	private MainActivity getMainActivity() {
		return (MainActivity) mainSellFragment.getActivity();
	}

	@Override
	public void showNoticeBadge() {
		ValririoAccount valririoAccount = RamStatic.valririoAccount;
		// Without an account the badge is neither updated nor hidden.
		if (valririoAccount != null && valririoAccount.getAccount() != null) {
			post(new Runnable() {
				@Override
				public void run() {
					// The total is read inside the runnable, so it reflects the counts at the time
					// the UI thread runs it.
					int allCnt = MessageManager.getTotalMessageCount();
					Logger2.debug("updateMsgStatus allCnt = " + allCnt);

					if (allCnt > 0) {
						noticeCountText.setText(String.valueOf(allCnt));
						noticeButton.startAnimation(shakeAnimation);
						// bringToFront moves the count text to the top of its parent's drawing
						// order so it is not covered.
						noticeCountText.bringToFront();
						noticeLayout.invalidate();
						noticeLayout.setVisibility(View.VISIBLE);
					} else {
						noticeButton.clearAnimation();
						// Hiding the layout also makes later playNoticeShake calls do nothing
						// until a positive count shows it again.
						noticeLayout.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@Override
	public void refreshMenuBar() {
		// The promotion button shows only in mode 1 while the sale holds at least one product; any
		// other mode hides it even with products in the sale.
		if (RamStatic.session.mode == 1 && ListUtil.isNotEmpty(RamStatic.session.sellingData.products)) {
			promotionSelectButton.setVisibility(View.VISIBLE);
		} else {
			promotionSelectButton.setVisibility(View.GONE);
		}
	}
}
