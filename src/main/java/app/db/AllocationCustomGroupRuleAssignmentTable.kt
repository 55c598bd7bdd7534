/*
 * Holds the schema that assigns cashiers to custom group rules. The three-column UNIQUE constraint
 * stops the same cashier from being stored twice for one rule (ruleUserId, ruleUid), while one
 * rule can still have many cashiers.
 */
package app.db

object AllocationCustomGroupRuleAssignmentTable : BaseTable() {

    init {
        tableName = "allocationCustomGroupRuleAssignment"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                    "id INTEGER PRIMARY KEY," +
                    "ruleUserId INTEGER," +
                    "ruleUid INTEGER," +
                    "assignCashierUid INTEGER," +
                    "UNIQUE(ruleUserId,ruleUid,assignCashierUid));"
        )
        return true
    }
}
