package app.selling

import android.text.TextUtils
import cn.valririo.www.util.DateUtil
import config.AppSettings
import app.config.RamStatic
import log.Logger2
import app.log.AppLogger
import settings.AppSettings as AppPreferences
import java.text.DecimalFormat
import java.util.Random

/**
 * Generates order serial numbers (sNo) and sale mark numbers (markNo).
 *
 * Serial numbers are "timestamp + 4-digit sequence". Sequencing resets daily
 * because cashierWorkDate changes. Mark numbers cycle within a configured range.
 */
object OrderSerial {
    /**
     * Shared by serial numbers and display mark numbers; all writers except resetSequence are
     * synchronized.
     */
    private var sequence: Int = 1

    /**
     * Resets the sequence counter at the start of each new business day.
     * Returns true if the counter was reset.
     */
    @JvmStatic
    @Synchronized
    fun resetSequenceIfNewDay(): Boolean {
        // A null work date counts as a new day, so the first call after start always resets.
        if (RamStatic.cashierSerial == null || DateUtil.getTodayDate() != RamStatic.cashierSerial) {
            sequence = 1
            RamStatic.cashierSerial = DateUtil.getTodayDate()
            // posType holds the current mark number, so a new day also restarts marks at the
            // configured minimum.
            RamStatic.posType = AppPreferences.getMinMarkNo().toLong()
            return true
        }
        return false
    }

    /**
     * Returns the show mark number when [AppSettings.isEnableMemberSearch] is set,
     * otherwise the current mark number of today (or the minimum mark number).
     */
    @JvmStatic
    @Synchronized
    fun getMarkNo(): String {
        // With member search on, the mark shown comes from the sequence, not from posType.
        val markNo = if (AppSettings.isEnableMemberSearch) {
            getShowMarkNo()
        } else {
            val minMarkNo = AppPreferences.getMinMarkNo()
            "${if (RamStatic.cashierSerial != null && DateUtil.getTodayDate() == RamStatic.cashierSerial) {
                RamStatic.posType
            } else {
                minMarkNo.toLong()
            }}"
        }
        Logger2.debug("dev---->getMarkNo = $markNo")
        return markNo
    }

    /**
     * Generates a new order serial number and stores it in the RamStatic session.
     *
     * @param isForceComplete true when the order is force completed
     * @param orderSource order source (may identify wholesale orders)
     * @param webOrderNo web order number (used instead of serial number for wholesale)
     */
    @JvmStatic
    @Synchronized
    fun generateOrderNo(isForceComplete: Boolean, orderSource: String?, webOrderNo: String?): String {
        val f = DecimalFormat("0000")
        val now = DateUtil.getCompactMillis()
        val result: String
        if (isForceComplete) {
            // Forced completion: use 9999 as the suffix
            result = now + "9999"
        } else if (AppSettings.isQuick) {
            // Quick mode: random suffix
            sequence = Random().nextInt(9999)
            // nextInt(9999) gives 0..9998, so the random suffix never collides with the
            // forced-completion suffix 9999.
            result = now + f.format(sequence.toLong())
        } else {
            // Normal mode: reset counter if new day, then use sequential suffix
            resetSequenceIfNewDay()
            // The sequence is not advanced here; bumpSequence must be called afterwards, or the
            // next order repeats this suffix.
            result = now + f.format(sequence.toLong())
        }

        // Wholesale orders use web order number as the serial number
        val sn = if (orderSource?.contains("ZIYING_WHOLESALE") == true
            && !TextUtils.isEmpty(webOrderNo)) {
            // Wholesale orders with a non-empty web order number take it as the serial number in
            // place of the generated one.
            webOrderNo!!
        } else {
            result
        }

        //保存sn
        RamStatic.session.sn = sn
        return sn
    }

    /**
     * Returns the formatted mark number for display (padded to appropriate width).
     * Resets the sequence at the start of each new business day.
     */
    @JvmStatic
    @Synchronized
    fun getShowMarkNo(): String {
        resetSequenceIfNewDay()

        val displayNo: String
        val seq = sequence
        // With posType 4 the sequence is padded to two digits after storeId, e.g. storeId 12 and
        // sequence 5 give "1205"; from 100 on the width grows.
        if (AppSettings.posType == 4) {
            displayNo = DecimalFormat("00").format(seq.toLong())
            return "${AppSettings.storeId}$displayNo"
        } else {
            // Four-digit padding, e.g. sequence 37 gives "0037".
            displayNo = DecimalFormat("0000").format(seq.toLong())
            return displayNo
        }
    }

    /**
     * Advances the mark number to the next value, wrapping back to min when exceeding max.
     */
    @JvmStatic
    @Synchronized
    fun advanceMarkNo() {
        if (!AppSettings.isEnableMemberSearch) {
            // Past the maximum it wraps to the minimum, e.g. min 1, max 3: 1, 2, 3, 1.
            RamStatic.posType++
            if (RamStatic.posType > AppPreferences.getMaxMarkNo()) {
                RamStatic.posType = AppPreferences.getMinMarkNo().toLong()
            }
        }
    }

    /**
     * Clears the stored serial number.
     */
    @JvmStatic
    @Synchronized
    fun recoverSn(tag: String) {
        AppLogger.getInstance().logMessage("$tag recoverySn")
        RamStatic.session.sn = null
    }

    /**
     * Resets the sequence counter to 1 and records today as the work date.
     */
    @JvmStatic
    fun resetSequence() {
        // Not synchronized and does not reset posType, unlike resetSequenceIfNewDay.
        sequence = 1
        RamStatic.cashierSerial = DateUtil.getTodayDate()
    }

    /**
     * Increments the sequence counter unless it was just reset for a new day.
     */
    @JvmStatic
    @Synchronized
    fun bumpSequence() {
        val isNewDay = resetSequenceIfNewDay()

        if (!isNewDay) {
            // On a new day the reset value 1 is kept, so the first order of the day has suffix
            // 0001.
            sequence++
        }

        AppLogger.getInstance().logMessage("updateSn = $sequence")
    }

}
