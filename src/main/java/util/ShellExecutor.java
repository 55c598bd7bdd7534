package util;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Runs a shell script through a root shell (the script is written to the shell's standard input,
 * so it ends with "exit"), and joins byte arrays for the printer channels.
 */
public class ShellExecutor {
    public static void execute(String script) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            OutputStream os = process.getOutputStream();
            os.write(script.getBytes());
            os.flush();
            os.close();
            process.waitFor();
        } catch (Exception e) {
            Log.e("ShellExecutor", "execute failed: " + e);
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        } finally {
            if (process != null) {
                try { process.getOutputStream().close(); } catch (IOException ignored) { }
                try { process.getInputStream().close(); } catch (IOException ignored) { }
                try { process.getErrorStream().close(); } catch (IOException ignored) { }
                process.destroy();
            }
        }
    }

    /** first followed by second; a null first gives a copy of second. */
    public static byte[] concat(byte[] first, byte[] second) {
        if (first == null) {
            return second.clone();
        }
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }
}
