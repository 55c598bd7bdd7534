package stocktaking.sync

import app.db.BaseTable
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate
import cn.valririo.www.util.CursorUtil
import cn.valririo.www.util.DateUtil
import com.tencent.wcdb.Cursor

/**
 * Keeps stock-taking templates in the table named in init, which createTable sets up and
 * getEnabledTemplates reads.
 */
object StockTakingTemplateDao : BaseTable() {

  init {
    tableName = "stockTakingTemplate"
  }

  override fun createTable(): Boolean {
    // IF NOT EXISTS lets this run on every start without failing once the table exists, and
    // UNIQUE(uid) stops two rows sharing a uid.
    db.execSQL(
      "CREATE TABLE IF NOT EXISTS "
          + tableName
          + " (`id` INTEGER NOT NULL,`userId` INT(10) NOT NULL,`uid` BIGINT(19) NOT NULL,`name` VARCHAR(50) NOT NULL,`enable` SMALLINT(4) NOT NULL,`productOrderBy` VARCHAR(50) NULL DEFAULT NULL,`createdDatetime` DATETIME NOT NULL,`sysUpdateDatetime` DATETIME NOT NULL,`calProfitOrLoss` SMALLINT(4) NULL DEFAULT 2,`execTimeType` SMALLINT(4) NOT NULL DEFAULT '0',`weekDayOptions` VARCHAR(512) NULL DEFAULT NULL,`hourMinuteBegin` DATETIME NULL DEFAULT NULL,`hourMinuteEnd` DATETIME NULL DEFAULT NULL,`isSubmitLimit` SMALLINT(4) NULL DEFAULT 0,`isNoFinishSfAllowTaking` TINYINT(1) NOT NULL DEFAULT '0',UNIQUE(uid));"
    )
    // With the table name set in init, this gives "stockTakingTemplateUidIdx".
    val idxName = tableName + "UidIdx"
    db.execSQL("CREATE INDEX IF NOT EXISTS $idxName ON $tableName (uid);")
    return true
  }

  fun getEnabledTemplates(): List<SyncStockTakingTemplate> {
    val templates = ArrayList<SyncStockTakingTemplate>()
    // Passing null columns returns every column in table order, which the positional reads in
    // readTemplate rely on.
    val cursor = db.query(tableName, null, "enable=1", null, null, null, null)
    // A null cursor yields an empty list; otherwise the cursor is closed after the rows are read.
    cursor?.run {
      if (moveToFirst()) {
        do {
          templates.add(readTemplate(this))
          moveToNext()
        } while (!isAfterLast())
      }
      close()
    }
    return templates
  }

  /**
   * Reads columns by position, so i must follow the column order of the CREATE statement, from id
   * at 0 to hourMinuteEnd at 13.
   */
  private fun readTemplate(cursor: Cursor): SyncStockTakingTemplate {
    var i = 0
    val template = SyncStockTakingTemplate()
    template.id = cursor.getLong(i++)
    template.userId = cursor.getInt(i++)
    template.uid = cursor.getLong(i++)
    template.name = cursor.getString(i++)
    template.enable = cursor.getShort(i++)
    template.productOrderBy = cursor.getString(i++)
    template.createdDatetime = DateUtil.parseDateTime(cursor.getString(i++))
    template.sysUpdateDatetime = DateUtil.parseDateTime(cursor.getString(i++))
    // a missing value falls back to the column default of 2
    template.calProfitOrLoss = if (cursor.isNull(i)) 2 else cursor.getInt(i)
    // Advanced on its own line because index i is read twice above.
    i++
    template.execTimeType = cursor.getInt(i++)
    template.weekDayOptions = cursor.getString(i++)
    template.hourMinuteBegin = DateUtil.getHourMinute(cursor.getString(i++))
    template.hourMinuteEnd = DateUtil.getHourMinute(cursor.getString(i++))
    // These two columns are read by name, not position, so they do not depend on i.
    template.isSubmitLimit = CursorUtil.getInteger(cursor, "isSubmitLimit")
    template.isNoFinishSfAllowTaking = CursorUtil.getInteger(cursor, "isNoFinishSfAllowTaking")
    return template
  }
}
