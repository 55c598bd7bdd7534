package app.chain;

import cn.valririo.www.mo.Product;

/**
 * One step of the product sale chain. handle runs the step when it applies to the product and
 * otherwise hands the product to next; a step that stops the chain (a dialog) resumes it via next.
 */
public class BaseHandler {
    protected BaseHandler next;

    public void setNext(BaseHandler next) {
        this.next = next;
    }

    /** Whether this step applies to the product; a plain step never does and only hands on. */
    protected boolean isMatch(Product p) {
        return false;
    }

    /** True when the product went through to the end of the chain. */
    public boolean handle(Product p) {
        return isMatch(p) ? process(p) : passOn(p);
    }

    /** Runs the step; by default it hands the product on. */
    public boolean process(Product p) {
        return passOn(p);
    }

    protected boolean passOn(Product p) {
        return next != null && next.handle(p);
    }
}
