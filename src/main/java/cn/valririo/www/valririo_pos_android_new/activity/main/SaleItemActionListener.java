/*
 * Handles the delete button on a list row, either in the sales cart or in the function-mode
 * product list. A tap is first debounced and refused while the cart is locked for online payment.
 * In mode 1, a cashier without the delete right is sent through an authorization dialog instead.
 * In selling mode, the group at the position is reduced by one unit or removed, and cart-wide
 * flags are reset once the cart is empty. Otherwise the entry is removed from the function list,
 * and the adapter, counters and empty-state button text for the current mode are refreshed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.AiDetectView;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductLogUtil;

import app.sale.adapter.CategoryListener;
import app.sale.adapter.ProductSource;

import beldavo.AiManager;

import app.db.AiStudyLogDao;

import cashier.CashierManager;

import app.selling.SellingManager;

import app.config.RamStatic;

import coupon.ScanningCodeCouponHelper;

import app.db.ProductFlowDao;

import log.Logger2;

import app.log.SdkLogger;

import app.settings.OperateLogger;

import java.math.BigDecimal;

class SaleItemActionListener implements CategoryListener {
    // when set, the next delete skips the authorization dialog
    boolean authPrompted;
  /**
   * Owning sell fragment whose adapters, views, log tag and child fragments are updated after each
   * deletion.
   */
  final MainSellFragment fragment;
  
  /**
   * The flag starts false, so the first mode-1 delete by a cashier without the right opens the
   * dialog.
   */
  SaleItemActionListener(MainSellFragment paramMainSellFragment) {
    authPrompted = false;
    fragment = paramMainSellFragment;
  }
  
  @Override
  public void onItemDel(int paramInt) {
    // Debounce keyed on "onItemDel" drops a second tap that arrives too quickly.
    if (ClickGuard.isFastClick("onItemDel"))
      return; 
    // Clearing the flag here stops an authorization granted earlier from carrying over to a later
    // delete after the lock ends.
    if (((MainActivity)fragment.requireActivity()).isOnlinePayingCartLocked("MainSellFragment.onItemDel")) {
      authPrompted = false;
      return;
    } 
    // The gate applies only in mode 1, only when the cashier lacks the right, and only if no
    // authorization is pending. The dialog callback gets this listener and the position, and
    // returning here leaves the cart untouched until that callback acts.
    if (RamStatic.sdkClientContext.mode == 1 && !RamStatic.hasCashierAuth(1533391464052506157L) && !authPrompted) {
      AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
      authDialogFragment.setAuthCallback(new SaleItemDelAuthCallback(this, paramInt));
      authDialogFragment.show(fragment);
      return;
    } 
    // Consuming the flag makes one authorization cover exactly one delete.
    if (authPrompted)
      authPrompted = false; 
    Logger2.info("saleItemActionListener position = " + paramInt);
    if (SellingManager.isSellingMode()) {
      // An out-of-range position removes nothing, but the hang and refresh checks below still run.
      if (paramInt < RamStatic.sdkClientContext.groupProducts.size()) {
        GroupProduct groupProduct = RamStatic.sdkClientContext.groupProducts.get(paramInt);
        Product product = groupProduct.getMainProduct();
        if (product != null) {
          // The AI study log can take over the deletion, with a callback that re-enters onItemDel
          // at an index it chooses; a true result means it did, so nothing more happens here.
          if (AiStudyLogDao.handleItemDel((BaseActivity)fragment.requireActivity(), paramInt, product, integer -> {
            onItemDel(integer.intValue());
            return null;
          }))
            return; 
          String str = product.getSdkProduct().getName();
          BigDecimal bigDecimal = product.getSdkProduct().getMiniQty();
          // A unit is removed only when the quantity exceeds both the minimum quantity and one,
          // and merge/split is allowed. For example, qty 3 with minimum 1 becomes 2, logged as a
          // partial removal of 1; qty 1, or qty 2 with minimum 2, deletes the whole group.
          if (product.getQty().compareTo(bigDecimal) > 0 && product.getQty().compareTo(BigDecimal.ONE) > 0 && product.getDisableMergeAndSplit() == 0) {
            // Reuses bigDecimal to keep the old quantity for the log line.
            bigDecimal = product.getQty();
            product.setQty(product.getQty().subtract(BigDecimal.ONE));
            SdkLogger.getInstance().debug(fragment.tag, "手动减少商品数量 MainSellFragment.onItemDel：", ProductLogUtil.describeProduct(product), ", position=", Integer.valueOf(paramInt), ", oldQty=", bigDecimal, ", newQty=", product.getQty(), ", source=saleListDelButton");
            // Writes the reduced product back into the group at the same position, so the row
            // stays in place.
            RamStatic.sdkClientContext.addProductToGroup(product, paramInt);
            fragment.checkoutAdapter.notifyDataSetChanged();
            OperateLogger.logRemoveCashierProduct(str, BigDecimal.ONE, false, product);
          } else {
            SdkLogger.getInstance().debug(fragment.tag, "手动删除商品 MainSellFragment.onItemDel：", ProductLogUtil.describeProduct(product), ", position=", Integer.valueOf(paramInt), ", source=saleListDelButton");
            RamStatic.sdkClientContext.deleteGroup(paramInt);
            OperateLogger.logRemoveCashierProduct(str, product.getQty(), true, product);
          } 
          // Drops any AI detection result tied to this product, whether it was reduced or removed.
          if (fragment.aiDetectView != null)
            fragment.aiDetectView.removeResultForProduct(product); 
        } else {
          SdkLogger.getInstance().debug(fragment.tag, "手动删除套餐/组合商品 MainSellFragment.onItemDel：position=", Integer.valueOf(paramInt), ", groupName=", groupProduct.getGroupName(), ", groupQty=", groupProduct.getGroupQty(), ", source=saleListDelButton");
          RamStatic.sdkClientContext.deleteGroup(paramInt, true);
          if (ScanningCodeCouponHelper.removeComboGroupCoupons((BaseActivity)fragment.requireActivity(), groupProduct))
            SdkLogger.getInstance().debug(fragment.tag, "券扫码下单删除套餐同步清理券信息 MainSellFragment.onItemDel：position=", Integer.valueOf(paramInt), ", groupName=", groupProduct.getGroupName(), ", groupQty=", groupProduct.getGroupQty(), ", source=saleListDelButton"); 
          OperateLogger.logRemoveCashierProduct(groupProduct.getGroupName(), groupProduct.getGroupQty(), true, null);
        } 
        // The AI camera is hidden when exactly one group remains at this point; a unit decrement
        // leaves the count unchanged.
        if (fragment.aiCameraFrame != null && AiManager.isAiEnabled() && RamStatic.sdkClientContext.groupProducts.size() == 1)
          fragment.setAiCameraVisible(false); 
      } 
      // Once the cart's products are empty, a held receipt no longer applies.
      if (RamStatic.sdkClientContext.isHangReceipt && ListUtil.isEmpty(RamStatic.sdkClientContext.sellingData.products))
        RamStatic.sdkClientContext.isHangReceipt = false; 
      // An emptied cart also ends refresh mode, dropping its data and resetting the sell screen.
      if (RamStatic.sdkClientContext.isRefreshing && ListUtil.isEmpty(RamStatic.sdkClientContext.sellingData.products)) {
        RamStatic.sdkClientContext.isRefreshing = false;
        RamStatic.sdkClientContext.refreshData = null;
        fragment.resetSellWithLog(fragment.tag + " onItemDel");
      } 
    } else {
      // Mode is read once and used both for the removal and for the empty-list handling below.
      int i = RamStatic.sdkClientContext.mode;
      if (ListUtil.isNotEmpty(RamStatic.sdkClientContext.funProducts) && paramInt < RamStatic.sdkClientContext.funProducts.size()) {
        Product product = RamStatic.sdkClientContext.funProducts.get(paramInt);
        SdkLogger.getInstance().debug(fragment.tag, "手动删除功能模式商品 MainSellFragment.onItemDel：", ProductLogUtil.describeProduct(product), ", position=", Integer.valueOf(paramInt), ", currentMode=", Integer.valueOf(i), ", source=funListDelButton");
        RamStatic.sdkClientContext.funProducts.remove(paramInt);
        if (i == 3) {
          // paramInt is reused for the product's cache index, which is -1 if the product is not
          // cached; the product grid is updated only when the sell fragment is showing.
          paramInt = RamStatic.productCache.indexOf(product);
          Logger2.info("setProductSelectEvent index = " + paramInt);
          if (paramInt > -1 && fragment.currentChild == fragment.sellFragment)
            fragment.sellFragment.updateProductAdapter(paramInt); 
          fragment.checkAdapter.notifyDataSetChanged();
          // The counter shows the counted total over checkStockTotal.
          paramInt = ProductSource.count(RamStatic.sdkClientContext.funProducts);
          fragment.amountTv.setText(paramInt + "/" + fragment.checkStockTotal);
          CashierManager.removeCheckProduct((MainActivity)fragment.requireActivity(), product);
        } else if (i == 8) {
          fragment.labelPrintAdapter.notifyDataSetChanged();
        } else {
          // Mode 9 also deletes the stored flow record for the product.
          if (i == 9)
            ProductFlowDao.getInstance().deleteByProduct(product); 
          fragment.flowAdapter.notifyDataSetChanged();
          // The subtotal shows the number of entries and their summed quantity.
          fragment.amountTv.setText(fragment.getString(R.string.subtotal_info, new Object[] { Integer.valueOf(RamStatic.sdkClientContext.funProducts.size()), AmountUtils.formatQuantity(RamStatic.sdkClientContext.sumFunQty()) }));
          fragment.refreshSubtotal();
        } 
      } 
      // When the list is empty, the button text is switched per mode; mode 3 picks its text by
      // zeroCheck, and modes other than those listed keep their text.
      if (RamStatic.sdkClientContext.funProducts.size() == 0)
        if (i == 3) {
          fragment.checkAdapter.notifyDataSetChanged();
          if (RamStatic.sdkClientContext.zeroCheck) {
            fragment.fun1Btn.setText(R.string.check_zero_car_empty);
          } else {
            fragment.fun1Btn.setText(R.string.check_car_empty);
          } 
        } else if (i == 7) {
          fragment.flowAdapter.notifyDataSetChanged();
          fragment.fun1Btn.setText(R.string.discard_car_empty);
        } else if (i == 8) {
          fragment.labelPrintAdapter.notifyDataSetChanged();
          fragment.fun1Btn.setText(R.string.label_car_empty);
        } else if (i == 5 || i == 4 || i == 9) {
          fragment.flowAdapter.notifyDataSetChanged();
          fragment.fun1Btn.setText(R.string.flow_car_empty);
        }  
    } 
  }
}
