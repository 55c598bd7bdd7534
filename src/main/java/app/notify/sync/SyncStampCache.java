package app.notify.sync;

import cn.valririo.network.entity.NotifyStamp;
import cn.valririo.www.vo.notification.NotifyFlag;

import java.util.ArrayList;
import java.util.List;

import app.db.NotifyFlagDao;

public class SyncStampCache {
    /**
     * These are the message types whose last id and time are sent as local stamps in every sync
     * request.
     */
    private static final int[] notifyTypes = {
            3000, 2000, 12, 13, 14, 16, 140, 160,
            1000, 4000, 4100, 95276, 199, 10001, 150
    };

    private static volatile List<NotifyStamp> stampCache = null;

    public static void clearCache() {
        synchronized (notifyTypes) {
            stampCache = null;
        }
    }

    private static List<NotifyStamp> toStamps(List<NotifyFlag> flags) {
        List<NotifyStamp> stamps = new ArrayList<>();


        for (NotifyFlag flag : flags) {
            NotifyStamp stamp = new NotifyStamp();
            stamp.MessageType = flag.getMessageType();
            stamp.LastId = flag.getLastId();
            stamp.LastTime = flag.getLastTime();

            stamps.add(stamp);
        }

        return stamps;
    }

    /**
     * The cache is lazily loaded from the database with double-checked locking on notifyTypes.
     * clearCache forces a reload on the next call.
     */
    public static List<NotifyStamp> getStamps() {
        if (stampCache == null) {
            synchronized (notifyTypes) {
                if (stampCache == null) {
                    List<NotifyFlag> flags = NotifyFlagDao.getInstance().queryByTypes(notifyTypes);
                    stampCache = toStamps(flags);
                }
            }
        }

        return stampCache;
    }

    /**
     * Only stamps whose MessageType already exists in the cache are updated, and new types are
     * ignored. getStamps must have run first, because the cache is read without a null check. The
     * whole cache is then written back to the database.
     */
    public static void updateStamps(List<NotifyStamp> stamps) {
        synchronized (notifyTypes) {
            for (NotifyStamp cacheStamp : stampCache) {
                for (NotifyStamp newStamp : stamps) {
                    if (newStamp.MessageType == cacheStamp.MessageType) {
                        cacheStamp.LastId = newStamp.LastId;
                        cacheStamp.LastTime = newStamp.LastTime;
                        break;
                    }
                }
            }

            List<NotifyFlag> flags = toFlags(stampCache);
            NotifyFlagDao.getInstance().saveAll(flags);
        }
    }

    private static List<NotifyFlag> toFlags(List<NotifyStamp> stamps) {
        List<NotifyFlag> flags = new ArrayList<>();

        for (NotifyStamp stamp : stamps) {
            NotifyFlag flag = new NotifyFlag();
            flag.setMessageType(stamp.MessageType);
            flag.setLastId(stamp.LastId);
            flag.setLastTime(stamp.LastTime);
            flags.add(flag);
        }

        return flags;
    }
}
