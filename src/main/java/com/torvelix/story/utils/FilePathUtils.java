package com.torvelix.story.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked file's uri into a file system path.
 */
public class FilePathUtils {

    private static final String DATA_COLUMN = "_data";

    /**
     * Handles file uris, document uris of the external storage, downloads and media providers, and
     * plain content uris; null when the path cannot be found.
     */
    public static String getPath(Context context, Uri uri) {
        // File uris already carry the path, so no provider is asked.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        // Document uris are content uris as well, so they must be tested before the plain content
        // case at the end.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String documentId = DocumentsContract.getDocumentId(uri);

            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:Movies/a.mp4" is Movies/a.mp4 on the primary external storage.
                String[] split = documentId.split(":", 2);
                // Only the primary volume maps to a known directory; any other volume returns
                // null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }

            if ("com.android.providers.downloads.documents".equals(authority)) {
                // Some download ids are a raw path after "raw:"; the rest must be numeric row ids,
                // because Long.parseLong throws NumberFormatException on anything else.
                if (documentId.startsWith("raw:")) {
                    return documentId.substring("raw:".length());
                }
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                return getDataColumn(context, contentUri, null, null);
            }

            if ("com.android.providers.media.documents".equals(authority)) {
                // "image:42" is row 42 of the images table, "video:42" of the videos table.
                String[] split = documentId.split(":", 2);
                // Any type other than "image" is looked up in the videos table.
                Uri contentUri = "image".equals(split[0])
                        ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                // The row id goes in as a bound argument to "_id=?".
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Reads the "_data" column of the first matching row; null when there is none.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only the "_data" column is asked for; getColumnIndexOrThrow throws if the provider does
        // not offer it.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{DATA_COLUMN}, selection, selectionArgs, null);
        String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(DATA_COLUMN)) : null;
        cursor.close();
        return path;
    }
}
