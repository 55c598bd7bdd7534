/*
 * Talks to a weighing scale over a serial port. The constructor opens the named device at 9600
 * baud. tare and zero send ASCII text commands ending in CR LF. parseWeight reads one reply
 * through readResponse and copies fields into the caller's buffer. readResponse collects bytes
 * until a line feed, a full 22-byte buffer or a read that returns 0.
 */
package app.scale;

import cn.wintec.wtandroidjar.ComIO;

import java.io.IOException;
import java.util.Arrays;

public class ScaleController {
    private ComIO port;

    // 构造函数，传入串口设备名
    public ScaleController(String devName) {
        port = new ComIO(devName);
        port.open(9600);
    }

    // 尝试发送指定命令
    private boolean sendCommand(String command) {
        try {
            // An encoding failure, or an IOException from writing, makes the command return false
            // after the stack trace is printed.
            byte[] commandBytes = command.getBytes("ASCII");
            port.write(commandBytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String bytesToString(byte[] cmdData, int len) {
        char[] strData = new char[len];
        // Copies at most the shorter of len and the array, and any remaining chars stay '\0'.
        for (int i = 0; i < Math.min(len, cmdData.length); i++) {
            strData[i] = (char) cmdData[i];
        }
        return new String(strData);
    }

    public byte[] readResponse() {
        int bufferSize = 22;
        byte[] buffer = new byte[bufferSize];
        int bytesRead = 0;
        int offset = 0;
        byte[] firstByte = new byte[2];

        boolean terminated = false; // 标记是否因读满或遇到 0x0a 而结束
        // Reads one byte at a time. A read that returns 0 ends the loop without setting terminated
        // and is treated as a timeout.
        while ((bytesRead = port.read(firstByte, 0, 1, 100L)) != 0) {
            buffer[offset++] = firstByte[0]; // 将读取的数据存入 buffer

            // A line feed is kept in the buffer. Stopping at 22 bytes keeps offset inside the
            // buffer.
            if (offset >= bufferSize || firstByte[0] == 0x0A) {
                terminated = true;
                break;
            }
        }

        if (!terminated) {
            // 读取超时：首字节置为 'E'，其余清零
            buffer[0] = (byte) 0x45;

            Arrays.fill(buffer, 1, bufferSize, (byte) 0x00);
        }
        return buffer; // 返回读取到的数据
    }

    public int parseWeight(byte[] str) {
        byte[] pressedBuffer = readResponse();
        // A reply starting 0x57 is repacked: byte 4 goes to str[0], bytes 5 to 10 to str[1..6],
        // 0x50 to str[7], and bytes 12 to 17 to str[8..13], returning 0. str must hold at least 14
        // bytes.
        if (pressedBuffer[0] == 0x57) {
            byte unitChar = pressedBuffer[4];
            byte[] stabilizedWeight = new byte[7];
            byte[] liveWeight = new byte[7];
            System.arraycopy(pressedBuffer, 5, stabilizedWeight, 0, 6);
            System.arraycopy(pressedBuffer, 12, liveWeight, 0, 6);
            str[0] = unitChar;
            for (int i = 0; i < 6; i++) {
                str[i + 1] = stabilizedWeight[i];
            }
            str[7] = 0x50;
            for (int i = 0; i < 6; i++) {
                str[i + 8] = liveWeight[i];
            }
            return 0;
        } else if (pressedBuffer[0] == 0x52) {
            System.arraycopy(pressedBuffer, 0, str, 0, 12);
            return 1;
        } else if (pressedBuffer[0] == 0x45) {
            // A timeout reply also copies 12 bytes but still returns 2. Any other first byte
            // returns 2 and leaves str unchanged.
            System.arraycopy(pressedBuffer, 0, str, 0, 12);
        }
        return 2;
    }

    // 尝试去皮
    public boolean tare() {
        return sendCommand("TARE\r\n");
    }

    // 尝试清零/归零
    public boolean zero() {
        return sendCommand("ZERO\r\n");
    }

    public void close() {
        port.close();
    }
}
