package cn.valririo.www.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <p>AssetTextReader provides methods to read the lines or entire text content
 * of a text file from the assets directory of an Android application's APK. </p>
 */
public class AssetTextReader {

    /**
     * 读取assets中的文本文件，按行拼接并在每行后保留换行符
     * @param context 上下文对象
     * @param fileName 文件名
     * @return 文件内容，读取失败时返回空字符串
     */
    public static String readAssetLines(Context context, String fileName) {
        // Any failure, including a missing asset, is logged and turned into an empty string, so
        // callers cannot tell an empty file from a failed read.
        try {
            return readStream(context.getAssets().open(fileName), true);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 读取assets中的文本文件，返回去掉换行符后拼接的内容
     * @param context 上下文对象
     * @param fileName 文件名
     * @return 文件内容的字符串，读取失败时返回空字符串
     */
    public static String readAssetText(Context context, String fileName) {
        try {
            return readStreamNoNewlines(context.getAssets().open(fileName));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 读取输入流的内容，并将其作为字符串返回
     * @param is 输入流
     * @param addNewLines 是否在每行后添加新行符
     * @return 输入流内容的字符串表示
     */
    public static String readStream(InputStream is, boolean addNewLines) {
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            // Uses the platform default charset. readLine drops the line terminators, so "\r\n"
            // and "\n" both become one "\n" when addNewLines is true.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                if (addNewLines) {
                    sb.append("\n");
                }
            }
            // The stream is closed only on the success path; if readLine throws, it stays open and
            // the partial text read so far is returned.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    // 特定的读取方法，无需添加新行符
    public static String readStreamNoNewlines(InputStream is) {
        // Lines are joined with nothing between them, so "a\nb" becomes "ab".
        return readStream(is, false);
    }
}
