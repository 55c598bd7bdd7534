/*
 * Serializable login request held in public fields: credentials, client version, a one-byte
 * platform code, login time text, a raw session key byte array, device details, a mode and a user
 * agent.
 */
package cn.valririo.network.entity;

import java.io.Serializable;

public class ManualAuthRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Username;
    public String Password;
    public int ClientVersion;
    public byte Platform;
    public String LoginUtc;
    public byte[] SessionKey;
    public String Device;
    public String DeviceNumber;
    public int Mode;
    public String UserAgent;
}
