/*
 * Builds file-system paths for one model's files: the images and temp folders sit under a hidden
 * folder on external storage, while the native library sits under the app's private files
 * directory. Each path joins a base, pathSegment and a fixed name with the platform separator, so
 * subclasses change the layout by overriding pathSegment or libName.
 */
package ai.model

import android.content.Context
import android.os.Environment
import java.io.File

open class StorageConfig(context: Context): ModelDescriptor() {
    open val commonName: String = "pal_common"
    private val appFileName: String = "Ai_cv.Examplepos"
    /**
     * Resolved once when the object is built; getRootDir returns this cached value.
     */
    private val rootDir: String = Environment.getExternalStorageDirectory().absolutePath + "/.examplepos"

    private val appContext = context
    val filesDir: String = appContext.filesDir.absolutePath
    open val libName: String = "libTAIRecognizer.so"

    val imagesDirName: String = "images"
    private val tempDirName: String = "temp"
    val tempZipName: String = "temp.zip"
    val dataDirName: String = "d"
    val modelConfigName = "model.config"

    /**
     * getFileNames reports only the data and images folder names; the temp folder is not in it.
     */
    private val fileNames: List<String> = listOf(dataDirName, imagesDirName)

    open val pathSegment: String? = null

    override fun getRootDir(): String {
        return rootDir;
    }

    override fun getFileNames(): List<String> {
        return fileNames;
    }

    override fun getAppFileName(): String {
        return appFileName;
    }

    fun getImagesPath(): String {
        return getRootDir() + File.separator + pathSegment + File.separator + imagesDirName
    }

    fun getLibPath(): String {
        return filesDir + File.separator + pathSegment + File.separator + libName
    }

    fun getTempDirPath(): String {
        return getRootDir() + File.separator + pathSegment + File.separator + tempDirName
    }
}
