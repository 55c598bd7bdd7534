// Stand-in for the device vendor's magnetic card reader (app.card.CardReaderImpl, part of a POS
// device SDK that is not on a registry): no reader is present, so it has no name (MagcardManager
// then drops it), never opens and reads nothing.
package app.card;

import app.scan.TagAccess;

public class CardReaderImpl implements TagAccess {

    @Override
    public void openDevice() {
    }

    @Override
    public boolean isInited() {
        return false;
    }

    @Override
    public void closeDevice() {
    }

    @Override
    public void release() {
    }

    @Override
    public byte[] readTrack(int track) {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }
}
