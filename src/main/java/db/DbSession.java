package db;

import app.db.DatabaseHelper;
import log.Logger2;

/**
 * The database session of the app process: start() makes sure the database DatabaseHelper opens
 * is open, reopening it when it was closed in the meantime.
 */
public class DbSession {
    public synchronized void start() {
        if (DatabaseHelper.getDatabase() == null || !DatabaseHelper.getDatabase().isOpen()) {
            DatabaseHelper.open(1);
        }
        Logger2.info("DbSession started");
    }
}
