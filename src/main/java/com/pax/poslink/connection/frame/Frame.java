/*
 * Holds a frame's header and body bytes; the arrays are stored and returned without copying.
 */
package com.pax.poslink.connection.frame;

public class Frame {

    private byte[] header;
    private byte[] body;

    public Frame(byte[] header, byte ctlChar, byte type, byte[] body) {
        this.header = header;
        this.body = body;

    }

    public byte[] getBody() {
        return body;
    }

    public byte[] getHeader() {
        return header;
    }
}
