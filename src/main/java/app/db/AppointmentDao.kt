/*
 * Reads and writes the AppointmentTableStatus table, which has one row for each restaurant table
 * assigned to an appointment. replaceTables rewrites all rows of one appointment inside a single
 * transaction, using deleteByAppointment and then insertStatus. markCompleted flags those rows as
 * done, and getUpcomingReminders lists the tables whose open appointment starts soon. All calls
 * share one lazily opened database through the getInstance singleton, and the table has to exist
 * first, which createTable ensures.
 */
package app.db

import android.content.ContentValues
import app.log.AppLogger
import cn.valririo.www.mo.Appointment
import cn.valririo.www.vo.AppointmentTableStatus
import log.Logger2

class AppointmentDao private constructor() {
    /**
     * Opened on first use rather than when the singleton is built.
     */
    private val database by lazy {
        DatabaseHelper.getDatabase()
    }

    /**
     * The timeout is in minutes and is compared as seconds against the gap between appointmentTime
     * and local now. For example, timeout 15 gives 900, so an appointment 10 minutes ahead (gap
     * 600) is returned. An appointment that has already passed, or starts exactly now (gap 0 or
     * less), is not returned.
     */
    fun getUpcomingReminders(timeout: Int): MutableList<AppointmentTableStatus> {
        val sql =
            "SELECT DISTINCT t.uid, ats.appointmentTime, " +
                    "ats.numberOfPeople " +
                    "FROM restaurantTable t LEFT JOIN AppointmentTableStatus ats ON t.uid=ats.tableUid " +
                    "WHERE ats.isCompleted=0 AND " +
                    "(strftime('%s', ats.appointmentTime)" +
                    " - strftime('%s', datetime('now', 'localtime'))) < ${timeout * 60} AND " +
                    "(strftime('%s', ats.appointmentTime)" +
                    " - strftime('%s', datetime('now', 'localtime'))) > 0"
        val cursor = database.rawQuery(sql, null)
        val lists: MutableList<AppointmentTableStatus> = ArrayList<AppointmentTableStatus>()
        // With no matching rows the list comes back empty rather than null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Column indexes follow the SELECT order: table uid, time, head count.
                    val tableUid = cursor.getLong(0)
                    val appointmentTime = cursor.getString(1)
                    val numberOfPeople = cursor.getInt(2)
                    Logger2.debug("HostClient", " 预约提醒的桌台Uid: ", tableUid)
                    // Only the table uid, time and head count come from the row; appointmentUid
                    // and isCompleted are set to 0.
                    val status = AppointmentTableStatus(tableUid, 0, appointmentTime, 0)
                    status.setNumberOfPeople(numberOfPeople)
                    lists.add(status)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return lists
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert; replaceTables relies on that
     * -1.
     */
    fun insertStatus(appointmentTableStatus: AppointmentTableStatus): Long {
        val values = ContentValues()
        values.put("tableUid", appointmentTableStatus.getTableUid())
        values.put("appointmentUid", appointmentTableStatus.getAppointmentUid())
        values.put("appointmentTime", appointmentTableStatus.getAppointmentTime())
        values.put("isCompleted", appointmentTableStatus.getIsCompleted())
        values.put("numberOfPeople", appointmentTableStatus.getNumberOfPeople())
        return database.insert("AppointmentTableStatus", null, values)
    }

    /**
     * 标记完成状态
     */
    fun markCompleted(appointmentUid: Long) {
        // Flags every row of the appointment, so all of its tables drop out of
        // getUpcomingReminders; when nothing matches, the count is 0.
        val values = ContentValues()
        values.put("isCompleted", 1)
        val updateNum = database.update(
            "AppointmentTableStatus", values, "appointmentUid=?",
            arrayOf(appointmentUid.toString())
        )
        Logger2.debug("chlll, appointmentCompleted  update>>>", updateNum)
    }

    /**
     * 事务方式保存预约对应的桌台信息
     */
    fun replaceTables(appointment: Appointment) {
        try {
            database.beginTransaction()
            // Deleting before inserting keeps an appointment from collecting duplicate rows when
            // it is saved again.
            deleteByAppointment(appointment.getUid())
            val appointmentTables = appointment.getAppointmentTables()
            for (appointmentTable in appointmentTables) {
                val status = AppointmentTableStatus(
                    appointmentTable.getRestauranttableId(),
                    appointment.getUid(), appointment.getBeginDateTime(), 0
                )
                status.setNumberOfPeople(appointment.getNumberOfPeople())
                // Returning here skips setTransactionSuccessful, so the finally block rolls back
                // the earlier delete as well, leaving the old rows intact.
                if (insertStatus(status) == -1L) {
                    AppLogger.getInstance().logMessage("Insert AppointmentTable失败, uid=" + appointment.getUid())
                    return
                }
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.getInstance().logMessage("deleteAndInsert AppointmentTable列表失败!", e.message)
        } finally {
            // Commits only if setTransactionSuccessful ran; otherwise it undoes everything since
            // beginTransaction.
            database.endTransaction()
        }
    }

    /**
     * IF NOT EXISTS means repeated calls leave an existing table and its data untouched.
     */
    fun createTable() {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS AppointmentTableStatus (id INTEGER PRIMARY KEY AUTOINCREMENT, tableUid INTEGER, appointmentUid INTEGER, appointmentTime TEXT, isCompleted SMALLINT(1) DEFAULT 0,numberOfPeople SMALLINT DEFAULT 0);"
        )
    }

    /**
     * True only when at least one row was removed.
     */
    fun deleteByAppointment(appointmentUid: Long): Boolean {
        return database.delete(
            "AppointmentTableStatus",
            "appointmentUid=?",
            arrayOf(appointmentUid.toString())
        ) > 0
    }

    companion object {
        private var instance: AppointmentDao? = null

        /**
         * Synchronized so that concurrent first calls still create a single instance.
         */
        @Synchronized
        fun getInstance(): AppointmentDao {
            if (instance == null) {
                instance = AppointmentDao()
            }
            return instance!!
        }
    }
}
