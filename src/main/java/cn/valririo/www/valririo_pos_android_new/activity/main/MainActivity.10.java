package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkProductFlow;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableCommitActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivityKt;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkEstimateProductDto;
import cn.valririo.www.vo.SdkEstimateProductItem;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkSupplier;

import config.AppSettings;
import app.config.RamStatic;
import app.db.ProductDao;
import app.db.ProductUnitDao;
import app.db.SupplierDao;
import db.TicketDao;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import log.Logger2;
import order.OrderLoader;
import app.log.AppLogger;
import app.log.ClientDisplayPusher;
import app.log.TvMarkFun;
import printer3.InnerPrinter;
import settings.DevicePrefs;
import app.settings.HangReceiptManager;
import settings.SyncPrefs;
import usb.UsbDeviceChecker;

public class MainActivity extends BaseActivity {

    private OrderLoader cashHelper;
    private int currentPage = 0;
    private boolean checkingStock;
    private TicketDao dbHelper = TicketDao.getInstance();

    public void refreshProductsFromFlows(List<SdkProductCK> dbFlowList) {
        RamStatic.session.operateProducts.clear();
        Iterator<SdkProductCK> ckIterator = dbFlowList.iterator();
        while (ckIterator.hasNext()) {
            SdkProductCK ck = ckIterator.next();
            // 只有还存在的商品，才加入购物车
            List<SdkProduct> existsList = ProductDao.getInstance().queryList("uid=? AND enable = 1", new String[]{"" + ck.getSdkProduct().getUid()});
            // The product is gone or disabled, so the entry is also removed from the caller's list
            // and is not put in the cart.
            if (existsList.size() == 0) {
                ckIterator.remove();
                continue;
            }
            // The stock read from the database replaces the stored stock, so the cart shows the
            // current value and not the one saved with the entry.
            BigDecimal newStock = existsList.get(0).getStock();
            ck.getSdkProduct().setStock(newStock);

            Product p = new Product(ck.getSdkProduct(), ck.getUpdateStock());
            p.setProductUnitName(ck.getUpdateUnitName());
            p.setProductUnitUid(ck.getProductUnitUid());
            RamStatic.session.operateProducts.add(p);
        }
        // Only the sell and search fragments show a cart count; the other fragments are not
        // refreshed.
        if (currentFragment.getClass() == MainSellFragment.class) {
            MainSellFragment fragment = (MainSellFragment) currentFragment;
            fragment.refreshCartCount();
        }
        if (currentFragment.getClass() == MainSearchFragment.class) {
            MainSearchFragment fragment = (MainSearchFragment) currentFragment;
            fragment.refreshCartCount();
        }
    }

    public void goToHandover(SdkCashier cashier) {
        Logger2.log("go2Handover");
        // A cashier holding this auth goes straight to the handover screen; everyone else may
        // first have to upload pending tickets.
        if (cashier != null && cashier.hasAuth(1369619075620681065L)) {
            Intent goHandoverActivity = new Intent(MainActivity.this, HandoverActivity.class);
            startActivityForResult(goHandoverActivity, 12346);
        } else {
            if (SyncPrefs.isUploadBeforeHandover()) {
                // Sent states 1 and 6 and any reverse tickets count as not yet uploaded; when
                // handover needs an upload first, any of them sends the flow through uploadTicket
                // and not tryHandover.
                if (dbHelper.countTicketsBySentState(1) > 0
                        || dbHelper.countTicketsBySentState(6) > 0
                        || dbHelper.countReverseTickets() > 0) {
                    uploadTicket(cashier);
                } else {
                    tryHandover(cashier);
                }
            } else {
                tryHandover(cashier);
            }
        }
    }

    public boolean handleDeviceEvent(DeviceEvent event) {
        // USB 设备接入
        if (event.getDevice() == 0 && event.getType() == 10) {
            if (event.getDevice() == 0 && event.getType() == 10) {
                // With a built-in printer present no picker is shown and the event is reported as
                // not handled.
                if (InnerPrinter.getInstance() != null && InnerPrinter.getInstance().getPrinter() != null) {
                    // 有内置打印机就不弹窗打印机选择了
                    AppLogger.getInstance().write("有内置打印机就不弹窗打印机选择了");
                    return false;
                }
                Logger2.log("usbusb TYPE_ADD");
                // The picker is shown only while this activity is active and visible, yet the
                // attach event still returns true.
                if (isActive() && isShowing) {
                    Logger2.log("usbusb TYPE_ADD");
                    // 顯示最新添加的设備
                    Intent usbFindServiceIntent = event.getData();
                    if (usbFindServiceIntent != null) {
                        UsbDevice newDevice = usbFindServiceIntent.getParcelableExtra("myUsbDevice");
                        if (newDevice != null) {
                            BaseActivityKt.showUsbPrinterFinder(this, newDevice, new Function2<UsbDevice, SdkUsbInfo, Unit>() {
                                @Override
                                public Unit invoke(UsbDevice device, SdkUsbInfo info) {
                                    Logger2.log("usbusb added");
                                    List<SdkUsbInfo> usbInfoList = RamStatic.usbInfos;
                                    // The new USB info is recorded and the device checked only
                                    // when the picker hands back both the device and its info.
                                    if (usbInfoList != null && device != null && info != null) {
                                        usbInfoList.add(info);
                                        UsbDeviceChecker.check(device);
                                    }
                                    return null;
                                }
                            });
                        }
                    }
                }
                return true;
            }
        } else {
            List<DeviceEvent> eventList = RamStatic.deviceEvents;
            int index = eventList.indexOf(event);
            if (index > -1) {
                DeviceEvent existEvent = eventList.get(index);
                // 如果类型不同则更新状态
                if (event.getType() != existEvent.getType()) {
                    eventList.set(index, event);
                }
            } else {
                eventList.add(event);
            }
        }
        return false;
    }

    public void vallaDorWithMark() {
        if (RamStatic.session.sellingData.resultProducts.size() > 0) {
            // With tables selected, hanging goes through the table commit screen; without them,
            // cashiers lacking this auth hang at once and the rest must verify first.
            if (RamStatic.selectedTables.size() > 0) {
                Intent goToHangCommit = new Intent(this, HangTableCommitActivity.class);
                startActivityForResult(goToHangCommit, 12353);
            } else {
                if (!RamStatic.hasCashierAuth(1721804323489124745L)) {
                    hangCurrentOrder();
                    return;
                }
                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1721804323489124745L);
                authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onVerified(SdkCashier verifiedCashier) {
                        MainActivity.this.hangCurrentOrder();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                authDialogFragment.showInActivity(activity);
            }
        }
    }

    public void refreshPendingOrders(List<SdkProductFlow> dbFlowList) {
        RamStatic.session.operateProducts.clear();
        Iterator<SdkProductFlow> flowIterator = dbFlowList.iterator();
        while (flowIterator.hasNext()) {
            SdkProductFlow flow = flowIterator.next();
            List<SdkProduct> existsList = ProductDao.getInstance().queryList("uid=? AND enable = 1", new String[]{"" + flow.getProductUid()});
            if (existsList.size() == 0) {
                flowIterator.remove();
                continue;
            }

            SdkProduct sdkProduct = existsList.get(0);
            // A supplier uid of 0 means none; a supplier is attached only while it still exists
            // and is enabled.
            if (flow.getSupplierUid() != 0L) {
                List<SdkSupplier> supplierList = SupplierDao.getInstance().querySuppliers("uid=? AND enable=?", new String[]{"" + flow.getSupplierUid(), "1"});
                if (ListUtil.isNotEmpty(supplierList)) {
                    sdkProduct.setSdkSupplier(supplierList.get(0));
                }
            }
            sdkProduct.setBuyPrice(flow.getBuyPrice());
            Product product = new Product(sdkProduct, flow.getQty());
            // 流水商品的项次
            product.setFlowItemUid(flow.getFlowItemUid());
            // 这个单位在商品单位中还在，才使用流水的单位
            long flowProductUnitUid = flow.getProductUnitUid();
            // Without this the product keeps whatever unit the Product constructor gives it.
            if (ListUtil.isNotEmpty(ProductUnitDao.getInstance().queryUnits("uid=?", new String[]{"" + flowProductUnitUid}))) {
                product.setProductUnitName(flow.getProductUnitName());
                product.setProductUnitUid(flowProductUnitUid);
            }

            product.setFlowInHistories(flow.getInputHistories());
            RamStatic.session.operateProducts.add(product);
        }
        // The flow supplier comes from the first kept product, so every product in the flow is
        // assumed to share one supplier.
        if (ListUtil.isNotEmpty(RamStatic.session.operateProducts)) {
            RamStatic.flowSupplier = RamStatic.session.operateProducts.get(0).getSdkProduct().getSdkSupplier();
        }
        if (currentFragment.getClass() == MainSellFragment.class) {
            MainSellFragment fragment = (MainSellFragment) currentFragment;
            fragment.refreshFlowCart();
        }
    }

    public void handleHangReceipts() {
        List<HangReceipt> hangReceips = RamStatic.session.hangReceiptList;
        if (hangReceips == null || hangReceips.size() == 0) {
            return;
        }
        if (RamStatic.session.sellingData.loginMember != null) {
            // The customer already logged in before the merge is shown again in whichever of the
            // three main fragments is current.
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).setCustomerLoggedIn(RamStatic.session.sellingData.loginMember);
            } else if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).showCustomerBrief(RamStatic.session.sellingData.loginMember);
            } else if (currentFragment.getClass() == MainKeyScaleFragment.class) {
                ((MainKeyScaleFragment) currentFragment).setCustomerName(RamStatic.session.sellingData.loginMember);
            }
        }
        Logger2.log("XXXXXX handleHangReceipts");
        RamStatic.session.isHangReceiptLoaded = true;
        List<Product> selectedProducts = new ArrayList<>();
        List<SdkRestaurantTable> sdkRestaurantTables = new ArrayList<>();
        BigDecimal sellingTotalAmount = BigDecimal.ZERO;
        BigDecimal sellingTotalQuantity = BigDecimal.ZERO;
        int sellingCnt = 0;
        // Starts at 0, so a first receipt whose sameId is 0 adds nothing to sellingCnt.
        long lastSameId = 0;
        SdkCustomer sdkCustomer = null;
        boolean isDiffrentCustomer = false;
        String customerLogDateTime = null;
        RamStatic.session.sellingData.attachedList = new ArrayList<>(8);

        for (HangReceipt hangR : RamStatic.session.hangReceiptList) {
            // 重新计算掛單商品項目和數量
            List<Product> products = hangR.getProducts();
            for (Product product : products) {
                // 去除掛單的來源uid
                product.setHangItemUid(0);
                product.setHangReceiptUid(0);

                sellingTotalQuantity = sellingTotalQuantity.add(product.getQty());
                if (AppSettings.hangMergeSameProduct) {
                    // 合并相同的商品，累加
                    int position = -1;
                    for (int i = 0; i < selectedProducts.size(); i++) {
                        Product p = selectedProducts.get(i);
                        // The first entry that isHangMergeEquals the incoming product takes its
                        // quantity; the total quantity has already been counted above either way.
                        if (p.isHangMergeEquals(product)) {
                            position = i;
                            break;
                        }
                    }
                    if (position != -1) {
                        Product p = selectedProducts.get(position);
                        BigDecimal qty = p.getQty();
                        qty = qty.add(product.getQty());
                        p.setQty(qty);
                    } else {
                        // Each cart entry is a deep copy, so adding quantities on a merge never
                        // changes the Product held inside the hang receipt.
                        selectedProducts.add(product.deepCopy());
                    }
                } else {
                    // 不合并相同的，直接深复制商品
                    selectedProducts.add(product.deepCopy());
                }
            }

            // 收集所有桌台
            List<SdkRestaurantTable> tempTables = hangR.getSdkRestaurantTables();
            if (tempTables != null) {
                sdkRestaurantTables.addAll(tempTables);
            }

            // 判斷客戶是不是一樣，並取最晚的時間
            if (!isDiffrentCustomer && hangR.getSdkCustomer() != null) {
                if (sdkCustomer == null) {
                    sdkCustomer = hangR.getSdkCustomer();
                    if (customerLogDateTime == null) {
                        customerLogDateTime = hangR.getDatetime();
                    }
                } else {
                    // Once two receipts name different customers, the customer and its time are
                    // dropped for good and later receipts are no longer compared.
                    if (!sdkCustomer.equals(hangR.getSdkCustomer())) {
                        isDiffrentCustomer = true;
                        sdkCustomer = null;
                        customerLogDateTime = null;
                    } else {
                        // Receipt datetimes are compared as strings, so the latest one wins only
                        // while every value uses the same fixed-width format that
                        // DateUtil.parseSeconds reads later.
                        if (customerLogDateTime.compareTo(hangR.getDatetime()) < 0) {
                            customerLogDateTime = hangR.getDatetime();
                        }
                    }
                }
            }
            // 單據數量
            if (hangR.getSameId() != lastSameId) {
                sellingCnt += hangR.getCnt();
                lastSameId = hangR.getSameId();
            }
            // 所有掛單的總金額
            sellingTotalAmount = sellingTotalAmount.add(hangR.getAmount());

            // Applied inside the loop for each receipt in list order, after that receipt's
            // products, tables and amount have been counted.
            HangReceiptManager.applyReceipt(hangR);

            SdkGuider sdkGuider = hangR.getSdkGuider();
            // A later receipt's guider replaces an earlier one; a receipt without a guider keeps
            // the one already set.
            if (sdkGuider != null) {
                RamStatic.session.sellingData.sdkGuider = sdkGuider;
            }
        }

        // One receipt with one table shows that table's number, with several tables a
        // combined-table label, and with no table the receipt's own markNo. Two or more receipts
        // always show the combined label.
        if (RamStatic.session.hangReceiptList.size() == 1) {
            if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
                // 是抹台
                if (sdkRestaurantTables.size() == 1) {
                    RamStatic.session.sellingData.markNo = sdkRestaurantTables.get(0).getNumber();
                } else {
                    RamStatic.session.sellingData.markNo = getString(R.string.hang_table_combine);
                }
            } else {
                // 是掛帳，找單號
                RamStatic.session.sellingData.markNo = RamStatic.session.hangReceiptList.get(0).getMarkNO();
            }

        } else if (RamStatic.session.hangReceiptList.size() > 1) {
            // 掛單或抹帳合併
            RamStatic.session.sellingData.markNo = getString(R.string.hang_table_combine);
        }

        RamStatic.session.sellingData.totalQty = sellingTotalQuantity;
        RamStatic.session.sellingData.amount = sellingTotalAmount;
        RamStatic.session.sellingData.products.clear();
        RamStatic.session.sellingData.products.addAll(selectedProducts);
        RamStatic.session.sellingData.resultProducts.clear();
        RamStatic.session.sellingData.resultProducts.addAll(selectedProducts);

        // 下方加入掛單客戶
        if (sdkCustomer != null) {
            RamStatic.session.sellingData.loginMember = sdkCustomer;
        }
        RamStatic.session.sellingData.cnt = sellingCnt;
        RamStatic.session.sellingData.restaurantTables = sdkRestaurantTables;
        // The discount is taken only from the first receipt; the list cannot be empty here because
        // of the early return at the top.
        RamStatic.session.sellingData.discount = RamStatic.session.hangReceiptList.get(0).getDiscount();
        // 如果客戶是同一個才去查詢客戶資料，有變過就不用了
        if (sdkCustomer != null && customerLogDateTime != null) {
            long hangLogTime = DateUtil.parseSeconds(customerLogDateTime);
            long nowTime = System.currentTimeMillis() / 1000;
            // 6 小时前记录的客户，需要重新下载数据
            if (nowTime - hangLogTime > 6 * 60 * 60) {
                queryCustomer(sdkCustomer.getNumber());
            } else {
                ClientDisplayEvent displayEvent = new ClientDisplayEvent(1);
                CDCustomer cdCustomer = new CDCustomer();
                cdCustomer.setId(sdkCustomer.getUid());
                cdCustomer.setName(sdkCustomer.getName());
                cdCustomer.setMoney(sdkCustomer.getMoney());
                cdCustomer.setPoint(sdkCustomer.getPoint());
                cdCustomer.setNumber(sdkCustomer.getNumber());
                cdCustomer.setPhotoPath(sdkCustomer.getPhotoPath());
                if (sdkCustomer.getSdkCustomerCategory() != null) {
                    cdCustomer.setCustomerCategoryName(sdkCustomer.getSdkCustomerCategory().getName());
                }

                displayEvent.setCDCustomer(cdCustomer);
                BusProvider.getInstance().i(displayEvent);
                ClientDisplayPusher.push(displayEvent);
            }
        } else {
            ClientDisplayEvent displayEvent = new ClientDisplayEvent(1);
            displayEvent.setCDCustomer(null);
            BusProvider.getInstance().i(displayEvent);
            ClientDisplayPusher.push(displayEvent);
        }
        // With no single shared customer the hang state is reset right away; with one, it is left
        // as is.
        if (sdkCustomer == null) {
            showToastRes(R.string.handle_hang_order);
            RamStatic.session.resetHangState();
        }

    }

    public void submitEstimateProducts() {
        SdkEstimateProductDto dto = new SdkEstimateProductDto();
        dto.setUid(AmountUtils.generateLongId());
        dto.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        dto.setRemark("沽清");
        dto.setDateTime(DateUtil.getNowDate());
        //判断当前用户 是否能够进行沽清操作
        boolean isHasAuth = RamStatic.hasCashierAuth(1369619075620456481L);
        // Operate type 1 when the cashier has the estimate auth, otherwise 2.
        dto.setOperateType(isHasAuth ? 1 : 2);

        List<SdkEstimateProductItem> estimateProducts = new ArrayList<>(RamStatic.session.operateProducts.size());
        dto.setEstimateProducts(estimateProducts);
        for (Product p : RamStatic.session.operateProducts) {
            // Items flagged -993684 are left out of the estimate payload; resetProductsToStock
            // sets that flag on every operate product, so after a reset none of them is sent and
            // recoverCheckedProducts runs instead.
            if (p.getFlag().intValue() == -993684) {
                continue;
            }
            SdkEstimateProductItem item = new SdkEstimateProductItem();
            item.setProductUid(p.getSdkProduct().getUid());

            // Quantity in base units. The loop below moves the product to its base unit too, so
            // the stock sent and the unit uid stay consistent.
            BigDecimal sellStock = p.getBaseUnitQty();//乘上单位数
            //商品的单位列表
            List<SdkProductUnit> productUnits = p.getSdkProduct().getSdkProductUnits();
            for (SdkProductUnit productUnit : productUnits) {
                if (productUnit.isBase()) {
                    SyncProductUnit unit = productUnit.getSyncProductUnit();
                    p.setProductUnitName(unit.getName());
                    p.setProductUnitUid(unit.getUid());
                    break;
                }
            }
            // The cart quantity is overwritten with the base-unit amount, so it changes the
            // product in operateProducts itself and not a copy.
            p.setQty(sellStock);
            item.setTakingStock(sellStock);
            item.setTakingStockUnitUid(p.getProductUnitUid());
            estimateProducts.add(item);
        }

        if (ListUtil.isNotEmpty(estimateProducts)) {
            checkProductStock(dto);
        } else {
            recoverCheckedProducts();
        }
    }

    public void showRemarkPopup(BaseFragment fragment, String remark, PopupRemark.RemarkListener remarkListener, int tagMode) {
        PopupRemark popupRemark = PopupRemark.newInstance(remark);
        popupRemark.setTagMode(tagMode);
        popupRemark.setRemarkListener(remarkListener);
        showFragment(popupRemark);
    }

    public synchronized boolean handleKdsCode(String code) {
        if (!TextUtils.isEmpty(code) && DevicePrefs.isHuacaiKds()) {
            // Everything after the marker is passed on as the number to call; the method is
            // synchronized so that codes are handled one at a time.
            if (code.contains("kds//huacai/p")) {
                String number = code.replace("kds//huacai/p", "");
                TvMarkFun.getInstance().callNumber(number);
                return true;
            }
        }
        return false;
    }

    public void resetProductsToStock() {
        for (Product product : RamStatic.session.operateProducts) {
            BigDecimal stock = product.getSdkProduct().getStock();
            product.setQty(stock);
            product.setFlag(-993684);
        }
        recoverCheckedProducts();

    }
}
