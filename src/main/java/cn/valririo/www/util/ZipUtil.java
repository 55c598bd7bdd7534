/*
 * Wraps zip4j. compressZip sets DEFLATE at NORMAL level, adds ZIP_STANDARD encryption when a
 * password is given, encodes names as GBK and adds each path that exists; on ZipException it
 * deletes the partial archive and returns false. unzip checks that the archive exists and is
 * valid, extracts it, then deletes it. addFilesToZip and extractZip rethrow ZipException
 * unchecked.
 */
package cn.valririo.www.util;

import log.Logger2;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 通过zip4j压缩相关的工具
 *
 */
public class ZipUtil {

    /**
     * Log tag used by compressZip's success and error messages.
     */
    private static final String TAG = "Zip4jUtil";

    /**
     * 通过net.lingala.zip4j对文件或文件夹进行zip加密压缩(压缩文件路径,加密)
     *
     * @param filepathList 需要压缩的文件或文件夹的路径集合
     * @param zipFilePath  生成的zip文件路径（包含生成的文件名字）
     * @param passWord     生成压缩文件的密码
     * @return 成功返回true, 否则false
     */
    public static boolean compressZip(List<String> filepathList, String zipFilePath, String passWord) {
        File zipFile = new File(zipFilePath);
        try {
            /**
             * 一.生成压缩的文件对象
             */
            net.lingala.zip4j.ZipFile zip = null;
            /**
             * 二.设置压缩文件参数
             */
            net.lingala.zip4j.model.ZipParameters zipParameters = new net.lingala.zip4j.model.ZipParameters();
            //设置压缩方法
            zipParameters.setCompressionMethod(net.lingala.zip4j.model.enums.CompressionMethod.DEFLATE);
            //设置压缩级别
            zipParameters.setCompressionLevel(net.lingala.zip4j.model.enums.CompressionLevel.NORMAL);
            //设置密码
            if (passWord != null && !passWord.isEmpty()) {
                // Encryption is enabled only for a non-empty password; null or "" gives an
                // unencrypted archive through the other constructor.
                zipParameters.setEncryptFiles(true);
                zipParameters.setEncryptionMethod(net.lingala.zip4j.model.enums.EncryptionMethod.ZIP_STANDARD);
                zip = new net.lingala.zip4j.ZipFile(zipFile, passWord.toCharArray());
            } else {
                zip = new net.lingala.zip4j.ZipFile(zipFile);
            }

            //中文乱码处理
            zip.setCharset(Charset.forName("GBK"));
            // Paths that do not exist are skipped without notice, so true is returned even when no
            // file was added.
            for (String filePath : filepathList) {
                File tempFile = new File(filePath);
                if (tempFile.exists()) {
                    zip.addFile(tempFile, zipParameters);
                }
            }
            Logger2.info(TAG, "compressZip4j: 压缩成功");
            return true;
        } catch (net.lingala.zip4j.exception.ZipException e) {
            // 失败,删除已生成的压缩文件
            zipFile.delete();
            // Only ZipException is handled here; other runtime exceptions reach the caller without
            // the archive being deleted.
            Logger2.error(TAG, "compressZip4j: 异常：" + e);
            return false;
        }
    }


    /**
     * 解压，解压完成后删除压缩文件
     *
     * @param zipFile    the zip file
     * @param targetFile the target folder
     * @param override   not used
     * @throws net.lingala.zip4j.exception.ZipException
     */
    public static void unzip(File zipFile, File targetFile, boolean override) throws net.lingala.zip4j.exception.ZipException {
        // A missing file or an invalid archive raises ZipException before anything is extracted.
        if (!zipFile.exists()) throw new net.lingala.zip4j.exception.ZipException("文件不存在:" + zipFile.getAbsolutePath());

        net.lingala.zip4j.ZipFile localZipFile = new net.lingala.zip4j.ZipFile(zipFile);
        if (!localZipFile.isValidZipFile()) throw new net.lingala.zip4j.exception.ZipException("压缩文件不合法,可能被损坏.");

        if (targetFile.isDirectory() && !targetFile.exists()) targetFile.mkdir();

        // The override flag is not consulted, and no password is given for extraction.
        localZipFile.extractAll(targetFile.getAbsolutePath());
        if (zipFile.exists()) {
            // Deletion happens only after extractAll returns; if extraction throws, the archive is
            // kept.
            zipFile.delete();
        }
    }

    /**
     * 创建压缩文件， 并把待压缩文件集合写入
     */
    public static void addFilesToZip(String outputFile, List<File> sources) {
        try {
            net.lingala.zip4j.ZipFile zipFile = new net.lingala.zip4j.ZipFile(outputFile);
            // Files are added with zip4j's default parameters, with no encryption or GBK charset,
            // unlike compressZip.
            zipFile.addFiles(sources);
        } catch (net.lingala.zip4j.exception.ZipException e) {
            // The checked ZipException is wrapped, so callers see an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * 解压到指定目录
     *
     * @param zipFile
     * @param destDir
     */
    public static void extractZip(String zipFile, File destDir) {
        try {
            net.lingala.zip4j.ZipFile zFile = new net.lingala.zip4j.ZipFile(zipFile);
            // Extracts every entry into destDir's path, with no password and no deletion of the
            // archive.
            zFile.extractAll(destDir.getPath());
        } catch (net.lingala.zip4j.exception.ZipException e) {
            throw new RuntimeException(e);
        }
    }
}
