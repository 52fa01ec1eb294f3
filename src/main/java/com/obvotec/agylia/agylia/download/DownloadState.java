/*
 * Stages of an item's download; a renamed constant no longer matches names already stored.
 */
package com.obvotec.agylia.agylia.download;

/**
 * Where an item's download stands. CatalogueItem stores the name (toString()) in its downloadState
 * field and hands back the constant.
 */
public enum DownloadState {
    DEFAULT,
    QUEUED,
    PROCESSING,
    DOWNLOADING,
    DOWNLOADED
}
