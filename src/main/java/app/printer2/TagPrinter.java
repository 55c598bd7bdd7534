package app.printer2;

import cn.valririo.www.mo.SdkCloudPrinter;

import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

public class TagPrinter extends CloudPrinter {
    public TagPrinter(int printerPosition, SdkCloudPrinter printer) {
        super(printerPosition, printer);
        // Each control sequence is kept as text for building lines and as bytes for direct writes;
        // the bytes come from the platform default charset.
        this.newlineText = "<BR>";
        this.newlineBytes = newlineText.getBytes();
        this.cutText = "<CUT>";
        this.cutBytes = cutText.getBytes();
        this.doubleSizeStartText = "<B>";
        this.doubleSizeStartBytes = doubleSizeStartText.getBytes();
        this.doubleSizeEndText = "</B>";
        this.doubleSizeEndBytes = doubleSizeEndText.getBytes();
        this.doubleHeightStartText = "<HB>";
        this.doubleHeightStartBytes = doubleHeightStartText.getBytes();
        this.doubleHeightEndText = "</HB>";
        this.doubleHeightEndBytes = doubleHeightEndText.getBytes();
        this.centerStartText = "<C>";
        this.centerStartBytes = centerStartText.getBytes();
        this.centerEndText = "</C>";
        this.centerEndBytes = centerEndText.getBytes();
        this.rightStartText = "<R>";
        this.rightStartBytes = rightStartText.getBytes();
        this.rightEndText = "</R>";
        this.rightEndBytes = rightEndText.getBytes();
        this.fontScale = 2;
    }

    @Override
    protected void appendCode(String content, int ticketSize, int codeType) {
        // 0 = barcode, otherwise QR code
        if (ticketSize == 0) {
            content = content.replace("_WAIMAI_", "");
            buffer.append("<BARCODE>").append(content).append("</BARCODE>");
        } else {
            buffer.append("<QRCODE s=0 e=L l=center>").append(content).append("</QRCODE>");
        }

        buffer.append(newlineText);
    }

    @Override
    protected void printBarcode(String content) {
        // Stripping here and again in appendCode is harmless because the marker is already gone by
        // then.
        content = content.replace("_WAIMAI_", "");
        appendCode(content, 0, QuickQRcodeEncoder.d());
    }

    @Override
    protected boolean isTextCutEnabled() {
        return enabled;
    }

    @Override
    protected boolean isLabelCutEnabled() {
        return enabled;
    }

    @Override
    public void onPrintEnd() {
    }
}
