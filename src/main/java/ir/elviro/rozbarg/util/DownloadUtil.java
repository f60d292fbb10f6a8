/*
 * Maps an attachment link to a file of the same name in the public Downloads directory, then
 * either opens that file with another app or hands the link to the system DownloadManager.
 * downloadOrOpen and downloadFile share one flow: ask for storage write permission and stop if it
 * is missing, check the disk, and when the file is absent record the item through the activity,
 * look up any earlier DownloadManager entry for the same URI and decide from its status whether to
 * enqueue again. fileExist repeats the same name derivation, so its answer matches the check these
 * methods make.
 */
package ir.elviro.rozbarg.util;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;

import java.io.File;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Environment.DIRECTORY_DOWNLOADS;
import static android.os.Environment.getExternalStoragePublicDirectory;

public class DownloadUtil {
    /**
     * Opens the downloaded copy of the attachment if it is on disk, otherwise starts or reports
     * its download. A call that has to ask for permission does nothing else, so the user must
     * trigger it again after the grant reaches the activity with request code 1.
     */
    public static void downloadOrOpen(ParentActivity activity, AttachmentItem mItem) {
        // Runtime permissions exist only from API 23; older versions hold the manifest permission
        // from install, so the check is skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }

        }

        String fileName = mItem.getLink().substring(mItem.getLink().lastIndexOf("/") + 1);
        File file = new File(getExternalStoragePublicDirectory(DIRECTORY_DOWNLOADS), fileName);

        if (file.exists()) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The type is null when fileExt finds no dot or the extension is unknown, and the
            // intent is then sent with a null type.
            String type = mime.getMimeTypeFromExtension(fileExt(file.getAbsolutePath()));

            // Below API 24 a plain file Uri can be passed; from API 24 the file is shared through
            // a content Uri from FileProvider, whose authority here must match the provider the
            // app declares, or getUriForFile throws.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.setDataAndType(Uri.fromFile(file), type);
            } else {
                Uri apkURI = FileProvider.getUriForFile(
                        activity
                        , activity.getPackageName() + ".provider"
                        , file);
                intent.setDataAndType(apkURI, type);
            }

            // setFlags replaces all earlier flags, so it has to come before addFlags; in the other
            // order the read grant the receiving app needs would be wiped.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                activity.showSnackBar(activity.getResources().getString(R.string.file_not_opening));
            }

        } else {
            // The item is recorded before the DownloadManager status is known, so this happens in
            // every case of this branch, including when a download is already running.
            activity.addItemToDownloaded(mItem);

            Uri uri = Uri.parse(mItem.getLink());
            DownloadManager.Request request = new DownloadManager.Request(uri);

            // Saving under the same derived name lets the file.exists check at the top find the
            // file on a later call.
            String destination = file.getName();
            request.setDestinationInExternalPublicDir(DIRECTORY_DOWNLOADS, destination);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

            // The status constants are bit flags, so ORing them matches rows in any of the five
            // states.
            DownloadManager.Query query = new DownloadManager.Query();
            //noinspection all
            query.setFilterByStatus(DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);
            Cursor c = manager.query(query);
            boolean found = false;
            // The loop stops on the first row whose stored URI equals the link exactly, leaving
            // the cursor on that row so the status read below belongs to it; if several entries
            // share the URI, only the first in cursor order counts.
            while (!found && c.moveToNext())
                found = mItem.getLink().equals(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
            if (found) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Paused, pending and running entries only produce a message and nothing is
                // enqueued, so repeated taps do not start parallel downloads of one link.
                switch (status) {
                    case DownloadManager.STATUS_PAUSED: {
                        activity.showSnackBar(activity.getResources().getString(R.string.downloading_media));

                        break;
                    }
                    case DownloadManager.STATUS_PENDING: {
                        activity.showSnackBar(activity.getResources().getString(R.string.downloading_media));

                        break;
                    }
                    case DownloadManager.STATUS_RUNNING: {
                        activity.showSnackBar(activity.getResources().getString(R.string.downloading_media));


                        break;
                    }
                    // This branch runs only when the file was missing at the top, so fileExist
                    // here normally returns false and a finished download whose file was since
                    // deleted is queued again.
                    case DownloadManager.STATUS_SUCCESSFUL: {
                        if (!fileExist(mItem)) {
                            manager.enqueue(request);
                            activity.showSnackBar(activity.getResources().getString(R.string.downloading_media));
                        } else {
                            activity.showSnackBar(activity.getResources().getString(R.string.downloading_media_complete));
                        }
                        break;
                    }
                    // The failed entry is left in place and a fresh request for the same link is
                    // enqueued beside it.
                    case DownloadManager.STATUS_FAILED: {
                        manager.enqueue(request);
                        activity.showSnackBar(activity.getResources().getString(R.string.file_add_to_download));
                        break;
                    }
                }
            } else {
                manager.enqueue(request);
                activity.showSnackBar(activity.getResources().getString(R.string.downloading_media));
            }
        }
    }


    /**
     * Same permission step, name derivation and DownloadManager flow as downloadOrOpen, except
     * that a file already on disk is only reported, never opened.
     */
    public static void downloadFile(ParentActivity activity, AttachmentItem mItem) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }

        }

        String fileName = mItem.getLink().substring(mItem.getLink().lastIndexOf("/") + 1);
        File file = new File(getExternalStoragePublicDirectory(DIRECTORY_DOWNLOADS), fileName);

        if (file.exists()) {
            activity.showSnackBar(activity.getResources().getString(R.string.file_downloaded));
        } else {

            activity.addItemToDownloaded( mItem);

            Uri uri = Uri.parse(mItem.getLink());
            DownloadManager.Request request = new DownloadManager.Request(uri);

            String destination = file.getName();
            request.setDestinationInExternalPublicDir(DIRECTORY_DOWNLOADS, destination);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Query query = new DownloadManager.Query();
            //noinspection all
            query.setFilterByStatus(DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);
            Cursor c = manager.query(query);
            boolean found = false;
            while (!found && c.moveToNext())
                found = mItem.getLink().equals(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
            if (found) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED: {
                        activity.showSnackBar(activity.getResources().getString(R.string.downloading_media));

                        break;
                    }
                    case DownloadManager.STATUS_PENDING: {
                        activity.showSnackBar(activity.getResources().getString(R.string.downloading_media));

                        break;
                    }
                    case DownloadManager.STATUS_RUNNING: {
                        activity.showSnackBar(activity.getResources().getString(R.string.downloading_media));


                        break;
                    }
                    case DownloadManager.STATUS_SUCCESSFUL: {
                        if (!fileExist(mItem)) {
                            manager.enqueue(request);
                            activity.showSnackBar(activity.getResources().getString(R.string.downloading_media));
                        } else {
                            activity.showSnackBar(activity.getResources().getString(R.string.downloading_media_complete));
                        }
                        break;
                    }
                    case DownloadManager.STATUS_FAILED: {
                        manager.enqueue(request);
                        activity.showSnackBar(activity.getResources().getString(R.string.file_add_to_download));
                        break;
                    }
                }
            } else {
                manager.enqueue(request);

                activity.showSnackBar(activity.getResources().getString(R.string.downloading_media));
            }
        }
    }

    /**
     * Extracts a lowercase extension from a path. Trace: ".../photo.JPG?x=1" loses "?x=1", the
     * text after the last dot is "JPG", and the result is "jpg". A '%' cuts off encoded trailing
     * text ("a.pdf%20b" gives "pdf"), and a '/' handles a last dot that sits in a directory name
     * ("/a.b/c" gives "b"). With no dot at all it returns null.
     */
    private static String fileExt(String url) {
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.contains("%")) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.contains("/")) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }


    /**
     * Returns false for a null item, null link or empty link instead of building a path; otherwise
     * it checks the same Downloads file the download methods write.
     */
    public static boolean fileExist(AttachmentItem mItem) {
        if (mItem != null && mItem.getLink() != null && !mItem.getLink().isEmpty()) {
            String fileName = mItem.getLink().substring(mItem.getLink().lastIndexOf("/") + 1);
            File file = new File(getExternalStoragePublicDirectory(DIRECTORY_DOWNLOADS), fileName);
            return file.exists();
        } else {
            return false;
        }
    }
}
