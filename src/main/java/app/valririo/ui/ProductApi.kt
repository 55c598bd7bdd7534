/*
 * Builds product-related HTTP requests and writes downloaded product sync results into the local
 * database. Each request method copies ApiConfig.commonParams into a new map, adds its own payload
 * keys, wraps the map in an ApiRequest and adds it to ManagerApp.requestQueue(). The call returns
 * before any response arrives, so results come back through the ApiCallback, the request tag or
 * the returned request object. The image update and delete calls also serialize the map to JSON
 * and encrypt it with the account password. persistSyncResults makes no network call: in one
 * transaction it clears old rows for each incoming entity, then hands the result to SyncService.
 */
package app.valririo.ui

import app.callback.ApiCallback
import app.callback.ApiRequest as EncryptedApiRequest
import app.config.RamStatic
import app.net.ApiConfig
import app.callback.ApiRequest
import app.callback.ApiRequest as ApiRequest2
import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult
import cn.garravan.valririo.sync.SyncService
import cn.garravan.valririo.sync.entity.SyncProduct
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.garravan.valririo.sync.entity.SyncProductImage
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.SyncData
import cn.valririo.www.mo.ProductAttributeAndMappingAddDto
import cn.valririo.www.util.CryptoUtil2 as CryptoUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.EditProductImageResponse
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SdkProductSpuImage
import cn.valririo.www.vo.UpdateProductSellPriceItem
import com.tencent.wcdb.database.SQLiteConstraintException
import app.db.DatabaseHelper
import app.db.ProductCommonAttributeDao
import app.db.ProductDao
import app.db.ProductImageDao
import app.db.ProductUnitExchangeDao

/**
 * Has no instance state; every function sits in the companion object and reads login data from
 * RamStatic at call time.
 */
class ProductApi {
    companion object {
        /**
         * Sends the full map as Gson JSON, encrypted with RamStatic.valririoAccount.password. The
         * request receives both the plain map and the encrypted string.
         */
        fun updateProductImages(productImages: ArrayList<SdkProductImage>, listener: ApiCallback) {
            val apiUrl = ApiConfig.buildUrl(
                ApiConfig.baseUrl, "pos/v1/image/UpdateProductImages"
            )
            // Copying keeps the added keys out of ApiConfig.commonParams, which every other
            // request also copies.
            val objectMap: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
            objectMap["productImages"] = productImages
            // The encrypted string is built from the map as it stands here, so a key added to
            // objectMap after this line would be missing from data.
            val data = CryptoUtil.encrypt(JsonUtil.gson().toJson(objectMap), RamStatic.valririoAccount.password)
            val request = EncryptedApiRequest<Any>(apiUrl, objectMap, null, null, data, listener)
            ManagerApp.requestQueue().add(request)
        }

        /**
         * Same encrypted flow as updateProductImages, but the payload key is spelled
         * "productSPUImages".
         */
        fun updateProductSpuImages(
            productSpuImages: ArrayList<SdkProductSpuImage>, listener: ApiCallback
        ) {
            val apiUrl = ApiConfig.buildUrl(
                ApiConfig.baseUrl, "pos/v1/image/UpdateProductSpuImages"
            )
            val objectMap: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
            objectMap["productSPUImages"] = productSpuImages
            val data = CryptoUtil.encrypt(JsonUtil.gson().toJson(objectMap), RamStatic.valririoAccount.password)
            val request = EncryptedApiRequest<Any>(apiUrl, objectMap, null, null, data, listener)
            ManagerApp.requestQueue().add(request)
        }

        /**
         * Unlike the other calls, buildUrl gets only the path, with no base URL, and there is no
         * listener; requestTag is the caller's only handle on the request. The logged-in cashier's
         * uid goes with the products.
         */
        fun insertOrUpdateProducts(sdkProducts: ArrayList<SdkProduct>, requestTag: String) {
            val apiUrl = ApiConfig.buildUrl("auth/pad/products/insertorupdate/")
            val objectMap: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
            objectMap["sdkProducts"] = sdkProducts
            objectMap["cashierUid"] = RamStatic.cashierData.loginCashier.uid
            val request = ApiRequest<Any>(apiUrl, objectMap, null, requestTag)
            ManagerApp.requestQueue().add(request)
        }

        /**
         * The path and the account go into the URL query as raw text. For example, savePath "p/1"
         * and account "acc" give "...uploadimage?path=p/1&account=acc".
         */
        fun uploadProductImage(savePath: String, imagePath: String, listener: ApiCallback) {
            val apiUrl = ApiConfig.buildUrl(
                ApiConfig.baseUrl, "pos/v1/image/uploadimage?path="
            ) + savePath + "&account=" + RamStatic.valririoAccount.account
            // The response is parsed as EditProductImageResponse, and the same query string is
            // also passed as the fifth argument.
            val request = ApiRequest2<Any>(
                apiUrl,
                HashMap(ApiConfig.commonParams),
                EditProductImageResponse::class.java,
                null,
                "path=" + savePath + "&account=" + RamStatic.valririoAccount.account,
                listener
            )
            // Attaches the file at imagePath as form field "uploadImages", with the fixed file
            // name "uploadImage.jpg" and type "image/jpg". This is set before the request is
            // queued.
            request.setFileInfo("uploadImages", "uploadImage.jpg", imagePath, "image/jpg")
            ManagerApp.requestQueue().add(request)
        }

        /**
         * Same encrypted pattern as the image update, sending the image uids under the key "uids".
         */
        fun deleteProductImages(imageUids: ArrayList<Long>, listener: ApiCallback) {
            val apiUrl = ApiConfig.buildUrl(
                ApiConfig.baseUrl, "pos/v1/image/DeleteProductImages"
            )
            val objectMap: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
            objectMap["uids"] = imageUids
            val data = CryptoUtil.encrypt(JsonUtil.gson().toJson(objectMap), RamStatic.valririoAccount.password)
            val request = EncryptedApiRequest<Any>(apiUrl, objectMap, null, null, data, listener)
            ManagerApp.requestQueue().add(request)
        }

        /**
         * Also uses the key "uids"; only the endpoint path tells it apart from
         * deleteProductImages.
         */
        fun deleteProductSpuImages(spuImageUids: ArrayList<Long>, listener: ApiCallback) {
            val apiUrl = ApiConfig.buildUrl(
                ApiConfig.baseUrl, "pos/v1/image/DeleteProductSpuImages"
            )
            val objectMap: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
            objectMap["uids"] = spuImageUids
            val data = CryptoUtil.encrypt(JsonUtil.gson().toJson(objectMap), RamStatic.valririoAccount.password)
            val request = EncryptedApiRequest<Any>(apiUrl, objectMap, null, null, data, listener)
            ManagerApp.requestQueue().add(request)
        }

        /**
         * All deletes, toggles and inserts share one transaction. Any exception other than
         * SQLiteConstraintException leaves the loop without reaching setTransactionSuccessful, so
         * endTransaction rolls back everything done so far.
         */
        fun persistSyncResults(syncDefinitionItemExecuteResults: List<SyncDefinitionItemExecuteResult>) {
            val database = DatabaseHelper.getDatabase()
            database.beginTransaction()
            try {
            for (syncDefinitionItemExecuteResult in syncDefinitionItemExecuteResults) {
                // deleteFiledIndex is declared inside the loop, so it starts again at 0 for each
                // result. Entity names are compared with the simple class names of the sync
                // entities.
                val entityName = syncDefinitionItemExecuteResult.entityName
                // Index of the key column in the result fields, or -1 if it is absent
                var deleteFiledIndex = 0
                // Finds the position of "uid" among the result's fields. For example, fields
                // [name, uid, price] give index 1, and fields with no uid give -1, so that step is
                // skipped. Matching products are passed to toggleEnableById rather than deleted.
                if (entityName == SyncProduct::class.java.simpleName) {
                    val fieldIterator =
                        syncDefinitionItemExecuteResult.result.fields.iterator()

                    while (true) {
                        if (!fieldIterator.hasNext()) {
                            deleteFiledIndex = -1
                            break
                        }
                        val field = fieldIterator.next()
                        if (field.name == "uid") {
                            break
                        }
                        ++deleteFiledIndex
                    }
                    if (deleteFiledIndex != -1) {
                        for (rowResult in syncDefinitionItemExecuteResult.result.rowResults) {
                            // Each row value is cast to String and parsed with toLong. A
                            // non-numeric value throws, which rolls back the whole transaction.
                            val productUid = rowResult.values[deleteFiledIndex] as String
                            ProductDao.getInstance()
                                .toggleEnableById(productUid.toLong())
                        }
                    }
                } else if (entityName == SyncProductCommonAttribute::class.java.simpleName) {
                    val fieldIterator =
                        syncDefinitionItemExecuteResult.result.fields.iterator()

                    while (true) {
                        if (!fieldIterator.hasNext()) {
                            deleteFiledIndex = -1
                            break
                        }
                        val field = fieldIterator.next()
                        if (field.name == "productUid") {
                            break
                        }
                        ++deleteFiledIndex
                    }
                    if (deleteFiledIndex != -1) {
                        for (rowResult in syncDefinitionItemExecuteResult.result.rowResults) {
                            val productUid = rowResult.values[deleteFiledIndex] as String
                            ProductCommonAttributeDao.getInstance()
                                .deleteByProductUid(productUid.toLong())
                        }
                    }
                } else if (entityName == SyncProductImage::class.java.simpleName) {
                    val fieldIterator =
                        syncDefinitionItemExecuteResult.result.fields.iterator()

                    while (true) {
                        if (!fieldIterator.hasNext()) {
                            deleteFiledIndex = -1
                            break
                        }
                        val field = fieldIterator.next()
                        if (field.name == "barcode") {
                            break
                        }
                        ++deleteFiledIndex
                    }
                    if (deleteFiledIndex != -1) {
                        for (rowResult in syncDefinitionItemExecuteResult.result.rowResults) {
                            val barcode = rowResult.values[deleteFiledIndex]
                            ProductImageDao.getInstance().deleteByBarcode(barcode)
                        }
                    }
                } else if (entityName == SyncProductUnitExchange::class.java.simpleName) {
                    val fieldIterator =
                        syncDefinitionItemExecuteResult.result.fields.iterator()

                    while (true) {
                        if (!fieldIterator.hasNext()) {
                            deleteFiledIndex = -1
                            break
                        }
                        val field = fieldIterator.next()
                        if (field.name == "productUid") {
                            break
                        }
                        ++deleteFiledIndex
                    }
                    if (deleteFiledIndex != -1) {
                        for (rowResult in syncDefinitionItemExecuteResult.result.rowResults) {
                            val productUid = rowResult.values[deleteFiledIndex] as String
                            ProductUnitExchangeDao.getInstance()
                                .deleteByProductUid(productUid.toLong())
                        }
                    }
                }
                // Runs after the clearing step so the new rows land on cleared keys. Results with
                // other entity names are persisted with no clearing.
                try {
                    SyncService.persistSelectResult(
                        entityName,
                        syncDefinitionItemExecuteResult.result
                    )
                } catch (e: SQLiteConstraintException) {
                    // A constraint violation is only printed, so the loop goes on and the
                    // transaction can still be marked successful.
                    e.printStackTrace()
                }
            }
            // Reached only if no other exception escapes; endTransaction runs in the finally
            // block either way.
            database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }

        /**
         * Returns the queued request so the caller can use it, for example to await or cancel it;
         * there is no listener. The response is parsed as SyncData.
         */
        fun queryByProductUids(productUids: List<Long>): ApiRequest<SyncData> {
            val apiUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productSync/queryByProductUids")
            val objectMap: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
            objectMap["productUids"] = productUids
            // Asks for the product, common attribute, image and unit exchange tables, the same
            // four entity kinds that persistSyncResults clears before persisting.
            val tables = arrayListOf("product", "productcommonattribute", "productimage", "productUnitExchange")
            objectMap["tables"] = tables
            val request = ApiRequest(apiUrl, objectMap, SyncData::class.java, null)
            ManagerApp.requestQueue().add(request)
            return request
        }

        /**
         * Sends a single-item list built from the product's uid and sellPrice; no other field of
         * sdkProduct goes out. The request tag is the endpoint path itself.
         */
        fun updateProductSellPrice(sdkProduct: SdkProduct): ApiRequest<Any> {
            val apiUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/updateProductSellPrice")
            val objectMap: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
            objectMap["cashierUid"] = RamStatic.cashierData.loginCashier.uid
            // Wrapping the one item in a list gives the "items" payload the shape of a batch.
            val updateProductSellPriceItems  = arrayListOf(UpdateProductSellPriceItem(sdkProduct.uid, sdkProduct.sellPrice))
            objectMap["items"] = updateProductSellPriceItems
            val request: ApiRequest<Any> = ApiRequest<Any>(apiUrl, objectMap, null, "pos/v1/product/updateProductSellPrice")
            ManagerApp.requestQueue().add(request)
            return request
        }

        /**
         * Sends the attribute list unchanged with the cashier uid, and tags the request with its
         * path, as updateProductSellPrice does.
         */
        fun addProductAttributes(attributes: List<ProductAttributeAndMappingAddDto>): ApiRequest<Any> {
            // path inferred from the call's name; the tree names no endpoint for it
            val apiUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/addProductAttributes")
            val objectMap: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
            objectMap["cashierUid"] = RamStatic.cashierData.loginCashier.uid
            objectMap["attributes"] = attributes
            val request: ApiRequest<Any> = ApiRequest<Any>(apiUrl, objectMap, null, "pos/v1/product/addProductAttributes")
            // The request is queued before it is returned, so the caller gets a request that is
            // already pending.
            ManagerApp.requestQueue().add(request)
            return request
        }
    }
}
