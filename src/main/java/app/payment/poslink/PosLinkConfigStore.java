/*
 * Keeps the terminal connection settings in a Java properties file. load copies eight keys into a
 * new CommSetting, and save writes the same keys back, so a value saved is the value later loaded.
 * Text keys that are absent load as empty strings, and EnableProxy loads as false. save needs
 * every getter to return non-null, because Properties.setProperty throws on a null value.
 */
package app.payment.poslink;

import com.pax.poslink.CommSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes the terminal connection settings file (key=value lines). A missing or
 * unreadable file reads as empty settings.
 */
public class PosLinkConfigStore {

    public static CommSetting load(String path) {
        Properties p = new Properties();
        File file = new File(path);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                // A read that fails partway may already have stored some keys, so clearing makes
                // every field fall back to its default rather than a mix.
                p.clear();
            }
        }
        CommSetting setting = new CommSetting();
        setting.setType(p.getProperty("Type", ""));
        setting.setTimeOut(p.getProperty("TimeOut", ""));
        setting.setSerialPort(p.getProperty("SerialPort", ""));
        setting.setBaudRate(p.getProperty("BaudRate", ""));
        setting.setDestIP(p.getProperty("DestIP", ""));
        setting.setDestPort(p.getProperty("DestPort", ""));
        setting.setMacAddr(p.getProperty("MacAddr", ""));
        // parseBoolean is true only for "true" in any case; other text, including an empty value,
        // gives false.
        setting.setEnableProxy(Boolean.parseBoolean(p.getProperty("EnableProxy", "false")));
        return setting;
    }

    public static boolean save(String path, CommSetting setting) {
        Properties p = new Properties();
        p.setProperty("Type", setting.getType());
        p.setProperty("TimeOut", setting.getTimeOut());
        p.setProperty("SerialPort", setting.getSerialPort());
        p.setProperty("BaudRate", setting.getBaudRate());
        p.setProperty("DestIP", setting.getDestIP());
        p.setProperty("DestPort", setting.getDestPort());
        p.setProperty("MacAddr", setting.getMacAddr());
        p.setProperty("EnableProxy", String.valueOf(setting.isEnableProxy()));
        // Opening creates the file or truncates it; a failure to open or write returns false
        // instead of throwing.
        try (OutputStream out = new FileOutputStream(path)) {
            p.store(out, "CommSetting");
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
