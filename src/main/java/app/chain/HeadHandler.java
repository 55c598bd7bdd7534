package app.chain;

/** First step after the entry; it checks nothing and hands the product on. */
public class HeadHandler extends BaseHandler {
}
