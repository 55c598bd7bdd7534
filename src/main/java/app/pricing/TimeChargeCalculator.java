/*
 * Works out the charge for a time-billed product from an appointment's start and end times, or
 * from the current time when the appointment gives neither. The elapsed minutes are raised to the
 * product's minimum. The minutes beyond that minimum are then billed in blocks rounded up, and the
 * block count is added to the base value from getMiniQty.
 */
package app.pricing;

import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

public class TimeChargeCalculator {

    public static BigDecimal calcTimePrice(SdkProduct product, Appointment appointment) {

        // Returned unchanged when the product or its time attribute is missing.
        BigDecimal ret = BigDecimal.ONE;

        if (product != null) {
            SyncProductCommonAttribute timeAttribute = product.getTimeAttribute();
            if (timeAttribute != null) {
                String beginTime;
                String endTime;
                // The appointment's times are used unless both are empty. When both are empty,
                // begin and end are the same moment, which gives zero minutes that the minimum
                // then replaces.
                if (appointment != null && !(TextUtils.isEmpty(appointment.getBeginDateTime()) && TextUtils.isEmpty(appointment.getEndDateTime()))) {
                    beginTime = appointment.getBeginDateTime();
                    endTime = appointment.getEndDateTime();
                } else {
                    beginTime = DateUtil.getNowDateTime();
                    endTime = beginTime;
                }

                // 计算销售时间
                int minutes = DateUtil.getMinutesDiff(endTime, beginTime, true);
                if (minutes < timeAttribute.getAtLeastMinutes()) {
                    // 开始时间大于结束时间或是时间不足最小时间，时间改为最低时间
                    minutes = timeAttribute.getAtLeastMinutes();
                }

                // 计算销售金额
                BigDecimal minutesForSalePrice = new BigDecimal(timeAttribute.getMinutesForSalePrice());
                BigDecimal minutesForFree = new BigDecimal(timeAttribute.getMinutesForFree());
                BigDecimal firstTimePrice = product.getMiniQty();
                // Minutes above the minimum; this is zero whenever the minimum was applied.
                BigDecimal minsFee = new BigDecimal(minutes).subtract(new BigDecimal(timeAttribute.getAtLeastMinutes()));

                // Example: minimum 60, actual 95, free 10, block 30. minsFee is 35, and 35 minus
                // 10 is not negative, so count is 35/30 rounded up, which is 2. The result is
                // getMiniQty() plus 2. The whole excess is divided, not just the part beyond the
                // free minutes.
                BigDecimal count = BigDecimal.ZERO;
                // 产品销售时间大于等于免费时间才收费
                if (minsFee.subtract(minutesForFree).signum() >= 0) {
                    //向上取整
                    count = minsFee.divide(minutesForSalePrice, 0, BigDecimal.ROUND_UP);
                }

                ret = firstTimePrice.add(count);
            }
        }

        return ret;
    }
}
