/*
 * Downloads and decodes one image from the first URL argument on a background thread, then passes
 * the bitmap to the callback in onPostExecute, or null if opening or decoding failed.
 */
package app.beldavo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import java.net.URL

/**
 * Bitmap loading helper (AsyncTask-based with callback).
 */
class BitmapLoadTask(private val callback: (Bitmap?) -> Unit) : AsyncTask<String, Void, Bitmap?>() {

    override fun doInBackground(vararg params: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val inputStream = URL(params[0]).openStream()
            bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    override fun onPostExecute(result: Bitmap?) {
        callback(result)
    }
}
