/*
 * Holds synced print templates in a local table and reads them back as SyncClientPrintTemplate
 * objects. createTable declares thirteen columns with uid as the primary key. queryTemplates
 * applies a caller-supplied WHERE clause and copies every column by position into a new template.
 * Because of that, the column order in the DDL and the getter indexes must stay in step.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate

import com.tencent.wcdb.Cursor

object PrintTemplateTable : BaseTable() {


    init {
        tableName = "clientPrintTemplate"
    }

    override fun createTable(): Boolean {
        // trimMargin looks for the default '|' prefix, and no line here has one. The text is kept
        // as written apart from the trailing blank line. Each SQL '--' comment ends at its
        // newline, so the columns after it still parse.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
            `uid` INTEGER PRIMARY KEY,
            `userId` INTEGER ,
            `templateType` SMALLINT(4) NOT NULL, -- 票据类型：0=收银小票，1=配送小票，2=厨打小票，3=接单小票，4=预结单，5=压桌单,6=发票小票，7=交接班小票，8=外卖退单小票
            `templateSize` SMALLINT(4) NOT NULL, -- 规格：0=58mm，1=80mm，2=110mm
            `name` VARCHAR(255) NOT NULL, -- 模板名称
            `metaData` TEXT NOT NULL, -- 前端保存后模板内容
            `jsonData` TEXT NOT NULL, -- 给客户端的模板内容，由metaData转换而来
            `isSystemDefault` SMALLINT(6) NOT NULL, -- 0=自定义模板，1=系统模板
            `systemTemplateFlag` VARCHAR(64) DEFAULT NULL, -- 为1时有值，标记使用哪个系统模板
            `thumbnailUrl` VARCHAR(255) NOT NULL, -- 缩略图路径
            `enable` SMALLINT(4) NOT NULL, -- -1=删除，0=未启用，1=启用
            `createDatetime` DATETIME NOT NULL,
            `sysUpdateDatetime` DATETIME NOT NULL,
            UNIQUE(`uid`));
            """.trimMargin()
        db.execSQL(sql)
        return true
    }

    fun queryTemplates(searchKeywords: String?, values: Array<out String>?): List<SyncClientPrintTemplate> {
        val cursor: Cursor? = db.query(tableName, null, searchKeywords, values, null, null, null)

        val templates = ArrayList<SyncClientPrintTemplate>()
        if (cursor != null) {
            // moveToFirst is false when nothing matches, so an empty list is returned.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {

                    val template = SyncClientPrintTemplate()
                    // Index 0 is uid because a null projection returns columns in declaration
                    // order, and index 12 is sysUpdateDatetime.
                    template.uid = cursor.getLong(0)
                    template.userId = cursor.getLong(1)
                    // The small code columns (templateType, templateSize, isSystemDefault, enable)
                    // are read as Short.
                    template.templateType = cursor.getShort(2)
                    template.templateSize = cursor.getShort(3)
                    template.name = cursor.getString(4)
                    template.metaData = cursor.getString(5)
                    template.jsonData = cursor.getString(6)
                    template.isSystemDefault = cursor.getShort(7)
                    template.systemTemplateFlag = cursor.getString(8)
                    template.thumbnailUrl = cursor.getString(9)
                    template.enable = cursor.getShort(10)
                    // Both timestamps are passed through as raw strings with no parsing.
                    template.createDatetime = cursor.getString(11)
                    template.sysUpdateDatetime = cursor.getString(12)

                    templates.add(template)

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return templates
    }
}
