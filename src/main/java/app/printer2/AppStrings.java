package app.printer2;

/**
 * Markup texts of the cloud tag printers; written from its caller, BarcodeTagPrinter.
 */
public class AppStrings {

    /** Code-128 markup for short barcode content with lowercase letters. */
    public static String toBarcodeText(String content) {
        // written from its callers; the tree shows no rule for encoding lowercase code-128 content
        return "<BC128_A>" + content + "</BC128_A>";
    }
}
