/*
 * Gson reads the files array into the field named file; it starts empty, so a reply without files
 * gives no entries.
 */
package com.obvotec.agylia.agylia.Data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The Vimeo video API's reply for one video: the files it can be downloaded as. */
public class Vimeo {
    @SerializedName("files")
    private List<VimeoFile> file = new ArrayList<>();

    public final List<VimeoFile> getFile() {
        return file;
    }
}
