package app.rfid

import app.callback.ApiRequest

/**
 * POSTs a ready JSON body to the PC host without token signing; the caller adds its own signed
 * headers with addHeaders.
 */
class UploadRequest<T>(url: String, json: String, tClass: Class<out T>, tag: String) :
    ApiRequest<T>(url, null, json, tClass, tag, null, null)
