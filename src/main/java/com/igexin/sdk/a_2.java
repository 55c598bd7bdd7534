/*
 * Callback holding a GTServiceManager and a Service: when a result arrives it logs it under the
 * manager's TAG and stops the service, whatever the result.
 */
package com.igexin.sdk;

import android.app.Service;

class a_2 implements com.igexin.push.util.d_2 {

    final GTServiceManager b;
    final Service a;

    a_2(GTServiceManager manager, Service service) {
        this.b = manager;
        this.a = service;
    }

    @Override
    public void a(boolean result) {
        com.igexin.b.a.c.a_2.b(GTServiceManager.TAG + "|load so error, report bi result = " + result + " ###########");
        a.stopSelf();
    }

}
