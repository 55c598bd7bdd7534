/*
 * Lets a cashier choose prepaid cards to pay a receipt total: a card number comes from the search
 * field, from a card reader's keyboard events, or from a lookup of the logged-in customer's cards.
 * Every card found goes into selectedCards and is shown by CardAdapter. A card is checked against
 * its local rule's date window and its balance, and PrepaidCardCalc derives how much it can take
 * given the cards already in use. Totals always count only cards with a positive this-time amount.
 * On confirmation, submit3 turns those cards into PrepaidCardCost entries and goes back, and
 * handleBackPressed hands cardCosts to the registered listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.prepaidCard;

import app.callback.ApiCallback;
import app.callback.ApiClient;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import app.adapter.CustomerNavigator;
import app.card.UsbCardReaderManager;
import app.checkout.discount.PrepaidCardCalc;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.mo.SdkPrepaidCardRule;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomer;

import app.net.ApiConfig;

import log.Logger2;

import app.jalsazo.CustomerApi;

import cn.valririo.www.util.JsonUtil;

import app.db.PrepaidCardRuleDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择小票上消费的预付卡
 */
public class PrepaidCardPayFragment extends BaseFragment {

    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.total_amount)
    TextView totalAmount;
    @BindView(R.id.reamin_amount)
    TextView reaminAmount;
    @BindView(R.id.use_cards)
    TextView useCards;
    @BindView(R.id.prepaid_card_list)
    ListView prepaidCardList;
    @BindView(R.id.main_ll)
    LinearLayout mainLl;
    @BindView(R.id.customer_prepaid_list)
    TextView customer_prepaid_list;

    @BindView(R.id.keyword_et)
    EditText keywordEt;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;

    /**
     * Receipt amount to cover, parsed in onCreateView from the "amount" argument; the remaining
     * amount shown is this minus the sum of this-time uses.
     */
    private BigDecimal totalAmountValue;
    /**
     * When non-empty, the screen works in single-card mode: the number is searched at once, and
     * errors raised through showErrorAndExit close the screen.
     */
    private String prepaidNumber;
    /**
     * Together with IndustryChecks.isModeZeroTwoSix(), caps a card's usable amount at what is
     * still unpaid on the receipt.
     */
    private boolean receiveTheDeposit;

    /**
     * Started in onCreateView and stopped in onDestroyView, so reading lasts only while the view
     * exists.
     */
    private UsbCardReaderManager cardListPresenter;
    /**
     * Replaced by a new instance and set on the ListView after each change to selectedCards,
     * instead of being notified of the change.
     */
    CardAdapter cardAdapter;
    /**
     * Set from a cashier permission check in onCreateView; when true the field gets
     * InputType.TYPE_NULL, yet code can still fill it from reader events.
     */
    private boolean keywordInputDisabled = false;
    /**
     * 键盘事件发生的时间
     */
    private long lastKeyboardEventTime = 0;
    /**
     * Every listed card, ticked or not, in list-row order; a deselected card stays here with a
     * zero this-time use, and customer cards are added unticked.
     */
    List<PrepaidCard> selectedCards = new ArrayList<>();
    /**
     * submit3 appends one entry per usable card; handleBackPressed passes this list to
     * costsListener.
     */
    List<PrepaidCardCost> cardCosts = new ArrayList<>();
    /**
     * Must be set through setCostsListener before back is handled, because handleBackPressed calls
     * it without a null check.
     */
    private OnCostsConfirmedListener costsListener;

    /**
     * 向指定索引处替换卡片
     * @param position
     * @param card
     */
    private void replaceCard(int position, PrepaidCard card) {
        // An empty list or a null card leaves the list untouched.
        if (selectedCards.isEmpty() || card == null) {
            return;
        }
        // A position past the end is ignored instead of throwing; for example, position 3 in a
        // two-card list changes nothing.
        if (selectedCards.size() > position) {
            selectedCards.set(position, card);
        }
    }

    /**
     * 选择卡片
     *
     * @param position
     * @param prepaidCard
     */
    private void checkCard(int position, PrepaidCard prepaidCard) {
        //查询规则
        ArrayList<SdkPrepaidCardRule> prepaidCardRules = PrepaidCardRuleDao.getInstance().queryRules("uid=?",
                new String[]{prepaidCard.getRuleUid() + ""});
        // Only the first rule with the card's rule uid is used; a card with no local rule skips
        // the date checks and goes straight to the balance check.
        if (prepaidCardRules != null && prepaidCardRules.size() > 0) {
            prepaidCard.setSdkPrepaidCardRule(prepaidCardRules.get(0));

            String beginDateTime = prepaidCard.getSdkPrepaidCardRule().getBeginDateTime();
            String endDateTime = prepaidCard.getSdkPrepaidCardRule().getEndDateTime();
            String nowDateTime = DateUtil.getNowDateTime();

            // The card is refused as expired whenever DateUtil.isBefore(now, end) is false, so an
            // end equal to now also counts as expired.
            if (!TextUtils.isEmpty(endDateTime) && !DateUtil.isBefore(nowDateTime, endDateTime)) {
                showErrorAndExit(getString(R.string.prepaid_card_expired));
                return;
            } else if (!TextUtils.isEmpty(beginDateTime)) {
                boolean isBefore = DateUtil.isBefore(beginDateTime, nowDateTime);
                // Takes the first ten characters for the message, so a begin string shorter than
                // ten characters would throw here.
                String beginDatetime = beginDateTime.substring(0, 10);// 年月日
                if (!isBefore) {
                    showErrorAndExit(getString(R.string.card_is_not_yet_valid, beginDatetime));
                    return;
                }
            }
        }

        // A zero or negative balance is refused before any amount is worked out.
        if (prepaidCard.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
            showErrorAndExit(getString(R.string.lack_of_balance));
            return;
        }

        BigDecimal balance = prepaidCard.getBalance();

        // 剩余金额 = 小票支付金额 - 总的预付卡使用金额;
        if (receiveTheDeposit && IndustryChecks.isModeZeroTwoSix()) {
            BigDecimal sumUseAmount = BigDecimal.ZERO;
            // The card being checked has no positive this-time use at this point (it was
            // deselected or never ticked), so it is not part of this sum.
            List<cn.garravan.valririo.checkout.vo.PrepaidCard> cacheSelectedCards = PrepaidCardCalc.buildCheckoutPrepaidCards(getUsableSelectedCards());
            for (cn.garravan.valririo.checkout.vo.PrepaidCard cacheSelectedCard : cacheSelectedCards) {
                sumUseAmount = sumUseAmount.add(cacheSelectedCard.getRealUseAmount());
            }
            BigDecimal leftAmount = totalAmountValue.subtract(sumUseAmount);
            balance = (leftAmount.compareTo(balance) < 0) ? leftAmount : balance;
        }

        prepaidCard.setCanUseAmount(balance);

        // Both sums are computed from the other usable cards plus this one; canUseAmount decides
        // whether the card may take part, and realUseAmount is what it would actually pay.
        BigDecimal canUseAmount = PrepaidCardCalc.sumCanUseAmount(getUsableSelectedCards(), prepaidCard);
        BigDecimal realUseAmount = PrepaidCardCalc.sumRealUseAmount(getUsableSelectedCards(), prepaidCard);

        if (canUseAmount.compareTo(BigDecimal.ZERO) > 0) {
            if (realUseAmount.compareTo(BigDecimal.ZERO) > 0) {
                // The card is ticked with its real amount and written back at its row, and then
                // the list and totals are redrawn.
                prepaidCard.setThisTimeUse(realUseAmount);
                prepaidCard.setSelect(true);
                replaceCard(position, prepaidCard);
                cardAdapter = new CardAdapter();
                prepaidCardList.setAdapter(cardAdapter);
                refreshTotals(totalAmountValue, false);
            } else {
                // When shopping-card real use is already positive, a different message is shown
                // than for a card that simply has nothing left to pay.
                if (PrepaidCardCalc.sumShoppingCardRealUseAmount().compareTo(BigDecimal.ZERO) > 0) {
                    showErrorAndExit(getString(R.string.prepaid_cards_real_used_amount_error));
                } else {
                    showErrorAndExit(getString(R.string.prepaid_cards_amount_error, prepaidCard.getCardNumber()));
                }
            }
        } else {
            // Reached when PrepaidCalc gives this card no usable amount at all.
            showErrorAndExit(getString(R.string.do_not_participate_in_prepaid_cards, prepaidCard.getCardNumber()));
        }
    }

    /**
     * 会员下的预付卡
     */
    private boolean receiveCustomer;
    /**
     * Set only by onCustomerEvent, so the "no cards found" toast appears only for a lookup started
     * by a customer login; processCustomerPrepard clears it after every result.
     */
    private boolean receiveCustomer2;

    /**
     * Builds one cost per usable card with the amount to charge and the balance afterwards, then
     * asks the activity to go back. For example, a balance of 80 and a use of 30 record a balance
     * of 50.
     */
    private void submit3() {
        List<PrepaidCard> usableSelectedCards = getUsableSelectedCards();
        for (PrepaidCard prepaidCard : usableSelectedCards) {
            PrepaidCardCost cost = new PrepaidCardCost();
            cost.setAmount(prepaidCard.getThisTimeUse());
            cost.setUid(prepaidCard.getUid());
            cost.setCardNumber(prepaidCard.getCardNumber());
            cost.setBalance(prepaidCard.getBalance().subtract(prepaidCard.getThisTimeUse() == null ? BigDecimal.ZERO : prepaidCard.getThisTimeUse()));
            cost.setRuleUid(prepaidCard.getRuleUid());
            cardCosts.add(cost);
        }
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Without a selected customer there is nothing to look up; the query runs only when
     * AppSettings.enableDishNote is set, and its result arrives later in processCustomerPrepard.
     */
    private void receiveData() {
        if (RamStatic.session.sellingData.customer == null) {
            return;
        }
        if (AppSettings.enableDishNote) {
            CustomerApi.queryCustomerPrepaidCards(RamStatic.session.sellingData.customer, this::processCustomerPrepard);
        }
    }

    /**
     * The amount travels as text formatted by AmountUtils.formatDefault and is read back with new
     * BigDecimal in onCreateView, so that format must stay parseable by BigDecimal.
     */
    public static PrepaidCardPayFragment newInstance(BigDecimal amount, String prepaidNumber, boolean receiveTheDeposit) {
        PrepaidCardPayFragment prepaidCardPayFragment = new PrepaidCardPayFragment();
        Bundle args = new Bundle();
        args.putString("amount", AmountUtils.formatDefault(amount));
        args.putString("prepaid_number", prepaidNumber);
        args.putBoolean("receiveTheDeposit", receiveTheDeposit);
        prepaidCardPayFragment.setArguments(args);
        return prepaidCardPayFragment;
    }

    /**
     * When selectedCards is empty, the list itself is returned, not a copy. Otherwise a new list
     * holds only the cards whose this-time use is above zero. For example, A at 20, B at 0 and C
     * with null give [A].
     */
    private List<PrepaidCard> getUsableSelectedCards() {
        List<PrepaidCard> usableSelectedCards = selectedCards;
        if (!selectedCards.isEmpty()) {
            usableSelectedCards = new ArrayList<>();
            for (PrepaidCard prepaidCard : selectedCards) {
                if (prepaidCard.getThisTimeUse() != null && prepaidCard.getThisTimeUse().compareTo(BigDecimal.ZERO) > 0) {
                    usableSelectedCards.add(prepaidCard);
                }
            }
        }
        return usableSelectedCards;
    }

    /**
     * Adds each eligible customer card to the list unticked; a card failing any check is skipped
     * silently instead of raising an error.
     */
    private void processCustomerPrepard(List<PrepaidCard> prepaidCards) {
        if ((prepaidCards == null || prepaidCards.isEmpty())) {
            if (receiveCustomer2) {
                showToast("未查询到绑定了会员的预付卡");
            }
            receiveCustomer2 = false;
            return;
        }
        for (PrepaidCard prepaidCard : prepaidCards) {
            // Disabled cards and cards with no balance are skipped. A card failing the checks below
            // is skipped too, and processing goes on with the remaining cards.
            if (prepaidCard.getEnable() != 1 || prepaidCard.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            ArrayList<SdkPrepaidCardRule> prepaidCardRules = PrepaidCardRuleDao.getInstance().queryRules("uid=?",
                    new String[]{prepaidCard.getRuleUid() + ""});
            // The same rule-date checks as checkCard, but an expired card or a card that is not
            // yet valid is skipped.
            if (prepaidCardRules != null && prepaidCardRules.size() > 0) {
                prepaidCard.setSdkPrepaidCardRule(prepaidCardRules.get(0));

                String beginDateTime = prepaidCard.getSdkPrepaidCardRule().getBeginDateTime();
                String endDateTime = prepaidCard.getSdkPrepaidCardRule().getEndDateTime();
                String nowDateTime = DateUtil.getNowDateTime();

                if (!TextUtils.isEmpty(endDateTime) && !DateUtil.isBefore(nowDateTime, endDateTime)) {
                    continue;
                } else if (!TextUtils.isEmpty(beginDateTime)) {
                    boolean isBefore = DateUtil.isBefore(beginDateTime, nowDateTime);
                    String beginDatetime = beginDateTime.substring(0, 10);// 年月日
                    if (!isBefore) {
                        continue;
                    }
                }
            }

            if (prepaidCard.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            // A card already listed, matched by card number against every listed card, is not
            // added a second time.
            if (selectedCards != null && selectedCards.size() > 0) {
                boolean isInCards = false;
                for (PrepaidCard existing : selectedCards) {
                    if (existing.getCardNumber().equals(prepaidCard.getCardNumber())) {
                        isInCards = true;
                        break;
                    }
                }
                if (isInCards) {
                    continue;
                }
            }

            BigDecimal balance = prepaidCard.getBalance();

            // 剩余金额 = 小票金额 - 总的预付卡使用金额;
            if (receiveTheDeposit && IndustryChecks.isModeZeroTwoSix()) {
                BigDecimal sumUseAmount = BigDecimal.ZERO;
                List<cn.garravan.valririo.checkout.vo.PrepaidCard> cacheSelectedCards = PrepaidCardCalc.buildCheckoutPrepaidCards(getUsableSelectedCards());
                for (cn.garravan.valririo.checkout.vo.PrepaidCard cacheSelectedCard : cacheSelectedCards) {
                    sumUseAmount = sumUseAmount.add(cacheSelectedCard.getRealUseAmount());
                }
                BigDecimal leftAmount = totalAmountValue.subtract(sumUseAmount);
                balance = (leftAmount.compareTo(balance) < 0) ? leftAmount : balance;
            }

            prepaidCard.setCanUseAmount(balance);

            BigDecimal canUseAmount = PrepaidCardCalc.sumCanUseAmount(getUsableSelectedCards(), prepaidCard);
            BigDecimal realUseAmount = PrepaidCardCalc.sumRealUseAmount(getUsableSelectedCards(), prepaidCard);

            // A card passing both gates is added with select false and no this-time use, so it
            // does not count in the totals until the cashier ticks it through checkCard.
            if (canUseAmount.compareTo(BigDecimal.ZERO) > 0) {
                if (realUseAmount.compareTo(BigDecimal.ZERO) > 0) {
                    prepaidCard.setSelect(false);
                    selectedCards.add(prepaidCard);
                    cardAdapter = new CardAdapter();
                    prepaidCardList.setAdapter(cardAdapter);
                } else {
                    PrepaidCardCalc.sumShoppingCardRealUseAmount().compareTo(BigDecimal.ZERO);
                    continue;
                }
            } else {
                continue;
            }
        }
        // Cleared on this path too, so a later lookup started from the list button stays quiet
        // when nothing is found.
        receiveCustomer2 = false;
    }

    private void queryPrepaidCard(String numbver) {
        showLoading();
        // Pending requests tied to the activity are cancelled before the new lookup is sent.
        ApiClient.cancelRequests(getActivity());
        String url = ApiConfig.baseUrl;
        url = ApiConfig.buildUrl(url, "pos/v1/prepaidCard/queryPrepaidCard");
        // The shared default parameters are copied into a new map, so adding "number" does not
        // change ApiConfig.defaultParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("number", numbver);

        ApiClient.addRequest(url, getActivity(), params, null, 111, new ApiCallback() {

            @Override
            public void error(ApiRespondData apiResp) {
                // On a failed request, the loading state ends and focus returns to the search
                // field for the next entry.
                hideLoading();
                focusKeyword();
            }

            @Override
            public void success(ApiRespondData apiRespondData) {
                hideLoading();
                boolean cardItemCheckFlag = false;
                if (apiRespondData.isSuccess()) {
                    if (apiRespondData.getRaw() != null) {
                        // The card is read from the "data" field of the raw response; a missing
                        // card leads to the "can not find" message.
                        PrepaidCard card = JsonUtil.parseField(apiRespondData.getRaw(), "data", PrepaidCard.class);
                        if (card != null) {
                            Logger2.debug("PrepaidCardPayFragment...." + card.toString());
                            //计算选择的本次使用的预付卡金额
                            BigDecimal thisTimeUse = BigDecimal.ZERO;
                            List<PrepaidCard> usableSelectedCards = getUsableSelectedCards();
                            if (!usableSelectedCards.isEmpty()) {
                                for (PrepaidCard selectedCard : usableSelectedCards) {
                                    thisTimeUse = thisTimeUse.add(selectedCard.getThisTimeUse() == null ? BigDecimal.ZERO : selectedCard.getThisTimeUse());
                                }
                            }
                            // In single-card mode, one card must cover the whole total; for
                            // example, a total of 100 with a balance of 60 is refused.
                            if (!TextUtils.isEmpty(prepaidNumber)) {
                                //如果预付卡余额小于总金额则不可以使用并弹出提示，关闭当前页.
                                if (totalAmountValue.compareTo(card.getBalance()) > 0) {
                                    showErrorAndExit(getString(R.string.prepaid_card_balance_down));
                                    return;
                                }
                            }
                            // When the ticked cards already pay at least the total, for example
                            // 100 against 100, no further card is accepted.
                            if (thisTimeUse.compareTo(totalAmountValue) >= 0) {
                                showErrorAndExit(getString(R.string.do_not_add_excess));
                                return;
                            }
                            // A status of 1 is refused before enable is looked at; a card that
                            // passes still needs enable equal to 1, or it gets the "not activated"
                            // message.
                            if (card.getStatus() != null && card.getStatus() == 1) {
                                showErrorAndExit(getString(R.string.prepare_card_disabled));
                                return;
                            } else if (card.getEnable() == 1) {
                                cardItemCheckFlag = true;
                                ArrayList<SdkPrepaidCardRule> prepaidCardRules = PrepaidCardRuleDao.getInstance().queryRules("uid=?",
                                        new String[]{card.getRuleUid() + ""});
                                if (prepaidCardRules != null && prepaidCardRules.size() > 0) {
                                    card.setSdkPrepaidCardRule(prepaidCardRules.get(0));

                                    String beginDateTime = card.getSdkPrepaidCardRule().getBeginDateTime();
                                    String endDateTime = card.getSdkPrepaidCardRule().getEndDateTime();
                                    String nowDateTime = DateUtil.getNowDateTime();

                                    if (!TextUtils.isEmpty(endDateTime) && !DateUtil.isBefore(nowDateTime, endDateTime)) {
                                        cardItemCheckFlag = false;
                                        showErrorAndExit(getString(R.string.prepaid_card_expired));
                                        return;
                                    } else if (!TextUtils.isEmpty(beginDateTime)) {
                                        boolean isBefore = DateUtil.isBefore(beginDateTime, nowDateTime);
                                        String beginDatetime = beginDateTime.substring(0, 10);// 年月日
                                        if (!isBefore) {
                                            cardItemCheckFlag = false;
                                            showErrorAndExit(getString(R.string.card_is_not_yet_valid, beginDatetime));
                                            return;
                                        }
                                    }
                                }

                                if (card.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
                                    cardItemCheckFlag = false;
                                    showErrorAndExit(getString(R.string.lack_of_balance));
                                    return;
                                }

                                // Duplicates are matched by card number against every listed card,
                                // ticked or not.
                                if (cardItemCheckFlag && selectedCards != null && selectedCards.size() > 0) {
                                    for (PrepaidCard existing : selectedCards) {
                                        if (existing.getCardNumber().equals(card.getCardNumber())) {
                                            cardItemCheckFlag = false;
                                            showErrorAndExit(getString(R.string.card_already_in_list));
                                            return;
                                        }
                                    }
                                }
                                if (cardItemCheckFlag) {
                                    BigDecimal balance = card.getBalance();

                                    // 剩余金额 = 小票支付金额 - 总的预付卡使用金额;
                                    if (receiveTheDeposit && IndustryChecks.isModeZeroTwoSix()) {
                                        BigDecimal sumUseAmount = BigDecimal.ZERO;
                                        List<cn.garravan.valririo.checkout.vo.PrepaidCard> cacheSelectedCards = PrepaidCardCalc.buildCheckoutPrepaidCards(getUsableSelectedCards());
                                        for (cn.garravan.valririo.checkout.vo.PrepaidCard cacheSelectedCard : cacheSelectedCards) {
                                            sumUseAmount = sumUseAmount.add(cacheSelectedCard.getRealUseAmount());
                                        }
                                        BigDecimal leftAmount = totalAmountValue.subtract(sumUseAmount);
                                        balance = (leftAmount.compareTo(balance) < 0) ? leftAmount : balance;
                                    }

                                    card.setCanUseAmount(balance);

                                    BigDecimal canUseAmount = PrepaidCardCalc.sumCanUseAmount(getUsableSelectedCards(), card);
                                    BigDecimal realUseAmount = PrepaidCardCalc.sumRealUseAmount(getUsableSelectedCards(), card);

                                    // The order of these checks picks the message: no usable
                                    // amount first, then no real amount, where the shopping-card
                                    // total decides which of the two texts is shown.
                                    if (canUseAmount.compareTo(BigDecimal.ZERO) <= 0) {
                                        showErrorAndExit(getString(R.string.do_not_participate_in_prepaid_cards, card.getCardNumber()));
                                        return;
                                    } else if (realUseAmount.compareTo(BigDecimal.ZERO) <= 0) {
                                        if (PrepaidCardCalc.sumShoppingCardRealUseAmount().compareTo(BigDecimal.ZERO) > 0) {
                                            showErrorAndExit(getString(R.string.prepaid_cards_real_used_amount_error));
                                        } else {
                                            showErrorAndExit(getString(R.string.prepaid_cards_amount_error, card.getCardNumber()));
                                        }
                                        return;
                                    } else {
                                        // The amount is stored on the card before the customer
                                        // check; if that check fails, the card is still not added
                                        // to the list.
                                        card.setThisTimeUse(realUseAmount);
                                        String msg = "";
                                        // When enableOpenCashDrawer is set and the card has a
                                        // non-zero customer uid, the logged-in customer must be
                                        // that same customer. Otherwise a warning offers the
                                        // customer login, and the method returns without adding
                                        // the card.
                                        if (AppSettings.enableOpenCashDrawer && card.getCustomerUid() != 0) {
                                            SdkCustomer customer = RamStatic.session.sellingData.customer;
                                            if (customer == null) {
                                                msg = "当前预付卡已绑定会员，需先登录此预付卡绑定会员账号";
                                            } else if (card.getCustomerUid() != customer.getUid()) {
                                                msg = "此预付卡绑定的会员非当前选中会员，需先登录此预付卡绑定的会员账号";
                                            }
                                            if (!StringUtil2.isBlank(msg)) {
                                                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withTitleAndMessage(getString(R.string.hint), msg);
                                                warningDialogFragment.setOkText("登陆会员");
                                                warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                                                    @Override
                                                    public void onConfirmed() {

                                                    }

                                                    @Override
                                                    public void onCancelled() {

                                                    }

                                                    @Override
                                                    public void onResult(Intent data) {
                                                        // The dialog's result opens the customer login; the
                                                        // card search must be repeated after logging in.
                                                        CustomerNavigator.showCustomerLogin(((BaseActivity) getActivity()));
                                                    }
                                                });
                                                warningDialogFragment.showInActivity(((BaseActivity) getActivity()));
                                                return;
                                            }
                                        }
                                        // Only here does a looked-up card join the list. In
                                        // single-card mode the costs are submitted at once, which
                                        // also closes the screen.
                                        selectedCards.add(card);
                                        cardAdapter = new CardAdapter();
                                        prepaidCardList.setAdapter(cardAdapter);
                                        refreshTotals(totalAmountValue, false);
                                        if (!TextUtils.isEmpty(prepaidNumber)) {
                                            submit3();
                                        }
                                    }
                                }
                            } else {
                                showErrorAndExit(getString(R.string.the_card_is_not_activated));
                            }
                        } else {
                            showErrorAndExit(getString(R.string.prepaid_card_can_not_find));
                        }
                    }
                } else {
                    // A request the server rejects only shows its message: the screen does not
                    // close and focus is not moved.
                    showToast(apiRespondData.getAllErrorMessage());
                    return;
                }
                // Reached only when no check above returned early, so error paths leave focus
                // where it was.
                focusKeyword();
            }
        });
    }

    private void focusKeyword() {
        if (keywordEt != null) {
            keywordEt.requestFocus();
        }
    }

    /**
     * Remaining equals total minus the this-time uses of usable cards. For example, a total of 100
     * with cards at 30 and 20 shows 50 remaining and a count of 2. Clearing the keyword readies
     * the field for the next scan.
     */
    private void refreshTotals(BigDecimal totalAmount, boolean isFirst) {
        //显示总金额，剩余金额，已使用卡片数量
        int sum = 0;
        List<PrepaidCard> usableSelectedCards = getUsableSelectedCards();
        BigDecimal usedAmount = BigDecimal.ZERO;
        for (PrepaidCard prepaidCard : usableSelectedCards) {
            usedAmount = usedAmount.add(prepaidCard.getThisTimeUse() == null ? BigDecimal.ZERO : prepaidCard.getThisTimeUse());
            sum += 1;
        }
        this.totalAmount.setText(AmountUtils.formatDefault(totalAmount));
        reaminAmount.setText(AmountUtils.formatDefault(totalAmount.subtract(usedAmount)));
        useCards.setText(getString(R.string.has_use, sum));
        keywordEt.setText("");
    }

    /**
     * The toast is always shown; only in single-card mode does the screen also close.
     */
    private void showErrorAndExit(String message) {
        showToast(message);
        if (!TextUtils.isEmpty(prepaidNumber) && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void onSearch() {
        // Repeated quick triggers, such as a button tap and an editor action together, are
        // dropped.
        if (ClickGuard.isFastClick()) {
            return;
        }
        String keyword = keywordEt.getText().toString();
        if (keyword != null && keyword.length() > 0) {
            // Quote characters and line breaks are removed before the number is sent; the check
            // below uses the field's own text length, not the cleaned keyword.
            keyword = keyword.replace("'", "");
            keyword = keyword.replace("\"", "");
            keyword = keyword.replace("\n", "");
            keyword = keyword.replace("\r", "");
            if (keywordEt.length() > 0) {
                // 设置光标
                keywordEt.setSelection(keywordEt.length());
                queryPrepaidCard(keyword);
                ClickGuard.hideKeyboard(keywordEt);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_prepaid_card_pay, container, false);
        ButterKnife.bind(this, rootView);
        // Registering lets onCustomerEvent and onKeyboardEvent receive bus events while the view
        // exists.
        registerBus();
        Bundle bundle = getArguments();
        // The arguments from newInstance must be present; parsing the formatted amount gives the
        // total that every later calculation uses.
        totalAmountValue = new BigDecimal(bundle.getString("amount"));
        prepaidNumber = bundle.getString("prepaid_number");
        receiveTheDeposit = bundle.getBoolean("receiveTheDeposit");
        refreshTotals(totalAmountValue, true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        needsCardRead = true;
        // Starts the reader whose input arrives as InputEvent type 1 in onKeyboardEvent.
        cardListPresenter = new UsbCardReaderManager();
        cardListPresenter.startRead2();

        // With this cashier permission, the field accepts no typed input, so numbers come only
        // from code such as reader events.
        keywordInputDisabled = RamStatic.hasCashierAuth(1356752201808131018L);
        if (keywordInputDisabled) {
            keywordEt.setInputType(InputType.TYPE_NULL);
        }
        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An unspecified action is accepted too, which covers an Enter key that reports no
                // IME action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    onSearch();
                    return true;
                }
                return false;
            }
        });
        // Single-card mode hides the main panel and searches straight away, so the cashier sees
        // only toasts and the screen closes on success or on an error.
        if (!TextUtils.isEmpty(prepaidNumber)) {
            keywordEt.setText(prepaidNumber);
            mainLl.setVisibility(View.INVISIBLE);
            onSearch();
        }
        // Without a customer, a button to load customer cards is shown; with one, that customer's
        // cards are loaded now, and receiveCustomer stops the login event from loading them again.
        if (AppSettings.enableDishNote) {
            if (RamStatic.session.sellingData.customer == null) {
                customer_prepaid_list.setVisibility(View.VISIBLE);
            } else {
                receiveData();
                receiveCustomer = true;
            }
        }
        return rootView;
    }

    /**
     * Holds one row's views and the card it was last bound to, which CardAdapter compares to skip
     * rebinding.
     */
    class ViewHolder2 {
        TextView cardNumberTv;
        TextView faceValueTv;
        TextView sellPriceTv;
        LinearLayout sellPriceLl;
        TextView balanceTv;
        ImageView checkBox;
        TextView bindCustomerTv;
        TextView discountTv;
        PrepaidCard prepaidCard;

        ViewHolder2(View view) {
            cardNumberTv = (TextView) view.findViewById(R.id.card_number_tv);
            faceValueTv = (TextView) view.findViewById(R.id.face_value_tv);
            sellPriceTv = (TextView) view.findViewById(R.id.sellprice_tv);
            balanceTv = (TextView) view.findViewById(R.id.balance);
            checkBox = (ImageView) view.findViewById(R.id.check_box);
            bindCustomerTv = (TextView) view.findViewById(R.id.bind_customer);
            discountTv = (TextView) view.findViewById(R.id.enjoy_customer_discount);
            sellPriceLl = (LinearLayout) view.findViewById(R.id.sellprice_ll);
        }

        /**
         * Unticking sets the use to zero, so the card leaves the usable set and the totals;
         * ticking goes through checkCard, which recomputes the amount against the other ticked
         * cards.
         */
        private void onCheckClicked(PrepaidCard prepaidCard, int position, View view) {
            if (prepaidCard.isSelect()) {
                prepaidCard.setSelect(false);
                prepaidCard.setThisTimeUse(BigDecimal.ZERO);
                replaceCard(position, prepaidCard);
                cardAdapter = new CardAdapter();
                prepaidCardList.setAdapter(cardAdapter);
                refreshTotals(totalAmountValue, false);
            } else {
                checkCard(position, prepaidCard);
            }
        }
        /**
         * Created on the first tap and reused for later edits in this row.
         */
        PopupNumberKeyboard sellPricePopup;

        /**
         * Text and listeners are set only when the card has a rule attached; otherwise the row's
         * views are left as they were.
         */
        void onBindData(final int position) {
            final PrepaidCard prepaidCard = selectedCards.get(position);
            this.prepaidCard = prepaidCard;
            cardNumberTv.setText(prepaidCard.getCardNumber());
            if (prepaidCard.getSdkPrepaidCardRule() != null) {
                discountTv.setVisibility(View.GONE);
                // The face-value field shows the current balance, the sell-price field shows this
                // time's use, and the balance field shows the computed usable amount or nothing.
                faceValueTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(prepaidCard.getBalance()));
                sellPriceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(prepaidCard.getThisTimeUse()));
                balanceTv.setText(prepaidCard.getCanUseAmount() != null ? DeviceUtil.currencySymbol + AmountUtils.formatDefault(prepaidCard.getCanUseAmount()) : "");
                checkBox.setActivated(prepaidCard.isSelect());
                bindCustomerTv.setVisibility(prepaidCard.getCustomerUid() != 0 ? View.VISIBLE : View.GONE);
                checkBox.setOnClickListener(v -> onCheckClicked(prepaidCard, position, v));
                sellPriceTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sellPricePopup == null) {
                            sellPricePopup = new PopupNumberKeyboard(sellPriceTv, PopupNumberKeyboard.whiteStyle);
                        }
                        sellPricePopup.setInputType(0);
                        sellPricePopup.attach(sellPriceTv);
                        sellPricePopup.setAlignRight(true);
                        sellPricePopup.setAnchorView(sellPriceLl);
                        sellPricePopup.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                            @Override
                            public void onDismiss() {
                                // An entered value is kept only when it is below the real amount
                                // PrepaidCardCalc allows. For example, with a maximum of 30,
                                // entering 20 stores 20, while entering 45 resets the text to 30
                                // and leaves the stored use unchanged.
                                BigDecimal sellPrice = AmountUtils.parseDecimalOrZero(sellPriceTv.getText().toString());
                                BigDecimal realUseAmount = PrepaidCardCalc.sumRealUseAmount(getUsableSelectedCards(), prepaidCard);
                                if (sellPrice.compareTo(realUseAmount) < 0) {
                                    prepaidCard.setThisTimeUse(sellPrice);
                                } else {
                                    sellPriceTv.setText(AmountUtils.formatDefault(realUseAmount));
                                }
                                refreshTotals(totalAmountValue, false);
                            }
                        });
                        sellPricePopup.show();
                    }
                });
            }
        }


    }

    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        // Handles only type 0 events, and at most once per screen because receiveCustomer is set;
        // the load button is hidden once a customer exists.
        if (event.getType() == 0) {
            if (AppSettings.enableDishNote && !receiveCustomer) {
                if (RamStatic.session.sellingData.customer != null) {
                    customer_prepaid_list.setVisibility(View.GONE);
                    receiveCustomer = true;
                    receiveCustomer2 = true;
                    receiveData();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Requests are cancelled and the reader stopped before the view goes away, so no callback
        // or read touches views that are gone.
        ApiClient.cancelRequests(getActivity());
        ClickGuard.hideKeyboard(keywordEt);
        if (cardListPresenter != null) {
            cardListPresenter.stopRead();
        }
        super.onDestroyView();
    }

    /**
     * 从键盘输入事件
     *
     * @param event 键盘输入事件
     */

    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        // Only type 1 events are handled, and only while the inherited cardReadStopped flag is
        // false.
        if (event.getType() == 1 && !cardReadStopped) {
            // 过滤500毫秒内重复的键盘输入事件
            if (System.currentTimeMillis() - lastKeyboardEventTime < 500) {
                return;
            }

            lastKeyboardEventTime = System.currentTimeMillis();

            final String data = event.getData();
            if (data == null || data.equals("")) {
                return;
            }

            // A number equal to what is already in the field is ignored, so the same card is not
            // looked up twice in a row.
            if (keywordEt.getText().toString().equals(data)) {
                return;
            }

            // The text change and search are posted to the root view's queue, so they run on the
            // thread that owns the views.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    keywordEt.setText(data);
                    if (keywordEt.length() > 0) {
                        onSearch();
                    }

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        focusKeyword();
    }

    @OnClick({R.id.ok_btn, R.id.clear_ib, R.id.search_btn, R.id.customer_prepaid_list, R.id.cancel_btn, R.id.close_ib})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.ok_btn: {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // At least one card with a positive this-time use is needed; ticked-off or
                // zero-amount rows do not count.
                if (getUsableSelectedCards() != null && getUsableSelectedCards().size() <= 0) {
                    showToastRes(R.string.pls_choose_prepaid_card);
                    return;
                }

                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withTitleAndMessage(
                        getString(R.string.prepaidcard_confirm_again), getString(R.string.confirm_card_pay));
                warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirmed() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onResult(Intent data) {
                        // Costs are built only from the dialog's result callback; its confirm and
                        // cancel callbacks do nothing.
                        submit3();
                    }
                });
                warningDialogFragment.showInFragment(this);
            }
            break;
            case R.id.close_ib:
                // Closing without confirming still passes through handleBackPressed, which then
                // delivers whatever cardCosts holds, possibly an empty list.
                getActivity().onBackPressed();
                break;
            case R.id.cancel_btn:

                break;
            case R.id.search_btn:
                onSearch();
                break;
            case R.id.clear_ib:
                keywordEt.setText("");
                focusKeyword();
                break;
            // Without a customer, the cashier is offered the login; with one, that customer's
            // cards are loaded again, and duplicates are skipped by card number.
            case R.id.customer_prepaid_list:
                if (RamStatic.session.sellingData.customer == null) {
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.withTitleAndMessage(getString(R.string.hint), "请先登陆会员");
                    warningDialogFragment.setOkText("登陆会员");
                    warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancelled() {
                        }

                        @Override
                        public void onConfirmed() {

                        }

                        @Override
                        public void onResult(Intent data) {
                            CustomerNavigator.showCustomerLogin(((BaseActivity) getActivity()));
                        }
                    });
                    warningDialogFragment.showInActivity(((BaseActivity) getActivity()));
                } else {
                    receiveData();
                }

                break;
        }
    }

    /**
     * Shows every card in selectedCards, including unticked ones, one row per card.
     */
    class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selectedCards.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.adapter_prepaid_card_pay, null);
            }
            // A recycled view reuses its holder from the tag; a new view gets a new holder.
            ViewHolder2 holder = (ViewHolder2) view.getTag();
            if (holder == null) {
                holder = new ViewHolder2(view);
            }
            PrepaidCard prepaidCard = selectedCards.get(position);
            // A row is rebound only when its holder last showed a different card object, so a view
            // kept for the same card keeps its listeners and popup.
            if (holder.prepaidCard == null || holder.prepaidCard != prepaidCard) {
                holder.onBindData(position);
                view.setTag(holder);
            }
            return view;
        }
    }

    /**
     * Callback through which the chosen costs leave this screen.
     */
    public interface OnCostsConfirmedListener {

        void onCostsConfirmed(List<PrepaidCardCost> cardCosts);
    }

    @Override
    public boolean handleBackPressed() {
        Logger2.debug("PrepaidCardPayFragment....onBackPressed");
        // Delivers cardCosts before the base back handling runs; with no listener set, this call
        // would throw.
        costsListener.onCostsConfirmed(cardCosts);
        return super.handleBackPressed();
    }

    /**
     * Should be called right after newInstance, before the fragment can handle back.
     */
    public void setCostsListener(OnCostsConfirmedListener costsListener) {
        this.costsListener = costsListener;
    }
}
