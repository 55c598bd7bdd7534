package app.norbevan

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

/**
 * POSTs the signed parameters as a form and hands the raw response text, or the error, to the
 * given functions.
 */
class NorbeVanRequest(
    url: String,
    private val params: Map<String, Any>,
    onResponse: (String) -> Unit,
    onError: (VolleyError) -> Unit
) : StringRequest(Method.POST, url, Response.Listener<String> { onResponse(it) }, Response.ErrorListener { onError(it) }) {

    override fun getParams(): Map<String, String> = params.mapValues { it.value.toString() }
}
