/*
 * Passes a selected product through a fixed chain of handlers. The chain checks stock and may
 * unpack a case product, asks for a serial number and a batch, warns before using an ex product,
 * chooses a price screen, and ends at the detail or stock step. Each overriding process shown
 * returns false. Where the chain goes on, it does so by calling next.handle, either directly or
 * from a dialog or fragment callback, so a product can stop partway until the user answers.
 * selectProduct sets the mode that two handlers read, starts at rootHandler and records
 * lastProduct, which findCurrentIndex uses to locate the product's group.
 */
package app.valririo.ui;

import android.content.Intent;

import app.adapter.ProductDetailNavigator;
import config.AppSettings;
import app.config.RamStatic;

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.EvvoVelCustomerOrderingModeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.CurrentPriceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopProductSnSelectDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.batch.PopProductBatchSelectFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.ProductStockCheckResult;

import app.db.ProductCommonAttributeDao;

import app.chain.BaseHandler;
import app.chain.BatchSelectHandler;
import app.chain.ConfirmHandler;
import app.chain.HeadHandler;
import app.chain.PassHandler;
import app.chain.PriceHandler;
import app.chain.QuantityHandler;
import app.chain.SerialSelectHandler;
import app.chain.StockCheckHandler;
import app.chain.StockHandler;

import java.util.List;

public class ProductActionDispatcher {
    /**
     * Static, so it is shared across instances. It is assigned after the chain starts, so handlers
     * running synchronously still see the previous selection.
     */
    public static Product lastProduct;
    /**
     * With 1, currentPriceHandler passes straight on. With any value other than 0, modeHandler
     * opens details instead of running the stock step.
     */
    protected int mode = 0;
    private ProductDetailNavigator helper;
    private BaseActivity activity;

    /**
     * Shows a warning dialog and stops. Each dialog outcome updates the session state and
     * re-enters the chain through this same handler's handle, not through next.
     */
    private ConfirmHandler stockWarningHandler = new ConfirmHandler() {
        @Override
        public boolean process(final Product p) {
            BaseDialogFragment dialogFragment = WarningDialogFragment.withMessageRes(R.string.confirm_use_ex_product);
            dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelled() {
                    // Cancel and close both continue the chain with saleMode -1; only confirm sets
                    // saleMode 1 and clears needExProductConfirm.
                    RamStatic.session.sellingData.exProductState = -1;
                    stockWarningHandler.handle(p);
                }

                @Override
                public void onConfirmed() {
                    RamStatic.session.sellingData.exProductState = -1;
                    stockWarningHandler.handle(p);
                }

                @Override
                public void onResult(Intent intent) {
                    // The result outcome sets the state to 1 and clears needExProductConfirm
                    // before re-entering.
                    RamStatic.session.sellingData.exProductState = 1;
                    RamStatic.session.sellingData.needExProductConfirm = false;
                    stockWarningHandler.handle(p);
                }
            });
            dialogFragment.showInActivity(activity);
            return false;
        }
    };

    /**
     * Has no overrides, so it acts as a plain PassHandler between the warning step and the price
     * step.
     */
    private PassHandler extraHandler = new PassHandler() {

    };

    /**
     * In the customer ordering activity it continues directly. On the main activity's key-scale
     * fragment it hands the product to that fragment, only if the fragment is attached. Otherwise
     * it opens a price fragment. The last two branches end the chain here.
     */
    private PriceHandler priceHandler = new PriceHandler() {
        @Override
        public boolean process(Product p) {
            if (activity instanceof EvvoVelCustomerOrderingModeActivity) {
                next.handle(p);
            } else if (activity instanceof MainActivity && activity.currentFragment instanceof MainKeyScaleFragment) {
                MainKeyScaleFragment frag = (MainKeyScaleFragment) activity.currentFragment;
                if (frag.isAdded()) {
                    frag.applyProductAsync(p);
                }
            } else {
                CurrentPriceFragment frag = CurrentPriceFragment.newInstance(p.getSdkProduct(), 0);
                activity.addFragment(frag);
            }
            return false;
        }
    };

    private QuantityHandler currentPriceHandler = new QuantityHandler() {
        @Override
        public boolean handle(Product p) {
            if (mode == 1) {
                next.handle(p);
            } else {
                super.handle(p);
            }
            return false;
        }

        @Override
        public boolean process(Product p) {
            // Opens the detail screen with -1 and does not continue the chain.
            helper.showProductDetail(p, -1);
            return false;
        }
    };

    protected BaseHandler rootHandler = new BaseHandler() {
    };

    protected StockHandler modeHandler = new StockHandler() {
        @Override
        public boolean process(Product p) {
            if (mode == 0) {
                super.process(p);
            } else {
                helper.showProductDetail(p, -1);
            }
            return false;
        }
    };

    protected StockCheckHandler stockCheckHandler = new StockCheckHandler() {
        private boolean unpackIfNeeded(Product p) {
            // A new helper is built for each shortage, with its own bus registration. Its listener
            // continues the chain after unpacking when no option is set, when stock-below-zero is
            // 0, or when the session confirms enough stock.
            return new CaseUnpackHelper(activity, new CaseUnpackHelper.UnpackListener() {
                @Override
                public void onUnpackReady(Product p) {
                    SyncUserOption option = RamStatic.userOption;
                    if (option == null || option.getStockBelowZero() == 0) {
                        next.handle(p);
                    } else if (RamStatic.session.hasEnoughStock(p)) {
                        next.handle(p);
                    } else {
                        ManagerApp.getInstance().showMessageRes(R.string.stock_not_enough);
                    }
                }
            }).tryUnpack(p, p.getQty());
        }

        @Override
        public boolean onStockNotEnough(Product p, ProductStockCheckResult result) {
            // For a batch-enabled product with the refund-check setting on, only the shortage is
            // reported and no unpack is tried. When tryUnpack returns false, the message names the
            // case products if the check result lists any. The method returns true on every
            // branch.
            boolean enablePayBatch = AppSettings.enableRefundCheck && ProductCommonAttributeDao.getInstance().isEnableBatch(p.getSdkProduct().getUid());
            if (enablePayBatch) {
                ManagerApp.getInstance().showMessageRes(R.string.stock_not_enough);
            } else if (!unpackIfNeeded(p)) {
                if (result.getCaseProducts().size() > 0) {
                    ManagerApp.getInstance().showMessage(ManagerApp.getInstance().getString(R.string.product_stock_not_enough, result.getCaseProductNames()));
                } else {
                    ManagerApp.getInstance().showMessageRes(R.string.stock_not_enough);
                }
            }
            return true;
        }
    };

    private SerialSelectHandler snHandler = new SerialSelectHandler() {
        @Override
        public boolean process(Product product) {
            PopProductSnSelectDialogFragment fragment = PopProductSnSelectDialogFragment.Companion.newInstance(product);
            // The chain resumes with the product that the dialog hands back.
            fragment.setOnDataBackListener(p -> onSnSelected(p));
            activity.addFragment(fragment);
            return false;
        }

        private void onSnSelected(Product p) {
            next.handle(p);
        }
    };

    private BatchSelectHandler batchHandler = new BatchSelectHandler() {

        @Override
        public boolean process(Product product) {
            // Opens the batch picker and stops. No callback is attached here to call next.
            PopProductBatchSelectFragment fragment = PopProductBatchSelectFragment.Companion.create(product, false, true);
            activity.addFragment(fragment);
            return false;
        }
    };

    protected HeadHandler tailHandler = new HeadHandler() {
    };

    protected ProductActionDispatcher(BaseActivity activity) {
        this.activity = activity;
        helper = new ProductDetailNavigator(activity);
        // Order in which a selected product passes through the handlers
        rootHandler.setNext(tailHandler);
        tailHandler.setNext(stockCheckHandler);
        stockCheckHandler.setNext(snHandler);
        snHandler.setNext(batchHandler);
        batchHandler.setNext(stockWarningHandler);
        stockWarningHandler.setNext(extraHandler);
        extraHandler.setNext(priceHandler);
        priceHandler.setNext(currentPriceHandler);
        currentPriceHandler.setNext(modeHandler);
    }

    // Index of the group holding the last selected product; falls back to the last group
    public static int findCurrentIndex() {
        // With no groups this starts at -1, and that is then the result.
        int productPositon = RamStatic.session.groupProducts.size() - 1;
        int position = -1;

        if (lastProduct != null) {
            int size = RamStatic.session.groupProducts.size();
            // An exact match needs the same product and an equal quantity, and it ends the scan. A
            // same-product match with a different quantity only records that group as the
            // fallback, and later such matches overwrite it. For example, groups A×1, B×2, A×3
            // with lastProduct A×3 give 2. With lastProduct A×5 the result is also 2, as the last
            // same-product group.
            for (int i = 0; i < size; i++) {
                GroupProduct groupProduct = RamStatic.session.groupProducts.get(i);
                Product product = groupProduct.getMainProduct();
                if (product == null) {
                    List<Product> groupList = groupProduct.getGroupProducts();
                    // An exact match here also ends the scan of later groups.
                    for (Product groupProductItem : groupList) {
                        if (groupProductItem.isSameProduct(lastProduct)) {
                            // BigDecimal.equals compares scale too, so 2 and 2.00 count as
                            // different quantities here.
                            if (groupProductItem.getQty().equals(lastProduct.getQty())) {
                                position = i;
                                break;
                            } else {
                                productPositon = i;
                                position = -1;
                            }
                        }
                    }
                    if (position != -1) {
                        break;
                    }

                } else {
                    if (product.isSameProduct(lastProduct)) {
                        if (product.getQty().equals(lastProduct.getQty())) {
                            position = i;
                            break;
                        } else {
                            productPositon = i;
                            position = -1;
                        }
                    }
                }
            }
        }

        return position != -1 ? position : productPositon;
    }

    /**
     * The mode must be set before the chain starts, because two handlers read it. The chain may
     * resume later from a dialog callback, after lastProduct has already changed.
     */
    public void selectProduct(Product product, int mode) {
        this.mode = mode;
        rootHandler.handle(product);
        lastProduct = product;
    }

    public static ProductActionDispatcher create(BaseActivity activity) {
        return new ProductActionDispatcher(activity);
    }

    /**
     * Always uses mode 0, the full chain ending in the stock step.
     */
    public void setProduct(Product product) {
        selectProduct(product, 0);
    }
}
