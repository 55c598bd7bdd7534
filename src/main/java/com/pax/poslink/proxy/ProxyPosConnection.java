/*
 * Declares the POS-side connection contract and a shared receive routine that pulls one STX/ETX
 * framed message from a byte source. RecvHandler.doRecv reads one byte per call through a
 * RecvHandlerExecutor and drops everything before the first 0x02. It passes later bytes to
 * MsgAfterSTXHandler, which copies them and reports whether 0x03 and the byte after it have
 * arrived.
 */
package com.pax.poslink.proxy;

import java.util.Arrays;

public interface ProxyPosConnection {
	int open();
	void close();
	int exchange(String reqStr, StringBuffer rspStr);
	int writeData(String reqStr, int timeout);
	int recvData(StringBuffer inData, int timeout);

	class RecvHandler
	{
		/**
		 * Returns 0 once a whole frame is appended to inData, or the executor's negative code
		 * unchanged; zero-length reads are retried. Example: bytes 0x41, 0x02, 'A', 'B', 0x03,
		 * 0x55 append "AB", 0x03 and 0x55, and the 0x41 is discarded.
		 */
		public static int doRecv(StringBuffer inData, int timeout, RecvHandlerExecutor executor)
		{
			byte[] tmpData = new byte[1];
            boolean foundStx = false;
            boolean foundEtx = false;
            StringBuilder sb = new StringBuilder();
            while (true) {
                // for success case
                // will read stx, data, etx and lrc
                Arrays.fill(tmpData, (byte) 0);
                int lenRead = executor.onDoRecv(tmpData, tmpData.length, timeout);
                if (lenRead < 0) {
                    return lenRead;
                }

                int startOffset = 0;
                if (!foundStx) {
                    for (int i = 0; i < lenRead; i++) {
                        if (tmpData[i] == 0x02) {
                            foundStx = true;
                            startOffset = i + 1;
                            break;
                        }
                    }
                }

                // With the one-byte buffer, the byte holding 0x02 leaves startOffset at 1, equal
                // to lenRead, so STX itself is never copied to sb.
                if (!foundStx || startOffset >= lenRead) continue;

                // found stx, start handle msg
                if (foundEtx) {
                    // The byte after ETX is taken as the trailing check byte and completes the
                    // frame.
                    sb.append((char) tmpData[0]);
                    inData.append(sb);
                    return 0;
                }

                switch (MsgAfterSTXHandler.handleMsgAfterSTX(tmpData, startOffset, sb)) {
                    case MsgAfterSTXHandler.RECV_ALL:
                        {
                        inData.append(sb);
                        return 0;
                        }
                    case MsgAfterSTXHandler.ETX_BUT_NO_LRC:
                        {
                        foundEtx = true;
                        continue;
                        }
                    case MsgAfterSTXHandler.NO_ETX:
                        {
                        continue;
                        }
                }
            }
		}
	}

	interface RecvHandlerExecutor {
        int onDoRecv(byte[] buf, int length, int timeout);
    }

	class MsgAfterSTXHandler {
		public static final int NO_ETX = 1;
		public static final int ETX_BUT_NO_LRC = 2;
		public static final int RECV_ALL = 3;
		/**
		 * Copies bytes from startOffset into sb up to 0x03. It returns RECV_ALL when the following
		 * byte is also buffered, ETX_BUT_NO_LRC when 0x03 is last, and NO_ETX otherwise.
		 */
		public static int handleMsgAfterSTX(byte[] tmpData, int startOffset, StringBuilder sb)
		{
			for (int i = startOffset; i < tmpData.length; i++) {
				// stx found, move to etx and read lrc
				if (tmpData[i] == 0x03) {
					sb.append((char) tmpData[i]);
					if (i + 1 < tmpData.length) {
						sb.append((char) tmpData[i + 1]);
						return RECV_ALL;
					} else {
						return ETX_BUT_NO_LRC;
					}
				} else {
					sb.append((char) tmpData[i]);
				}
			}
			return NO_ETX;
		}
	}
}
