package com.obvotec.agylia.agylia.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.Data.Attachment;
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem;
import com.obvotec.agylia.agylia.Data.Download.ItemDownload;
import com.obvotec.agylia.agylia.services.CloudContent.CloudContentCallback;
import com.obvotec.agylia.agylia.services.CloudContent.CloudContentService;
import com.obvotec.agylia.agylia.services.CloudContent.ContentRequestResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import kotlin.Metadata;
import kotlin.NotImplementedError;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(d1 = "\0H\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 $2\u00020\u0001:\u0001$B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0006\u0010\u0012\u001a\u00020\u0013J\u0016\u0010\u0014\u001a\u00020\u00132\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0018J\u000e\u0010\u0019\u001a\u00020\u00132\u0006\u0010\u001a\u001a\u00020\u000eJ\u000e\u0010\u001b\u001a\u00020\u00132\u0006\u0010\u001c\u001a\u00020\u000eJ\u000e\u0010\u001d\u001a\u00020\u00132\u0006\u0010\u001c\u001a\u00020\u000eJ\b\u0010\u001e\u001a\u00020\u0013H\u0002J\u000e\u0010\u001f\u001a\u00020\u00132\u0006\u0010\u0015\u001a\u00020\u0016J\u001e\u0010 \u001a\u00020\u00132\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010!\u001a\u00020\"2\u0006\u0010#\u001a\u00020\u000bR\u0011\u0010\u0005\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\tX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0017\u0010\f\u001a\b\u0012\u0004\u0012\u00020\u000e0\r\u00a2\u0006\b\n\0\u001a\u0004\b\u000f\u0010\u0010R\u000e\u0010\u0011\u001a\u00020\u000bX\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006%", d2 = {"Lcom/obvotec/agylia/agylia/util/DownloadManager;",
        "", "application", "Lcom/obvotec/agylia/agylia/AgyliaApplication;",
        "(Lcom/obvotec/agylia/agylia/AgyliaApplication;)V", "app", "getApp",
        "()Lcom/obvotec/agylia/agylia/AgyliaApplication;", "cloudContentService",
        "Lcom/obvotec/agylia/agylia/services/CloudContent/CloudContentService;", "currentCount", "", "downloadTasks",
        "Ljava/util/Vector;", "Lcom/obvotec/agylia/agylia/util/DownloadItemTask;", "getDownloadTasks",
        "()Ljava/util/Vector;", "maxSise", "CancelAllDownloads", "", "addDownloadTask", "item",
        "Lcom/obvotec/agylia/agylia/Data/Catalogue/CatalogueItem;", "prioritise", "", "completeDownloadTask",
        "downloadTask", "removeDownload", "downloadItemTask", "removeDownloadTask", "startNextDownload", "stopDownload",
        "updateDownloadProgress", "downloadState", "Lcom/obvotec/agylia/agylia/util/DownloadState;", "progress",
        "Companion", "app_release"}, mv = {1, 6, 0}, xi = 48)
public final class DownloadManager {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "DownloadManager";
    private static final String itemStatusAction = "com.agylia.action.ITEM_STATUS_UPDATE";
    private final AgyliaApplication app;
    private final Vector<DownloadItemTask> downloadTasks;
    private final int maxSise;
    private int currentCount;
    private final CloudContentService cloudContentService;
    private final AgyliaApplication application;

    /**
     * Constructor initialises llist for download tasks
     * Sets up download CloudContentService to handle downloads
     * @param application reference to application for service access.
     */
    public DownloadManager( AgyliaApplication application) {

        this.app = application;
        this.application = application;
        this.maxSise = 2;
        this.cloudContentService = new CloudContentService(application);
        this.downloadTasks = new Vector<>();
    }

    public static final AgyliaApplication getApp(DownloadManager downloadManager) {
        return downloadManager.app;
    }

    public static final String getItemStatusAction() {
        return itemStatusAction;
    }

    public static final String getTag() {
        return TAG;
    }

    /**
     * Starts the task at the head of the queue when no download is running:
     * - fetches the download urls for its item
     * - executes the task with the package url and the local download path
     */
    private final void startNextDownload() {

        if (this.currentCount < 1 && this.downloadTasks.size() > 0) {
            this.currentCount += 1;
            // shift the document to download and kick off the download process
            final DownloadItemTask downloadTask = this.downloadTasks.get(0);
            if(downloadTask.getStatus() == AsyncTask.Status.PENDING) {
                final CatalogueItem catalogueItem = downloadTask.getCatalogueItem();

                updateDownloadProgress(catalogueItem, DownloadState.PROCESSING, 0);

                this.cloudContentService.fetchItemDownloadUrls(catalogueItem, new CloudContentCallback() {
                    @Override
                    public void onCourseReady(CatalogueItem item, ContentRequestResponse requestResponse) {
                        // a download cancelled while its addresses were fetched has left the queue
                        if (downloadTask.isCancelled()) {
                            return;
                        }
                        DownloadManager.this.updateDownloadProgress(item, DownloadState.DOWNLOADING, 0);

                        AsyncTask task = downloadTask;
                        String[] paths = new String[2];
                        paths[0] = requestResponse.getPackageUrl(item);
                        Context context = DownloadManager.getApp(DownloadManager.this).getApplicationContext();
                        paths[1] = item.getDownloadPath(context);
                        task.execute(paths);
                    }

                    @Override
                    public void onFileReady(String name, String url, ContentRequestResponse requestResponse) {
                        // not needed for item downloads
                    }

                    @Override
                    public void onAttachmentReady(Attachment attachment, String name, String url, String host, ContentRequestResponse requestResponse) {
                        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
                    }
                }, true);

            }
        }
    }

    public final void CancelAllDownloads() {
        Iterator<DownloadItemTask> iterator = this.downloadTasks.iterator();

        while(iterator.hasNext()) {
            DownloadItemTask task = iterator.next();
            task.cancel(true);
        }

        this.downloadTasks.clear();
    }

    /**
     * @param item item to be downloaded
     * This addes a download  task to the queue
     */
    public final void addDownloadTask( CatalogueItem item,  boolean prioritise) {
        if (!item.isDownloadable()) {
            Log.w(TAG, "addDownloadTask: attempt to download item " + item.getName() + " with ID: " + item.getId() + " of type " + item.getType());
        } else {
            synchronized(this.downloadTasks) {
                // this checks that there isn't already one in the list
                for (DownloadItemTask queuedTask : this.getDownloadTasks()) {
                    if (queuedTask.getCatalogueItem() == item) {
                        return;
                    }
                }

                boolean isVimeo = "file".equals(item.getType()) && "Video".equals(item.getMediaType()) && !kotlin.text.StringsKt.endsWith(item.getFileName(), ".mp4", false);

                DownloadItemTask downloadTask = new DownloadItemTask(this.getApplication(), this.app.getApplicationContext(), item, this, isVimeo);
                if (prioritise) {
                    this.getDownloadTasks().add(0, downloadTask);
                } else {
                    this.getDownloadTasks().add(downloadTask);
                }
                updateDownloadProgress(item, DownloadState.QUEUED, 0);
                Log.i(TAG, "addDownloadTask: queued item " + item.getName() + " with ID: " + item.getId() + " for download");
            }
            startNextDownload();
        }
    }

    /**
     * This function cancels a download task and removes it from the download queue.
     * @param downloadTask downloadItemTask to be cancelled
     */
    public final void removeDownload( DownloadItemTask downloadTask) {
        if(downloadTasks.contains(downloadTask)) {
            ItemDownload itemDownload = new ItemDownload();
            itemDownload.setItemId(downloadTask.getCatalogueItem().getId());
            itemDownload.setVersion(downloadTask.getCatalogueItem().getVersion());
            application.getRealmDB().storeItemDownload(itemDownload);
            downloadTask.cancel(true);
            completeDownloadTask(downloadTask);
            startNextDownload();
        }
    }

    public final AgyliaApplication getApplication() {
        return this.application;
    }

    public final Vector<DownloadItemTask> getDownloadTasks() {
        return this.downloadTasks;
    }

    /**
     * This method will cancel a current download immediately and start the next one.
     * It is not required to check if the task is running as calling cancel on a current task is fine.
     * @param downloadItemTask the task to cancel
     */
    public final void removeDownloadTask( DownloadItemTask downloadItemTask) {
        // a task still waiting in the queue (neither run nor fetching its addresses) holds no place
        // in the running count
        boolean started = downloadItemTask.getStatus() != AsyncTask.Status.PENDING
                || downloadItemTask.getCatalogueItem().getDownloadState() == DownloadState.PROCESSING;
        downloadItemTask.cancel(true);
        if (downloadTasks.remove(downloadItemTask) && started) {
            --this.currentCount;
        }
        startNextDownload();
    }

    /**
     * This completes the download task.
     * The task is cancelled and removed from the list, wherever it is (a prioritised task may have
     * been queued before it).
     * @param downloadItemTask the task that is complete
     */
    public final void completeDownloadTask( DownloadItemTask downloadItemTask) {
        downloadItemTask.cancel(true);
        this.downloadTasks.remove(downloadItemTask);
        --this.currentCount;
    }

    public final void stopDownload( CatalogueItem item) {
        Vector<DownloadItemTask> tasks = this.downloadTasks;
        synchronized( tasks) {
            // iterate over a copy as matching tasks are removed from the queue
            Iterator<DownloadItemTask> iterator = new ArrayList<>(this.getDownloadTasks()).iterator();

            while(iterator.hasNext()) {
                DownloadItemTask downloadTask = iterator.next();
                if ((downloadTask.getCatalogueItem().getId()).equals(item.getId())) {
                    this.removeDownloadTask(downloadTask);
                }
            }
        }

        item.getRealm().beginTransaction();
        item.setDownloadState(DownloadState.DEFAULT.toString());
        item.getRealm().commitTransaction();
    }

    public final void updateDownloadProgress(CatalogueItem item, DownloadState downloadState, int progress) {
        Log.i(TAG, "onProgressUpdate: Sending progress update for content " + item.getName() + " ID: " + item.getId() + " progress: " + progress);
        Intent intent = new Intent();
        intent.setAction(itemStatusAction);
        intent.putExtra("id", item.getId());
        intent.putExtra("progress", progress);

        item.getRealm().beginTransaction();
        item.setDownloadState(downloadState.toString());
        item.getRealm().commitTransaction();

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.app.getApplicationContext()).sendBroadcast(intent);
    }

    @Metadata(d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006\u00a8\u0006\t", d2 = {"Lcom/obvotec/agylia/agylia/util/DownloadManager$Companion;",
            "", "()V", "ItemStatusIntentAction", "", "getItemStatusIntentAction", "()Ljava/lang/String;", "TAG",
            "getTAG", "app_release"}, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        private Companion() {
        }

        public final String getItemStatusIntentAction() {
            return itemStatusAction;
        }

        public final String getTag() {
            return TAG;
        }

        // the marker argument is ignored
        public Companion( DefaultConstructorMarker marker) {
            this();
        }
    }
}
