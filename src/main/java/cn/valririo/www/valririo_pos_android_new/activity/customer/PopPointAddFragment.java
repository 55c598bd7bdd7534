/*
 * Collects a point amount and a required remark for one customer and sends them as a
 * point-exchange request. The customer comes in through newInstance's arguments. Tapping OK checks
 * the input, negates the amount and queues an ApiRequest tagged for this fragment while a loading
 * state shows. The reply arrives over the otto bus in onHttpRespond. On success it adds the
 * entered amount to the customer's point, posts a CustomerEvent and goes back; on failure it shows
 * the errors.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class PopPointAddFragment extends BaseFragment {
    @BindView(R.id.point_tv)
    EditText pointTv;
    @BindView(R.id.remark_et)
    EditText remarkEt;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    PopupNumberKeyboard pointKeyboard;

    private SdkCustomer sdkCustomer;
    private boolean hasPendingChange = false;

    /**
     * The customer is stored under the "sdkCustomer" key, which onCreateView reads back, so the
     * fragment should be built here rather than through the bare constructor.
     */
    public static PopPointAddFragment newInstance(SdkCustomer sdkCustomer) {
        PopPointAddFragment fragment = new PopPointAddFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sdkCustomer", sdkCustomer);
        fragment.setArguments(bundle);
        return fragment;
    }

    public PopPointAddFragment() {
        animType = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_point_add, container, false);
        ButterKnife.bind(this, rootView);

        // Registering on the bus lets the @Subscribe handler below receive the ApiRespondData for
        // the request sent on OK.
        registerBus();


        sdkCustomer = (SdkCustomer) getArguments().getSerializable("sdkCustomer");
        // TYPE_NULL keeps the system keyboard from opening; digits come from the PopupNumberKeyboard
        // shown on click.
        pointTv.setInputType(InputType.TYPE_NULL);
        return rootView;
    }

    @OnClick({R.id.cancel_btn, R.id.ok_btn, R.id.point_tv, R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                // 校验数据
                String pointStr = pointTv.getText().toString();
                BigDecimal point = AmountUtils.parseDecimalOrZero(pointStr);

                // Only a value equal to zero is rejected here; compareTo ignores scale, so "0.00"
                // stops as well as "0".
                if (point.compareTo(BigDecimal.ZERO) == 0) {
                    showToastRes(R.string.point_have_to_more_than_zero);
                    return;
                }

                String remark = remarkEt.getText().toString();
                if (StringUtil2.isBlank(remark)) {
                    showToastRes(R.string.have_to_input_remark);
                    return;
                }

                // The server receives the negated amount, so entering 5 sends a pointToExchange of
                // -5 in AmountUtils' default format.
                BigDecimal pointToExchange = point.negate();
                submitManualExchange(sdkCustomer, pointToExchange, remark);

                break;
            case R.id.point_tv:
                // The keyboard is created once on the first tap and reattached to the same field
                // on later taps.
                if (pointKeyboard == null) {
                    pointKeyboard = new PopupNumberKeyboard(pointTv);
                } else {
                    pointKeyboard.attach(pointTv);
                }
                pointKeyboard.show();
                break;
            default:
                break;
        }
    }


    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Replies whose tag this fragment did not register through addHandlerTag are ignored, so
        // other requests on the shared bus pass through.
        if (!pendingTags.contains(tag)) {
            return;
        }

        hideLoading();
        if (apiRespondData.isSuccess()) {
            showToastRes(R.string.point_add_success);
            BigDecimal curPoint = sdkCustomer.getPoint();
            // The added amount is read again from the field when the reply arrives, not kept from
            // the submit. With a stored point of 10 and an entry of 5, the customer ends at 15.
            BigDecimal addedPoint = AmountUtils.parseDecimalOrZero(pointTv.getText().toString());
            BigDecimal newPoint = curPoint.add(addedPoint);
            sdkCustomer.setPoint(newPoint);

            // Posts the customer with its updated point as a CustomerEvent of type 7 on the shared
            // bus.
            CustomerEvent customerEvent = new CustomerEvent();
            customerEvent.setType(7);
            customerEvent.setSdkCustomer(sdkCustomer);
            BusProvider.getInstance().post(customerEvent);

            // Going back is only done while the fragment is resumed; otherwise activityStarted is
            // set instead.
            if (resumed) {
                getActivity().onBackPressed();
            } else {
                activityStarted = true;
            }
        } else {
            showError(apiRespondData.getAllErrorMessage());
        }
    }


    private void submitManualExchange(SdkCustomer sdkCustomer, BigDecimal point, String remark) {
        String url = ApiConfig.buildUrl("auth/pad/customer/pointexchange");
        // The defaults are copied into a new map, so adding the request fields leaves
        // ApiConfig.defaultParams unchanged.
        Map<String, Object> map = new HashMap<>(ApiConfig.defaultParams);
        map.put("customerUid", sdkCustomer.getUid());
        map.put("pointToExchange", AmountUtils.formatDefault(point));
        map.put("remark", remark);


        // The tag built here is registered so onHttpRespond accepts this request's reply.
        String tag = tagPrefix + "manualExchange";
        ApiRequest apiRequest = new ApiRequest(url, map, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addHandlerTag(tag);

        showLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
