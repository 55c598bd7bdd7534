package app.chain;

/** Step between the external-product confirm and the price entry; it hands the product on. */
public class PassHandler extends BaseHandler {
}
