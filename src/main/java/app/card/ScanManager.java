/*
 * Singleton that polls a TagSource on a daemon thread and posts each read, with spaces removed, as
 * a type-1 InputEvent on the event bus. The source is an EmptyScanner, whose name is null, so the
 * constructor leaves scanner null and start() does nothing. A source that has a name and opens
 * would be reopened on the thread, polled every 60 ms, with a two-second wait after each posted
 * read. stop() only clears running and the singleton; the thread closes the source and nulls
 * scanner once its loop ends.
 */
package app.card;

import android.os.SystemClock;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.StringUtil2;

import app.scan.TagSource;

import log.Logger2;

public class ScanManager {
    private static ScanManager instance;

    private TagSource scanner;
    private Thread readerThread;
    private boolean running;

    private ScanManager() {
        scanner = new EmptyScanner();
        // A source with no name, or one that fails to open, leaves scanner null, which turns
        // start() into a no-op.
        if (scanner.getName() == null)
            scanner = null;
        else if (!scanner.open())
            scanner = null;
    }

    public synchronized static ScanManager getInstance() {
        if (instance == null)
            instance = new ScanManager();

        return instance;
    }

    public void start() {
        if (scanner != null) {
            running = true;
            readerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!scanner.open())
                        return;


                    while (running) {
                        if (scanner.hasData()) {
                            byte[] data = scanner.read();

                            // A null read is skipped; an empty array is still posted, as an empty
                            // string.
                            if (data != null) {
                                String mData = StringUtil2.bytesToString(data).replace(" ", "");
                                Logger2.debug("startRead data = " + mData);

                                InputEvent inputEvent = new InputEvent();
                                inputEvent.setType(1);
                                inputEvent.setData(mData);
                                BusProvider.getInstance().post(inputEvent);
                                SystemClock.sleep(2000l);
                            }
                        }

                        SystemClock.sleep(60l);
                    }

                    // Closing happens here, after the loop, so stop() has to clear running first
                    // for the source to be released.
                    scanner.close();
                    scanner = null;
                }
            });
            readerThread.setDaemon(true);
            readerThread.start();
        }
    }

    public void stop() {
        running = false;
        instance = null;
    }
}
