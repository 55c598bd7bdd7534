// Stand-in for Luban's top.zibin.luban.OnCompressListener (Luban is not on the registry).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
