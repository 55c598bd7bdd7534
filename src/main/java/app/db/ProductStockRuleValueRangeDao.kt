/*
 * Only defines the product stock position rule value range table; because createTable uses CREATE
 * TABLE IF NOT EXISTS, repeated calls leave an existing table as it is.
 */
package app.db

object ProductStockRuleValueRangeDao : BaseTable() {

	init {
		tableName = "productstockpositionrulevaluerange"
	}

	override fun createTable(): Boolean {
		database.execSQL(
			"CREATE TABLE IF NOT EXISTS $tableName (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"uid BIGINT(19) NOT NULL," +
				"ruleUserId INT(10) NOT NULL," +
				"ruleUid BIGINT(19) NOT NULL," +
				"value VARCHAR(32) NOT NULL," +
				"createDatetime DATETIME," +
				"sysUpdateDatetime DATETIME);"
		)
		return true
	}

}
