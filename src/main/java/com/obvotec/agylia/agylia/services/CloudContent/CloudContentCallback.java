/*
 * Receives from CloudContentService where a requested file can be fetched; which method is called
 * depends on what was asked for.
 */
package com.obvotec.agylia.agylia.services.CloudContent;

import com.obvotec.agylia.agylia.Data.Attachment;
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem;

/**
 * Told by CloudContentService where a requested content file can be fetched: an item's content (its
 * package or course), a named file such as an item's attachment, or a task's evidence.
 */
public interface CloudContentCallback {
    /**
     * The item's content is ready; requestResponse holds where it can be fetched.
     */
    void onCourseReady(CatalogueItem item, ContentRequestResponse requestResponse);

    /**
     * A file asked for by name can be fetched from url.
     */
    void onFileReady(String name, String url, ContentRequestResponse requestResponse);

    /**
     * An attachment can be fetched from url at host, under name.
     */
    void onAttachmentReady(Attachment attachment, String name, String url, String host, ContentRequestResponse requestResponse);
}
