/*
 * A TagSource that stands for no device: it has a null name, open() fails, it never has data, and
 * read() returns an empty array.
 */
package app.card;

import app.scan.TagSource;

public class EmptyScanner implements TagSource {
    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean open() {
        return false;
    }

    @Override
    public void close() {

    }

    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    public byte[] read() {
        return new byte[0];
    }
}
