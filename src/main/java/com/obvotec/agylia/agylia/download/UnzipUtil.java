package com.obvotec.agylia.agylia.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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
                if (!canonicalPath.startsWith(new File(targetDirectory).getCanonicalPath() + File.separator)) {
                    throw new SecurityException("Unzip issues found");
                }

                File parentFile = entry.isDirectory()
                        ? file
                        : file.getParentFile();
                if (parentFile.isDirectory() || parentFile.mkdirs()) {
                    if (!entry.isDirectory()) {
                        try (FileOutputStream output = new FileOutputStream(file)) {
                            byte[] buf = new byte[8192];

                            while(true) {
                                int read = zipStream.read(buf);
                                if (read == -1) {
                                    break;
                                }

                                output.write(buf, 0, read);
                            }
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
