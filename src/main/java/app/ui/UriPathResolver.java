/*
 * Turns a content or file Uri into a filesystem path when one can be found, and returns null
 * otherwise. getPath answers file Uris itself and hands everything else to getPathFromDocument.
 * That method sorts document Uris by provider authority and either builds the path from the
 * document id or queries the _data column through queryDataColumn. One instance is kept in a
 * static field and holds the Context from the first getInstance call.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriPathResolver {
    private Context context;
    private static UriPathResolver instance;

    private UriPathResolver(Context context) {
        this.context = context;
    }

    private String queryDataColumn(Context queryContext, Uri queryUri, String selection, String[] selectionArgs) {
        // Only _data is requested and it is read from the first row; null comes back when the
        // query yields no cursor or no rows.
        String[] projection = { "_data" };
        Cursor cursor = null;
        try {
            cursor = queryContext.getContentResolver().query(queryUri, projection, selection, selectionArgs, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                int column_index = cursor.getColumnIndexOrThrow("_data");
                return cursor.getString(column_index);
            }
        } finally {
            // Closes the cursor on both the return path and the exception path.
            if (cursor != null) cursor.close();
        }
        return null;
    }

    public static UriPathResolver getInstance(Context mContext ){
        // Later calls ignore their argument and return the instance bound to the first context.
        if (null == instance){
            instance = new UriPathResolver(mContext);
        }
        return instance;
    }

    @SuppressLint("NewApi")
    private String getPathFromDocument(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // An id such as "primary:DCIM/a.jpg" becomes the external storage directory plus
                // "/DCIM/a.jpg", and any other volume falls through to null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // The document id is parsed as a long; a non-numeric id yields null.
                Uri contentUri;
                try {
                    contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
                } catch (NumberFormatException e) {
                    return null;
                }
                return queryDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(uri)) {
                // An id such as "image:42" selects the images table and queries _id=42; types
                // other than image, video and audio return null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null) {
                    return null;
                }
                String selection = "_id=?";
                String[] selectionArgs = new String[] { split[1] };
                return queryDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Any other content Uri is queried directly for its _data column.
            return queryDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            uri.getPath();
        }
        return null;
    }

    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public String getPath(Uri uri) {
        // File Uris are answered here without a query.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        } else {
            return getPathFromDocument(context, uri);
        }

    }
}
