/*
 * Watches the device's connectivity through ConnectivityManager callbacks and tells a listener, on
 * the main thread, whether the active network currently offers usable internet. Every callback
 * ignores the network it is given and re-queries the active network through isInternetAvailable,
 * then passes the result to updateAvailability. updateAvailability posts only changes, so repeated
 * callbacks with the same answer stay silent. register and unregister must be paired. The last
 * reported value is shared between the callback thread and callers and is guarded by the instance
 * lock.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper

class InternetConnectivityMonitor(
    context: Context,
    private val onInternetChanged: (Boolean) -> Unit
) {
    /**
     * The application context is kept so the monitor does not hold on to an Activity passed in by
     * the caller.
     */
    private val context = context.applicationContext
    private val connectivityManager =
        this.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val mainHandler = Handler(Looper.getMainLooper())
    private var registered = false
    /**
     * Null means nothing has been reported yet, so the first updateAvailability call always
     * reaches the listener.
     */
    private var lastAvailable: Boolean? = null

    private val networkCallback =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                updateAvailability(isInternetAvailable())
            }

            override fun onLost(network: Network) {
                updateAvailability(isInternetAvailable())
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                updateAvailability(isInternetAvailable())
            }
        }

    fun register() {
        // Prevents the same callback object from being registered a second time.
        if (registered) return
        registered = true
        // Reports the current state at once instead of waiting for the first system callback.
        updateAvailability(isInternetAvailable())
        // On N and later the callback follows the default network; older versions get callbacks
        // for any network with the INTERNET capability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            val request =
                NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build()
            connectivityManager.registerNetworkCallback(request, networkCallback)
        }
    }

    fun unregister() {
        if (!registered) return
        registered = false
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (_: Exception) {
        }
        // Clearing the last value makes the next register report the state again, even if it has
        // not changed.
        synchronized(this) { lastAvailable = null }
    }

    private fun isInternetAvailable(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            @Suppress("DEPRECATION")
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }
        // No active network, or no capabilities for it, counts as offline.
        val network = connectivityManager.activeNetwork ?: return false
        val caps = connectivityManager.getNetworkCapabilities(network) ?: return false
        if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return false
        }
        // Without the validation and captive-portal flags, the INTERNET capability alone
        // counts.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A network behind a captive portal may have INTERNET but not real access, so it must
            // be validated and not a captive portal.
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)
        } else {
            true
        }
    }

    /**
     * Shares the instance lock with unregister's synchronized block, so resets and updates do not
     * interleave.
     */
    @Synchronized
    private fun updateAvailability(available: Boolean) {
        // For example, onAvailable followed by onCapabilitiesChanged both computing true results
        // in a single post.
        if (lastAvailable == available) return
        lastAvailable = available
        mainHandler.post { onInternetChanged(available) }
    }
}
