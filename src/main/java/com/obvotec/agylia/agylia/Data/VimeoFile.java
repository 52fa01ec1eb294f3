/*
 * Gson maps link and size directly; size is a primitive long, so a file listed without a size
 * reads as 0.
 */
package com.obvotec.agylia.agylia.Data;

import com.google.gson.annotations.SerializedName;

/** One downloadable file of a Vimeo video: its address and its size in bytes. */
public class VimeoFile {
    @SerializedName("link")
    private String link;
    @SerializedName("size")
    private long size;

    public final String getLink() {
        return link;
    }

    public final long getSize() {
        return size;
    }
}
