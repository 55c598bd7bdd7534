/*
 * Describes a server endpoint by key, host, port and flags. Equality and hashing use only host and
 * port, so entries that differ only in key or flags are equal and share one slot in a set.
 */
package packet;

import java.util.Objects;

public class ServerHost {

    public String key;

    public String host;
    public int port;
    public boolean secure;
    public boolean active = true;       //是否可用
    public boolean enabled;
    public boolean visible = true; //是否可见

    public String getShortName() {
        // A null key gives null and is not replaced by an empty label.
        if (this.key == null) {
            return this.key;
        }
        // Removes every "HostService" and keeps the last 6 characters, e.g. "EastChinaHostService"
        // gives "EastChina" and then "tChina".
        String label = this.key.replace("HostService", "");
        int len = label.length();
        if (len > 6) {
            return label.substring(len - 6);
        }
        return label;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerHost)) {
            return false;
        }
        if (this.port != ((ServerHost) obj).port) {
            return false;
        }
        // Objects.equals treats two null hosts as equal.
        return Objects.equals(this.host, ((ServerHost) obj).host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, port);
    }

}
