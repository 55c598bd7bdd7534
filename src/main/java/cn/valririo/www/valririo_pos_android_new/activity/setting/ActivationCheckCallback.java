/*
 * Handles an SN activation check. An activated SN shows loading, derives a type code from the SN
 * and queries VipService through a VipTypeCallback. A non-activated SN shows a warning dialog
 * instead.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import app.beldavo.AiImageManager;

import log.Logger2;

import app.jalsazo.VipService;

class ActivationCheckCallback implements AiImageManager.CheckSnCallback {


    final AI aiFragment;
    final String sn;

    ActivationCheckCallback(AI aiFragment, String sn) {
        this.aiFragment = aiFragment;
        this.sn = sn;
    }

    @Override
    public void onResult(boolean activated, String errorMessage) {
        if (activated) {
            // The loading shown here is later hidden by whichever runnable VipTypeCallback
            // dispatches.
            aiFragment.showLoading();
            // 该 SN 已购买识别点位，继续查询套餐
            String vipTypeNumber = AiImageManager.getRecognitionTypeCode(sn);
            Logger2.debug("dev---->vipTypeNumber = " + vipTypeNumber);
            VipService.checkVipTypeService(vipTypeNumber, new VipTypeCallback(this));
        } else {
            aiFragment.showWarningDialog("该终端暂未购买识别点位，请联系我们\n当前终端sn：" + errorMessage, true, null);
        }
    }
}
