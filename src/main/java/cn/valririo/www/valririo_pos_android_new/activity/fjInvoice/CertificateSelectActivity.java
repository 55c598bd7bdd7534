/*
 * Lets the user choose a certificate file and enter its password and PAC, then stores all three in
 * AppSettings once the certificate proves loadable. onCreate fills the fields from the saved
 * settings. onCertSelect opens a system file picker, and onActivityResult writes the chosen file's
 * path into the path field. onConfirmClicked checks the fields, loads the certificate through
 * VSDCApiProxy, saves the values and finishes with RESULT_OK, while the back handler finishes with
 * RESULT_CANCELED.
 */
package cn.valririo.www.valririo_pos_android_new.activity.fjInvoice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.UriPathResolver;

import cn.valririo.www.fjInvoice.VSDCApiProxy;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import settings.AppSettings;

import java.io.FileInputStream;
import java.io.IOException;

import log.Logger2;

public class CertificateSelectActivity extends BaseActivity {
    /**
     * Sent with the picker Intent and compared in onActivityResult, so only this picker's result
     * can change the path field.
     */
    private final int certSelectRequestCode = 10086;
    private TextView backTv;
    private EditText pathEt;
    private ImageView certSelectIv;
    private EditText passwordEt;
    private EditText pacEt;
    private Button confirmBtn;

    private void initViews() {
        backTv = findViewById(R.id.back_tv);
        pathEt = findViewById(R.id.path_et);
        certSelectIv = findViewById(R.id.cert_select_iv);
        passwordEt = findViewById(R.id.password_et);
        pacEt = findViewById(R.id.pac_et);
        confirmBtn = findViewById(R.id.confirm_btn);

        String path = AppSettings.getFjInvoiceCertiPath();
        String certPassword = AppSettings.getFjInvoiceCertPwd();
        String certCode = AppSettings.getFjInvoiceCertPac();
        // A setting that was never saved comes back null and leaves its field empty.
        if (path != null) {
            pathEt.setText(path);
        }
        if (certPassword != null) {
            passwordEt.setText(certPassword);
        }
        if (certCode != null) {
            pacEt.setText(certCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            if (requestCode == certSelectRequestCode && resultCode == RESULT_OK) {
                Uri uri = data.getData();
                // FileInputStream needs a file system path, so the picker's Uri is resolved first;
                // an empty result leaves the previous path in place.
                String path = UriPathResolver.getInstance(this).getPath(uri);
                if (!TextUtils.isEmpty(path)) {
                    pathEt.setText(path);
                }
            }
        }
    }

    public void onBackClicked(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onCertSelect(View view) {
        Logger2.debug("dev", "onCertSelect");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, certSelectRequestCode);
    }

    public void onConfirmClicked(View view) {
        Logger2.debug("dev", "onConfirmClicked");
        String path = pathEt.getText().toString();
        String password = passwordEt.getText().toString();
        String pac = pacEt.getText().toString();
        // Fields are checked in order, so only the first empty one is reported; text that is only
        // spaces passes these checks.
        if (path.length() == 0) {
            showToast("Select the Certificate first!");
            return;
        }
        if (password.length() == 0) {
            showToast("Enter password first!");
            return;
        }
        if (pac.length() == 0) {
            showToast("Enter PAC first!");
            return;
        }

        VSDCApiProxy vsdcApiProxy = new VSDCApiProxy();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            // Loading the certificate checks path and password before they are saved
            vsdcApiProxy.loadSslContext(fis, password);
            fis.close();
            // If loading throws, control jumps to the catch, so this toast and the three saves run
            // only for a certificate that loaded.
            showToast("Save successful!");
            AppSettings.setFjInvoiceCertiPath(path);
            AppSettings.saveFjInvoiceCertPwd(password);
            AppSettings.saveFjInvoiceCertPac(pac);

            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();
            showToast(e.getMessage());
        } finally {
            // fis is still null when the FileInputStream constructor threw, so there is nothing to
            // close then.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fj_invoice_activity_cert_select);
        initViews();
    }
}
