/*
 * Handles the result of a product-pick screen opened for one detection. On OK it adds the returned
 * product to the session; otherwise it removes that detection from the view's current result and
 * redraws the boxes. In both cases, if firstList is not empty, DelayedPickRefresh runs 200 ms
 * later to add the weighted products.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.app.Activity;
import android.content.Intent;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ai.AiDetectResult;

import java.util.List;

import app.config.RamStatic;

class PickResultListener implements BaseFragment.ResultListener {
  final AiDetectView outer;
  final AiDetectResult result;
  final List firstList;
  final List secondList;

  @Override
  public void onResult(int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      // With RESULT_OK, data is read without a null check; an absent "product" extra gives null,
      // and nothing is added.
      Product item = (Product) data.getSerializableExtra("product");
      if (item != null) {
        RamStatic.session.addProduct(item);
      }
    } else {
      // 未选择商品时移除该识别结果
      if (outer.currentResult != null) {
        // Only the detection this pick was opened for is removed; the boxes are redrawn even when
        // no current result exists.
        outer.currentResult.getAiDetectResults().remove(result);
      }
      outer.drawDetectBoxes();
    }

    if (ListUtil.isNotEmpty(firstList)) {
      // Posted on the detect view with a 200 ms delay.
      outer.postDelayed(new DelayedPickRefresh(this), 200);
    }
  }

  PickResultListener(AiDetectView outer, AiDetectResult result, List firstList, List secondList) {
    this.outer = outer;
    this.result = result;
    this.firstList = firstList;
    this.secondList = secondList;
  }
}
