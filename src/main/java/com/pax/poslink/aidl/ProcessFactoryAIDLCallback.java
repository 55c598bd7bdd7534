/*
 * Returns an AIDL process built on AIDLCallbackConnection when the requested type is "AIDL" and
 * hands every other type to ProcessFactoryDefault. The context, connect parameters and callback
 * given to the constructor are shared by every ProcessAIDL it creates. The target package is
 * resolved on each call from the CommSetting.
 */
package com.pax.poslink.aidl;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.ProcessBase;
import com.pax.poslink.ProcessFactoryDefault;
import com.pax.poslink.poslink.ProcessFactoryAndroid;
import com.pax.poslink.r.PackageNameResolver;
import com.pax.poslink.r.ProtocolType;
import com.pax.poslink.util.LogStaticWrapper;

public class ProcessFactoryAIDLCallback extends ProcessFactoryDefault {

    private Context context;
    private AIDLCallbackConnection.ConnectParam connectParam;
    private AIDLCallbackConnection.AIDLCallback callback;

    public ProcessFactoryAIDLCallback(Context context, AIDLCallbackConnection.ConnectParam connectParam, AIDLCallbackConnection.AIDLCallback callback) {
        super();
        this.context = context;
        this.connectParam = connectParam;
        this.callback = callback;
    }

    @Override
    public ProcessBase create(String type, CommSetting commSetting, ProtocolType protocolType, LogStaticWrapper.ILog iLog) {
        // In the AIDL branch the protocol type and log arguments are not passed on; only the
        // resolved default package can differ between calls.
        if ("AIDL".equals(type)) {
            return new ProcessAIDL(new AIDLCallbackConnection(
                    context, connectParam, ProcessFactoryAndroid.getDefaultPackage(PackageNameResolver.resolve(context, commSetting)), callback
            ));
        } else {
            return super.create(type, commSetting, protocolType, iLog);
        }
    }

    @Override
    public ProcessBase create(String type, CommSetting commSetting, LogStaticWrapper.ILog iLog) {
        // Same AIDL handling as the four-argument overload, for callers that give no protocol
        // type.
        if ("AIDL".equals(type)) {
            return new ProcessAIDL(new AIDLCallbackConnection(
                    context, connectParam, ProcessFactoryAndroid.getDefaultPackage(PackageNameResolver.resolve(context, commSetting)), callback
            ));
        } else {
            return super.create(type, commSetting, iLog);
        }
    }
}
