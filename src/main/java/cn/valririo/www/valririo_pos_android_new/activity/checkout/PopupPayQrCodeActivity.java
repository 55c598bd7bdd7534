/*
 * Shows a payment QR code on a popup screen and closes when a payment or display event arrives.
 * onCreate reads the code text and a pay method code from the intent. showQrCode then renders the
 * bitmap, writes a copy to the image directory, and picks an icon and a hint for the method. Otto
 * events end the screen: an online pay event finishes it with result 1.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.OnlinePayEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.StringUtil2;

import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

public class PopupPayQrCodeActivity extends BaseActivity {
    private String qrCode;
    private int payMethodCode;

    @BindView(R.id.hint_tv)
    TextView hintTv;

    @BindView(R.id.pay_code_iv)
    ImageView payCodeIv;

    @BindView(R.id.pay_type_iv)
    ImageView payTypeIv;

    /**
     * Returns without changes when qrCode is empty. Method code 15 selects the zfb icon and the
     * scan_zfb hint, and 14 selects the weixin pair. Any other code leaves both ids at 0, so the
     * generic scan_qr_code hint is shown and setImageResource(0) leaves the type icon empty.
     */
    public void showQrCode() {
        if (StringUtil2.isEmpty(this.qrCode)) {
            return;
        }
        int iconRes = 0;
        int hintRes = 0;
        if (this.payMethodCode == 15) {
            iconRes = R.drawable.zfb;
            hintRes = R.string.scan_zfb;
        } else if (this.payMethodCode == 14) {
            iconRes = R.drawable.weixin;
            hintRes = R.string.scan_weixin;
        }
        Bitmap bitmap = QuickQRcodeEncoder.createQrCodeBitmap(this.qrCode, 250);

        String path = app.settings.StoragePaths.imageDir + "payQrcode.jpg";
        // A failed save is only printed, and the bitmap is still shown on screen.
        try {
            ImagePathUtil.saveBitmap(bitmap, path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String hint = hintRes == 0 ? app.ui.ResourceUtil.getStringRes(R.string.scan_qr_code) : app.ui.ResourceUtil.getStringRes(hintRes);
        this.hintTv.setText(hint);
        this.payTypeIv.setImageResource(iconRes);
        this.payCodeIv.setImageBitmap(bitmap);
    }

    @OnClick({R.id.close_ll})
    public void onClick(View v) {
        if (v.getId() == R.id.close_ll) {
            closeActivity();
        }
    }

    @Subscribe
    public void onClientDisplayEvent(ClientDisplayEvent event) {
        // Only type 6 closes the screen, with RESULT_CANCELED. Other display events are ignored.
        if (event.getType() == 6) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.popupStyle = true;
        setContentView(R.layout.activity_pay_qrcode);
        ButterKnife.bind(this);
        initWindow();

        // Without an intent nothing is drawn. A missing paymethodCode extra defaults to 0, which
        // falls through to the generic hint.
        if (getIntent() != null) {
            this.qrCode = getIntent().getStringExtra("qrcode");
            this.payMethodCode = getIntent().getIntExtra("paymethodCode", 0);
            showQrCode();
        }
    }

    @Subscribe
    public void onOnlinePayEvent(OnlinePayEvent event) {
        // Result 1 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell
        // this outcome apart from the others.
        setResult(1);
        finish();
    }
}
