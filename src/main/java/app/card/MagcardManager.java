/*
 * Singleton that polls a magnetic card reader on a daemon thread and posts each track it reads as
 * a type-5 InputEvent on the event bus. The constructor builds a CardReaderImpl and drops it when
 * it reports no name, and then start() does nothing. start() opens the device on the worker thread
 * and reads track 1 every 60 ms while running stays true, waiting one more second after each
 * non-empty read. stop() clears running, closes and releases the reader, and clears the singleton,
 * so the next getInstance() builds a new one.
 */
package app.card;

import android.os.SystemClock;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

import app.scan.TagAccess;

import log.Logger2;

/**
 * 磁卡工具
 */
public class MagcardManager {
    private static MagcardManager instance;
    private Thread readerThread;
    /**
     * volatile so the worker thread sees stop() clear this flag without any locking.
     */
    private volatile boolean running;
    private TagAccess magReader;

    private MagcardManager() {
        if (magReader == null)
            magReader = new CardReaderImpl();

        // A reader with a null name counts as absent: magReader becomes null, so start() returns
        // at once and stop() skips the device calls.
        if (magReader.getName() == null)
            magReader = null;
    }

    public synchronized static MagcardManager getInstance() {
        if (instance == null)
            instance = new MagcardManager();
        Logger2.debug("MagcardManager = " + instance);

        return instance;
    }

    public void start() {
        if (magReader == null)
            return;

        // A local copy, because stop() nulls magReader while the thread may still be using the
        // reader.
        final TagAccess reader = magReader;
        running = true;
        readerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // running is set before the thread starts, so a stop() that comes first is
                // kept. The check after openDevice catches a stop during open.
                if (!running)
                    return;
                Logger2.debug("XXXXXX MagcardManager openDevice start");
                reader.openDevice();
                Logger2.debug("XXXXXX MagcardManager openDevice end");
                // The thread ends without reading if stop() ran during openDevice() or the device
                // failed to initialise.
                if (!running || !reader.isInited()) {
                    Logger2.debug("XXXXXX MagcardManager hasInited = false");
                    return;
                }


                Logger2.debug("XXXXXX MagcardManager readTrack start");
                while (running) {
                    byte[] data = reader.readTrack(1);
                    Logger2.debug("XXXXXX MagcardManager readTrack end");

                    if (data != null && data.length > 0) {
                        Logger2.debug("MagcardManager readTrack(1).len = " + data.length);
                        // The bytes are decoded with the platform default charset, and spaces are
                        // removed before posting, so a track reading "12 34" is posted as "1234".
                        String mData = new String(data);
                        Logger2.debug("MagcardManager data = " + mData);
                        mData = mData.replace(" ", "");

                        InputEvent inputEvent = new InputEvent();
                        inputEvent.setType(5);
                        inputEvent.setData(mData);
                        BusProvider.getInstance().post(inputEvent);
                        // Waits one more second after each posted card before the usual 60 ms poll
                        // pause.
                        SystemClock.sleep(1000l);
                    }

                    SystemClock.sleep(60l);
                }

                Logger2.debug("XXXXXX MagcardManager close");
                Logger2.debug("XXXXXX MagcardManager read stop");
            }
        });
        readerThread.setDaemon(true);
        readerThread.start();
    }

    public void stop() {
        Logger2.debug("XXXXXX MagcardManager stopRead");
        running = false;
        if (magReader != null) {
            magReader.closeDevice();
            magReader.release();
        }
        magReader = null;
        // With instance cleared, a later getInstance() builds a new manager and reader rather than
        // reusing this stopped one.
        instance = null;
    }
}
