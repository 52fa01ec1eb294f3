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

import kotlin.NotImplementedError;
import kotlin.jvm.internal.DefaultConstructorMarker;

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

                        String[] paths = new String[2];
                        paths[0] = requestResponse.getPackageUrl(item);
                        Context context = app.getApplicationContext();
                        paths[1] = item.getDownloadPath(context);
                        downloadTask.execute(paths);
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

                boolean isVimeo = "file".equals(item.getType()) && "Video".equals(item.getMediaType()) && !item.getFileName().endsWith(".mp4");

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
