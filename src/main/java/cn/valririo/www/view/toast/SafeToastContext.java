/*
 * A context wrapper whose application context hands out a proxy window manager. Every call is
 * forwarded to the real window manager, and only an addView that fails with BadTokenException is
 * logged and turned into a no-op. Any other failure is rethrown as its original cause.
 */
package cn.valririo.www.view.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Context for a toast's view on Android 7.1: its window manager drops the BadTokenException that
 * a toast shown after its window token expired would throw.
 */
public class SafeToastContext extends ContextWrapper {
    private final Toast toast;

    public SafeToastContext(Context base, Toast toast) {
        super(base);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        // A new wrapper is built on each call; only the window service is replaced, and every
        // other service comes from the real application context.
        return new ContextWrapper(getBaseContext().getApplicationContext()) {
            @Override
            public Object getSystemService(String name) {
                if (Context.WINDOW_SERVICE.equals(name)) {
                    return safeWindowManager((WindowManager) getBaseContext().getSystemService(name));
                }
                return super.getSystemService(name);
            }
        };
    }

    private Object safeWindowManager(final WindowManager base) {
        return Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[]{WindowManager.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            return method.invoke(base, args);
                        } catch (InvocationTargetException e) {
                            // addView returns void, so returning null is a valid result for the
                            // swallowed call; the toast is used only in the log text.
                            if ("addView".equals(method.getName()) && e.getCause() instanceof WindowManager.BadTokenException) {
                                Log.w("SafeToastContext", "toast not shown: " + e.getCause().getMessage() + " " + toast);
                                return null;
                            }
                            // Rethrowing the cause, not the InvocationTargetException, lets
                            // callers see the same exception type the real window manager threw.
                            throw e.getCause();
                        }
                    }
                });
    }
}
