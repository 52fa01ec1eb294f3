/*
 * Holds only the file name, which AttachmentBottomSheet both shows and sends to fetch the file's
 * address.
 */
package com.obvotec.agylia.agylia.Data;

/** A file attached to an item or a task, as the attachments replies list it. */
public class Attachment {
    private String filename;

    public final String getFilename() {
        return filename;
    }
}
