/*
 * Passes a product being added to the sale through a fixed chain of handlers: entry, head, stock
 * check, serial number, batch, external-product confirmation, pass, price, quantity and stock.
 * Several handlers open a dialog or fragment and return false; some resume the chain from a
 * listener through next.handle or by re-entering themselves. The mode set by addProductWithMode is
 * instance state that the quantity and stock handlers read when they run. The static lastProduct,
 * set after each add call, feeds findLastGroupIndex.
 */
package app.product;

import android.content.Intent;

import config.AppSettings;
import app.config.RamStatic;
import app.db.ProductCommonAttributeStore;
import app.adapter.ProductDetailNavigator;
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

import java.math.BigDecimal;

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

/**
 * 商品销售链式调用类
 * 调用addProduct方法后，商品依次经过链上的各个处理器
 * <p>
 * 功能：
 * 1、检测商品库存、序列号；
 * 2、商品添加到购物车；
 */
public class ProductSaleChain {

    /**
     * Static, so it is shared by every chain instance; it is set after handle returns, so it holds
     * the last product passed in even while a dialog for it is still open.
     */
    public static Product lastProduct;
    /**
     * A ProductDetailNavigator despite its name, used by the quantity and stock handlers to open
     * the product detail.
     */
    private ProductDetailNavigator caseUnpacker;
    private BaseActivity activity;
    /**
     * 0 is the normal flow. Only 1 skips the quantity step, and any non-zero value makes the stock
     * step open the product detail instead.
     */
    protected int mode = 0;

    /**
     * Field initializers run before the constructor body, so every handler below already exists
     * when linked; this order sets the sequence, and stockHandler is left without a next.
     */
    protected ProductSaleChain(BaseActivity a) {
        activity = a;
        caseUnpacker = new ProductDetailNavigator(a);
        startHandler.setNext(headHandler);
        headHandler.setNext(stockCheckHandler);
        stockCheckHandler.setNext(serialSelectHandler);
        serialSelectHandler.setNext(batchSelectHandler);
        batchSelectHandler.setNext(exProductConfirmHandler);
        exProductConfirmHandler.setNext(passHandler);
        passHandler.setNext(priceHandler);
        priceHandler.setNext(quantityHandler);
        quantityHandler.setNext(stockHandler);
    }

    public static ProductSaleChain create(BaseActivity a) {
        return new ProductSaleChain(a);
    }

    /**
     * 商品添加销售链调用起始方法，实际调用addProductWithMode
     */
    public void addProduct(Product pro) {
        addProductWithMode(pro, 0);
    }

    /**
     * The mode is stored before handling starts, so a later call on the same instance changes the
     * mode seen by handlers still waiting on a dialog.
     */
    public void addProductWithMode(Product pro, int mode) {
        this.mode = mode;
        startHandler.handle(pro);
        lastProduct = pro;
    }

    /**
     * 查找上一次添加的商品所在分组的下标，找不到时返回最后一个分组的下标
     */
    public static int findLastGroupIndex() {
        // Returns -1 when there are no groups. Later matches overwrite earlier ones, so the last
        // group holding the product wins. The exception is a product with exactly the same
        // quantity, which ends the scan at once. Example: groups 0 and 2 hold the product with
        // quantities 1 and 2, and the last add was 1. Group 0 matches, and the result is 0.
        int lastIndex = RamStatic.sdkClientContext.groupProducts.size() - 1;
        if (lastProduct == null) {
            return lastIndex;
        }

        int equalIndex = -1;
        for (int i = 0; i < RamStatic.sdkClientContext.groupProducts.size(); i++) {
            GroupProduct gp = RamStatic.sdkClientContext.groupProducts.get(i);

            // A group without a main product is matched through each member product; otherwise
            // only the main product is compared, and an equal quantity returns that index at once.
            Product rp = gp.getMainProduct();
            if (rp == null) {
                for (Product p : gp.getGroupProducts()) {
                    if (p.isSameProduct(lastProduct)) {
                        // BigDecimal.equals also compares scale, so quantities 1 and 1.0 do not
                        // count as equal here and only update lastIndex.
                        if (p.getQty().equals(lastProduct.getQty())) {
                            equalIndex = i;
                            // Leaves the inner loop; the check below ends the scan of later groups.
                            break;
                        } else {
                            lastIndex = i;
                            equalIndex = -1;
                        }
                    }
                }
                if (equalIndex != -1) {
                    break;
                }
            } else {
                if (rp.isSameProduct(lastProduct)) {
                    if (rp.getQty().equals(lastProduct.getQty())) {
                        return i;
                    } else {
                        lastIndex = i;
                        equalIndex = -1;
                    }
                }
            }
        }

        if (equalIndex != -1) {
            return equalIndex;
        } else {
            return lastIndex;
        }
    }

    /**
     * 商品开始入口
     */
    private BaseHandler startHandler = new BaseHandler() {
    };

    protected HeadHandler headHandler = new HeadHandler() {
    };

    /**
     * 库存不足时尝试整箱拆零
     */
    protected StockCheckHandler stockCheckHandler = new StockCheckHandler() {

        // Builds a new unpacker for each shortage and passes the product's own quantity as the
        // amount being added; onSkipped is not overridden, so those outcomes stop the chain.
        private boolean tryCaseUnpack(Product product) {
            CaseProductUnpacker unpacker = new CaseProductUnpacker(activity, new CaseProductUnpacker.UnpackCallback() {
                @Override
                public void onUnpackReady(Product p) {
                    // With no options or stockBelowZero at 0 the chain continues; otherwise it
                    // continues only if the cart context confirms enough stock.
                    if (RamStatic.userOption == null || RamStatic.userOption.getStockBelowZero() == 0) {
                        next.handle(p);
                    } else if (RamStatic.sdkClientContext.hasEnoughStock(p)) {
                        next.handle(p);
                    } else {
                        ManagerApp.getInstance().showResToast(R.string.stock_not_enough);
                    }
                }
            });

            return unpacker.tryUnpack(product, product.getQty());
        }

        // Every branch returns true, whether a toast was shown or an unpack was started.
        @Override
        public boolean onStockNotEnough(Product pro, ProductStockCheckResult temp) {
            // A batch-tracked item never tries unpacking.
            if (AppSettings.enableRefundCheck
                    && ProductCommonAttributeStore.getInstance().isEnableBatch(pro.getSdkProduct().getUid())) {
                ManagerApp.getInstance().showResToast(R.string.stock_not_enough);
                return true;
            }

            // When no unpack was started, the toast names the case products if the stock check
            // result lists any.
            if (!tryCaseUnpack(pro)) {
                if (temp.getCaseProducts().size() > 0) {
                    ManagerApp.getInstance().showTextToast(
                            ManagerApp.getInstance().getString(
                                    R.string.product_stock_not_enough, temp.getCaseProductNames()));
                } else {
                    ManagerApp.getInstance().showResToast(R.string.stock_not_enough);
                }
            }
            return true;
        }
    };

    /**
     * 商品序列号选择
     */
    private SerialSelectHandler serialSelectHandler = new SerialSelectHandler() {
        // Opens the serial-number picker and returns false; the chosen product resumes the chain
        // through onSerialSelected.
        @Override
        public boolean process(Product p) {
            PopProductSnSelectDialogFragment popProductSnSelectDialogFragment = PopProductSnSelectDialogFragment.Companion.newInstance(p);
            popProductSnSelectDialogFragment.setOnDataBackListener(product -> onSerialSelected(product));

            activity.addFragment(popProductSnSelectDialogFragment);
            return false;
        }

        private void onSerialSelected(Product product) {
            next.handle(product);
        }
    };

    /**
     * 商品批号选择
     */
    private BatchSelectHandler batchSelectHandler = new BatchSelectHandler() {
        // Opens the batch picker created with p, false and true, and returns false.
        @Override
        public boolean process(Product p) {
            PopProductBatchSelectFragment fragment = PopProductBatchSelectFragment.Companion.create(p, false, true);
            activity.addFragment(fragment);
            return false;
        }
    };

    /**
     * ************************************
     * * 确认是否使用外部商品
     * ************************************
     */
    private ConfirmHandler exProductConfirmHandler = new ConfirmHandler() {
        // All three dialog outcomes re-enter this handler's handle rather than next, with updated
        // flags. Confirm and cancel set exProductState to -1, while onResult sets it to 1 and
        // clears needExProductConfirm.
        @Override
        public boolean process(Product product) {
            BaseDialogFragment dialogFragment = WarningDialogFragment.withMessageRes(R.string.confirm_use_ex_product);
            dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirmed() {
                    RamStatic.sdkClientContext.sellingData.exProductState = -1;
                    exProductConfirmHandler.handle(product);
                }

                @Override
                public void onCancelled() {
                    //取消
                    RamStatic.sdkClientContext.sellingData.exProductState = -1;
                    exProductConfirmHandler.handle(product);
                }

                @Override
                public void onResult(Intent intent) {
                    //确认
                    RamStatic.sdkClientContext.sellingData.exProductState = 1;
                    RamStatic.sdkClientContext.sellingData.needExProductConfirm = false;
                    exProductConfirmHandler.handle(product);
                }
            });
            dialogFragment.showInActivity(activity);
            return false;
        }
    };


    private PassHandler passHandler = new PassHandler() {
    };

    /**
     * ************************************
     * * 商品金额销售
     * ************************************
     */
    private PriceHandler priceHandler = new PriceHandler() {
        // In the customer-ordering screen the price is forced to zero and the chain continues. On
        // the main screen's key-scale fragment the product is handed to that fragment. Otherwise a
        // price-entry fragment opens.
        @Override
        public boolean process(Product pro) {
            if (activity instanceof EvvoVelCustomerOrderingModeActivity) {
                pro.getSdkProduct().setSellPrice(BigDecimal.ZERO);
                next.handle(pro);
                return false;
            }

            // The scale fragment gets the product only if it is added, and the chain is not
            // advanced from here in either case.
            if (activity instanceof MainActivity && activity.currentFragment instanceof MainKeyScaleFragment) {
                MainKeyScaleFragment mainKeyScaleFragment = (MainKeyScaleFragment) activity.currentFragment;
                if (mainKeyScaleFragment.isAdded()) {
                    mainKeyScaleFragment.applyProductAsync(pro);
                }
                return false;
            }
            CurrentPriceFragment fragment = CurrentPriceFragment.newInstance(pro.getSdkProduct(), 0);
            activity.addFragment(fragment);
            return false;
        }
    };

    /**
     * ************************************
     * * 销售数量选择
     * ************************************
     */
    private QuantityHandler quantityHandler = new QuantityHandler() {
        // Overrides handle rather than process so that mode 1 goes straight to the next handler
        // without running this step.
        @Override
        public boolean handle(Product pro) {
            if (mode == 1) {
                next.handle(pro);
                return false;
            }
            super.handle(pro);
            return false;
        }

        // Opens the product detail with -1 and returns false.
        @Override
        public boolean process(Product p) {
            caseUnpacker.showProductDetail(p, -1);
            return false;
        }
    };

    /**
     * ************************************
     * * 库存处理
     * ************************************
     */
    private StockHandler stockHandler = new StockHandler() {
        // Mode 0 uses the base stock handling; any other mode opens the product detail instead.
        @Override
        public boolean process(Product p) {
            if (mode == 0) {
                super.process(p);
            } else {
                caseUnpacker.showProductDetail(p, -1);
            }
            return false;
        }
    };
}
