package com.obvotec.agylia.agylia.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

public final class UnzipUtil {
    public static final UnzipUtil instance = new UnzipUtil();

    private UnzipUtil() {
    }


    public final void unzip( String zipFile,  String targetDirectory) throws IOException {
        ZipInputStream zipStream = null;

        try {
            zipStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));

            for(ZipEntry entry = zipStream.getNextEntry(); entry != null; entry = zipStream.getNextEntry()) {
                // Method to ensure this writes to a child directory of the target
                File file = new File(targetDirectory, entry.getName());
                String canonicalPath = file.getCanonicalPath();
                if (!StringsKt.startsWith(canonicalPath, new File(targetDirectory).getCanonicalPath() + File.separator, false)) {
                    SecurityException e = new SecurityException("Unzip issues found");
                    throw e;
                }

                File parentFile = entry.isDirectory()
                        ? file
                        : file.getParentFile();
                if (parentFile.isDirectory() || parentFile.mkdirs()) {
                    if (!entry.isDirectory()) {
                        FileOutputStream output = new FileOutputStream(file);
                        Throwable failure = null;

                        try {
                            byte[] buf = new byte[8192];

                            while(true) {
                                int read = zipStream.read(buf);
                                if (read == -1) {
                                    break;
                                }

                                output.write(buf, 0, read);
                            }
                        } catch (Throwable writeFailure) {
                            failure = writeFailure;
                            throw writeFailure;
                        } finally {
                            CloseableKt.closeFinally(output, failure);
                        }
                    }
                } else {
                    throw new FileNotFoundException("Failed to ensure directory: " + parentFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            // failures reach the caller as the IOException that unzip declares
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            if (zipStream != null) {
                zipStream.close();
            }

        }
    }
}
