/*
 * Resolves a picker Uri to a file-system path. Document Uris are routed by their provider
 * authority, and the document id is split at ':' into a kind and a value. Other content Uris are
 * queried directly, and file Uris give their own path. Database lookups go through getDataColumn,
 * which turns an empty cursor, a null value or a failed query into "".
 */
package com.beldano.sdk.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class PathUtils {

    /**
     * Turns a picker result into a file path. Returns "" when no path is known, since the caller
     * makes a File from the result without a check.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            // String.valueOf turns a null authority into "null", so the switch does not throw and
            // falls to default.
            switch (String.valueOf(uri.getAuthority())) {
                case "com.android.externalstorage.documents":
                    // e.g. "primary:DCIM/a.png"
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    // A volume other than "primary", or an id with nothing after the colon, gets
                    // no path.
                    return "";
                case "com.android.providers.downloads.documents":
                    if (docId.startsWith("raw:")) {
                        // The id carries the path after its prefix, e.g. "raw:/sdcard/a.png" gives
                        // "/sdcard/a.png".
                        return docId.substring(4);
                    }
                    try {
                        // Otherwise the id must be a numeric download id appended to the public
                        // downloads Uri; a non-numeric id lands in the catch.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        return getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return "";
                    }
                case "com.android.providers.media.documents":
                    // e.g. "image:42"
                    Uri contentUri;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        return "";
                    }
                    // The part after the colon is the row id, so "image:42" queries the images
                    // table with _id=42; an id without a colon queries _id="".
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split.length > 1 ? split[1] : ""});
                default:
                    return "";
            }
        }
        // Any other content Uri is asked directly for its DATA column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return "";
    }

    /**
     * The media store's "_data" column of the first row, or "" when there is none.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        // try-with-resources closes the cursor on every exit, including the early return inside.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(column));
                return path == null ? "" : path;
            }
        } catch (Exception e) {
            // A missing column or a refused query is logged only when LogTool.isDebug is on, and
            // the method then returns "".
            LogTool.e(e);
        }
        return "";
    }
}
