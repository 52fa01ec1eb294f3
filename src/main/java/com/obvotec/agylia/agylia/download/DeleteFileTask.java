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

import kotlin.Metadata;

@Metadata(
        d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0011\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0003\u0018\0 \r2\u0014\u0012\u0004\u0012\u00020\u0002\u0012\u0004\u0012\u00020\u0002\u0012\u0004\u0012\u00020\u00020\u0001:\u0001\rB\r\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005J\u001b\u0010\u0006\u001a\u00020\u00022\f\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\u00020\bH\u0014\u00a2\u0006\u0002\u0010\tJ\u0010\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\u0002H\u0014R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u000e",
        d2 = {"Lcom/obvotec/agylia/agylia/util/DeleteFileTask;", "Landroid/os/AsyncTask;", "", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "doInBackground", "objects", "", "([Ljava/lang/Object;)Ljava/lang/Object;", "onPostExecute", "", "o", "Companion", "app_release"},
        mv = {1, 6, 0},
        xi = 48
)
public final class DeleteFileTask extends AsyncTask<Object, Object, Object> {
    private final Context context;
    private static final String TAG;
    public static final DeleteFileTask.Companion companion = new DeleteFileTask.Companion();

    // objects[0] is the path to delete, objects[1] is handed on to onPostExecute
    @Override
    protected Object doInBackground(Object[] objects) {
        String fileName = (String)objects[0];
        File file = new File(fileName);
        if (file.exists()) {
            FileDeleter.INSTANCE.deleteFile(file);
        }

        return objects[1];
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (o instanceof CurriculumItemAdaptor) {
            ((CurriculumItemAdaptor)o).notifyDataSetChanged();
        }

        if (o instanceof FileLandingFragment) {
            ((FileLandingFragment)o).handleItemDeleted();
        }

        if (o instanceof CatalogueItem) {
            CatalogueItem item = (CatalogueItem)o;
            ((CatalogueItem)o).getRealm().beginTransaction();
            item.setDownloadState(DownloadState.DEFAULT.toString());
            ((CatalogueItem)o).getRealm().commitTransaction();
            Log.i(TAG, "onPostExecute: sending deleted notification for: " + item.getName());
            Intent intent = new Intent();
            intent.setAction(DownloadManager.getItemStatusAction());
            intent.putExtra("id", item.getId());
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


    @Metadata(
            d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005",
            d2 = {"Lcom/obvotec/agylia/agylia/util/DeleteFileTask$Companion;", "", "()V", "TAG", "", "app_release"},
            mv = {1, 6, 0},
            xi = 48
    )
    public static final class Companion {
        private Companion() {
        }
    }
}
