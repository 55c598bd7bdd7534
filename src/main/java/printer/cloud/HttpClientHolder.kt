package printer.cloud

import okhttp3.OkHttpClient

/**
 * One HTTP client shared by the cloud printer API clients.
 */
object HttpClientHolder {
    private val httpClient: OkHttpClient by lazy { OkHttpClient() }

    @JvmStatic
    fun client(): OkHttpClient = httpClient
}
