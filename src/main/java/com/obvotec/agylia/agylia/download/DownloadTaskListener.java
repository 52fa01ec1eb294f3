package com.obvotec.agylia.agylia.download;

public interface DownloadTaskListener {
    void downloadFail();

    void downloadProgress(int lastStatus);

    void downloadFinished();
}
