/*
 * Reads an item's content file as UTF-8 text for RealmDB's search text. Callers reach readText
 * through the single Companion instance, since ContentReader itself cannot be instantiated.
 */
package com.obvotec.agylia.agylia;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads an item's text content (its contentPath, relative to the app's files folder) for the search
 * text that RealmDB stores with each catalogue item.
 */
public final class ContentReader {
    public static final Companion Companion = new Companion();

    private ContentReader() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** The file's text; "" when the item names no file or its file is not on the device. */
        public final String readText(Context context, String path) throws IOException {
            File file = path == null || path.isEmpty() ? null : new File(context.getFilesDir(), path);
            // A null or empty path, a missing file and a folder all give "". An exception comes
            // only from reading an existing file.
            if (file == null || !file.isFile()) {
                return "";
            }
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
    }
}
