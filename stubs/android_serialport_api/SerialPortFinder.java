// Stand-in for android-serialport-api's android_serialport_api.SerialPortFinder: lists the serial
// device nodes of the drivers named in /proc/tty/drivers (empty where there is none).
package android_serialport_api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SerialPortFinder {

    /**
     * This stub reads /proc/tty/drivers again on every call, unlike the library's
     * SerialPortFinder, which reads the driver list once and keeps it.
     */
    private List<String> driverRoots() {
        List<String> roots = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split(" +");
                if (fields.length >= 5 && "serial".equals(fields[fields.length - 1])) {
                    roots.add(fields[fields.length - 4]);
                }
            }
        } catch (IOException e) {
            // no tty driver list on this system
        }
        return roots;
    }

    public List<String> getAllDevicesPathList() {
        List<String> paths = new ArrayList<>();
        File[] files = new File("/dev").listFiles();
        if (files == null) {
            return paths;
        }
        for (String root : driverRoots()) {
            for (File file : files) {
                if (file.getAbsolutePath().startsWith(root)) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    public String[] getAllDevicesPath() {
        return getAllDevicesPathList().toArray(new String[0]);
    }
}
