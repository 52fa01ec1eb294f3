package com.obvotec.agylia.agylia.download;

import kotlin.Metadata;

@Metadata(d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\b\u0010\u0004\u001a\u00020\u0003H&J\u0010\u0010\u0005\u001a\u00020\u00032\u0006\u0010\u0006\u001a\u00020\u0007H&\u00a8\u0006\b", d2 = {"Lcom/obvotec/agylia/agylia/util/DownloadTaskInterface;",
        "", "downloadFail", "", "downloadFinished", "downloadProgress", "lastStatus", "", "app_release"}, mv = {1, 6, 0}, xi = 48)
public interface DownloadTaskListener {
    void downloadFail();

    void downloadProgress(int lastStatus);

    void downloadFinished();
}
