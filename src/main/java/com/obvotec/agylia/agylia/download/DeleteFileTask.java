/*
 * Deletes a file on a background thread, then, on the main thread, updates whatever object was
 * passed with the path. It refreshes a CurriculumItemAdaptor, notifies a FileLandingFragment, or
 * resets a CatalogueItem's download state in Realm and broadcasts its new status locally.
 */
package com.obvotec.agylia.agylia.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem;
import com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment.CurriculumItemAdaptor;
import com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment.FileLandingFragment;

import java.io.File;

public final class DeleteFileTask extends AsyncTask<Object, Object, Object> {
    private final Context context;
    private static final String TAG;

    // objects[0] is the path to delete, objects[1] is handed on to onPostExecute
    @Override
    protected Object doInBackground(Object[] objects) {
        String fileName = (String)objects[0];
        File file = new File(fileName);
        // A missing file is skipped, but objects[1] is still returned so the main-thread update
        // runs anyway.
        if (file.exists()) {
            FileDeleter.INSTANCE.deleteFile(file);
        }

        return objects[1];
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // The three type checks are independent, and an object of any other type gets no
        // follow-up.
        if (o instanceof CurriculumItemAdaptor) {
            ((CurriculumItemAdaptor)o).notifyDataSetChanged();
        }

        if (o instanceof FileLandingFragment) {
            ((FileLandingFragment)o).handleItemDeleted();
        }

        if (o instanceof CatalogueItem) {
            CatalogueItem item = (CatalogueItem)o;
            // Realm requires the state change to happen inside a write transaction, which runs on
            // the main thread here.
            item.getRealm().beginTransaction();
            item.setDownloadState(DownloadState.DEFAULT.toString());
            item.getRealm().commitTransaction();
            Log.i(TAG, "onPostExecute: sending deleted notification for: " + item.getName());
            Intent intent = new Intent();
            intent.setAction(DownloadManager.getItemStatusAction());
            intent.putExtra("id", item.getId());
            // A progress of -1 on the item status action tells local listeners the item's download
            // is gone.
            intent.putExtra("progress", -1);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        }

    }

    public DeleteFileTask(Context context) {
        super();
        this.context = context;
    }


    static {
        TAG = "DeleteFileTask";
    }
}
