package app.ipc;

import com.google.android.gms.common.Feature;

// Play services feature for module installation.
public final class ModuleInstallFeatures {

  public static final Feature MODULE_INSTALL_FEATURE = new Feature("moduleinstall", 7L);

  public static final Feature[] FEATURES = {MODULE_INSTALL_FEATURE};
}
