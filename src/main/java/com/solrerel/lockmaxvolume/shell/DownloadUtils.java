/*
 * Wraps the system DownloadManager to cancel a download by id and to report how much of it is
 * done, as a percentage.
 */
package com.solrerel.lockmaxvolume.shell;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

public class DownloadUtils {

    public static void removeDownload(long downloadId, Context context) {
        downloadManager(context).remove(downloadId);
    }

    // 已下载字节占总字节的百分比
    public static int getProgress(long downloadId, Context context) {
        Cursor cursor = downloadManager(context).query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            // The id must name an existing download; with an empty cursor the column reads below
            // throw.
            cursor.moveToFirst();
            long soFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // An unknown total (0 or -1) gives 0. For example, 512 of 2048 bytes gives 25, because
            // multiplying before dividing keeps the integer division from truncating to 0.
            return total > 0 ? (int) (soFar * 100 / total) : 0;
        } finally {
            cursor.close();
        }
    }

    private static DownloadManager downloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
