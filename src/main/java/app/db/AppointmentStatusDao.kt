/*
 * Keeps one status row per table booked by an appointment, in the AppointmentTableStatus table.
 * replaceTableStatuses rewrites an appointment's rows inside a transaction: it calls
 * deleteByAppointmentUid, then insertStatus once per booked table. markCompleted flags all of an
 * appointment's rows, and findUpcomingTables and queryStatuses read rows back into
 * AppointmentTableStatus objects. Every method goes through one lazily fetched database handle
 * held by the single instance, and createTable must have run before any other method touches the
 * table.
 */
package app.db

import android.content.ContentValues

import app.log.SdkLogger

import cn.valririo.www.mo.Appointment
import cn.valririo.www.vo.AppointmentTableStatus

import com.tencent.wcdb.database.SQLiteDatabase

import log.Logger2 as Logger

class AppointmentStatusDao private constructor() {

    companion object {

        private var sInstance: AppointmentStatusDao? = null

        /**
         * Synchronized, so concurrent first calls create one instance; the !! holds because
         * createInstanceIfNull returns the field it has just set.
         */
        @get:Synchronized
        val instance: AppointmentStatusDao
            get() = createInstanceIfNull()!!

        // Ensure instance exists; only called from the synchronized getter
        private fun createInstanceIfNull(): AppointmentStatusDao? {
            if (sInstance == null) {
                sInstance = AppointmentStatusDao()
            }
            return sInstance
        }
    }

    // Create table if it does not exist
    fun createTable() {
        // appointmentTime must be text that SQLite's strftime can parse, or findUpcomingTables
        // never matches the row; isCompleted stays 0 until markCompleted sets 1.
        getDatabase().execSQL("CREATE TABLE IF NOT EXISTS AppointmentTableStatus (id INTEGER PRIMARY KEY AUTOINCREMENT, tableUid INTEGER, " +
                "appointmentUid INTEGER, appointmentTime TEXT, isCompleted SMALLINT(1) DEFAULT 0," +
                "numberOfPeople SMALLINT DEFAULT 0" +
                ");")
    }

    /**
     * Fetched once on first use; the same handle serves every call, so the transaction in
     * replaceTableStatuses covers its inner delete and inserts.
     */
    private val databaseLazy: SQLiteDatabase by lazy { DatabaseHelper.getDatabase() }
    private fun getDatabase(): SQLiteDatabase {
        return databaseLazy
    }

    // Delete records matching specified appointment UID
    fun deleteByAppointmentUid(appointmentUid: Long): Boolean {
        // Returns true when at least one row was removed; replaceTableStatuses ignores the result.
        val where = "appointmentUid=?"
        val whereArgs = arrayOf(appointmentUid.toString())

        // Delete records matching specified appointment UID
        return getDatabase().delete("AppointmentTableStatus", where, whereArgs) > 0
    }

    // Set the isCompleted status of a record to 1. uid: appointment UID.
    fun markCompleted(uid: Long) {
        val cv = ContentValues()
        cv.put("isCompleted", 1)
        val where = "appointmentUid=?"
        val whereArgs = arrayOf(uid.toString())
        // Changes every row of the appointment, one per booked table; effectNum is 0 if it has
        // none.
        val effectNum = getDatabase().update("AppointmentTableStatus", cv, where, whereArgs)
        Logger.debug("dev, appointmentCompleted  update>>>", effectNum)
    }

    // Replace appointment table status records: Insert new records after deleting old ones by appointment UID.
    fun replaceTableStatuses(appointment: Appointment) {
        try {
            // Begin transaction
            getDatabase().beginTransaction()

            deleteByAppointmentUid(appointment.uid)

            for (appointmentTable in appointment.appointmentTables) {
                // One pending row per booked table, all sharing the appointment's start time and
                // party size.
                val ats = AppointmentTableStatus(
                    appointmentTable.restauranttableId,
                    appointment.uid,
                    appointment.beginDateTime,
                    0
                )
                ats.numberOfPeople = appointment.numberOfPeople
                val appointmentTableStatusUid = insertStatus(ats)
                // insertStatus gives -1 on failure; returning here skips setTransactionSuccessful,
                // so endTransaction in finally rolls back the delete and earlier inserts.
                if (appointmentTableStatusUid == -1L) {
                    SdkLogger.getInstance().debug("Insert AppointmentTable失败, uid=" + appointment.uid)
                    return
                }
            }

            // Transaction completed successfully
            getDatabase().setTransactionSuccessful()
        } catch (e: Exception) {
            // Not rethrown; the transaction is still rolled back because setTransactionSuccessful
            // was not reached.
            e.printStackTrace() // NOSONAR
            SdkLogger.getInstance().debug("deleteAndInsert AppointmentTable列表失败!", e.message)
        } finally {
            getDatabase().endTransaction()
        }
    }

    // in timeout minutes
    fun findUpcomingTables(timeout: Int): List<AppointmentTableStatus> {
        val appointmentTableStatusList = ArrayList<AppointmentTableStatus>()

        // Converts minutes to seconds: timeout 15 gives n = 900, so only appointments starting 1
        // to 899 seconds after local now qualify.
        val n = (timeout * 60).toLong()
        // The conditions on ats fail for tables without a status row, so only tables with a
        // pending appointment in the window are returned, soonest first.
        val sql = "SELECT DISTINCT t.uid, ats.appointmentUid, ats.appointmentTime, ats.numberOfPeople FROM restaurantTable t LEFT JOIN AppointmentTableStatus ats ON t.uid=ats.tableUid " +
                "WHERE ats.isCompleted=0 AND (strftime('%s', ats.appointmentTime) - strftime('%s', datetime('now', 'localtime'))) < " + n + " " +
                "AND (strftime('%s', ats.appointmentTime) - strftime('%s', datetime('now', 'localtime'))) > 0 " +
                "ORDER BY (strftime('%s', ats.appointmentTime) - strftime('%s', datetime('now', 'localtime'))) ASC"

        val c = getDatabase().rawQuery(sql, null)
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast) {
                    val uid = c.getLong(0)
                    val appointmentUid = c.getLong(1)
                    val appointmentTime = c.getString(2)
                    val numberOfPeople = c.getInt(3)

                    Logger.debug("HostClient", " 预约提醒的桌台Uid: ", uid)

                    val ats = AppointmentTableStatus(
                        uid,
                        appointmentUid,
                        appointmentTime,
                        0
                    )
                    ats.numberOfPeople = numberOfPeople
                    appointmentTableStatusList.add(ats)
                    c.moveToNext()
                }
            }
            c.close()
        }
        return appointmentTableStatusList
    }

    // Insert single appointment table status record. param: AppointmentTableStatus.
    fun insertStatus(appointmentTableStatus: AppointmentTableStatus): Long {
        val cv = ContentValues()
        // Columns must match createTable; id is left out so SQLite assigns it, and the new row id
        // is returned.
        cv.put("tableUid", appointmentTableStatus.tableUid)
        cv.put("appointmentUid", appointmentTableStatus.appointmentUid)
        cv.put("appointmentTime", appointmentTableStatus.appointmentTime)
        cv.put("isCompleted", appointmentTableStatus.isCompleted)
        cv.put("numberOfPeople", appointmentTableStatus.numberOfPeople)
        return getDatabase().insert("AppointmentTableStatus", null, cv)
    }

    // Query appointment table status records. Returns empty list if no records found.
    fun queryStatuses(
        searchKeywords: String?,
        values: Array<String>?
    ): List<AppointmentTableStatus>? {
        val ats = ArrayList<AppointmentTableStatus>()
        // searchKeywords is a WHERE clause with ? placeholders bound from values; null selects all
        // rows.
        val c = getDatabase().query("AppointmentTableStatus", null, searchKeywords, values, null, null, null)
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast) {


                    // Indices follow the column order in createTable; id at index 0 is not read.
                    val tableUid = c.getLong(1)
                    val appointmentUid = c.getLong(2)
                    val appointmentTime = c.getString(3)
                    val isCompleted = c.getInt(4)
                    val numberOfPeople = c.getInt(5)

                    val status = AppointmentTableStatus(
                        tableUid,
                        appointmentUid,
                        appointmentTime,
                        isCompleted
                    )
                    status.numberOfPeople = numberOfPeople
                    ats.add(status)

                    c.moveToNext()
                }
            }
            c.close()
        }

        return ats
    }
}
