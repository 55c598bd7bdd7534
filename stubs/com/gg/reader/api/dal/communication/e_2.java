// Stand-in for the GG UHF RFID reader SDK's connection callback, which the app reaches under its
// minified name com.gg.reader.api.dal.communication.e_2 (device SDK, not on a registry): a() is
// called when a reader connects, b() when connecting fails.
package com.gg.reader.api.dal.communication;

public interface e_2 {
    void a(a_2 client);

    void b(a_2 client);
}
