/*
 * Common contract for the BLE and classic socket links: set up, connect, write, read, close.
 * type() tells them apart, and ConnectionCallback reports connection progress.
 */
package com.example.io;

import android.content.Context;

public interface Transport {
    public interface ConnectionCallback {
        void onConnecting();

        void onConnectFinished(int connect_code);

        void onDisconnect();
    }

    int initialize(Context context, ConnectionCallback connection_callback);

    int connect(String device_name);

    int write(byte[] data);

    int read(byte[] buffer, int buffer_len, int timeout_ms);

    boolean isReady();

    int type();

    int close();
};
