/*
 * Builds small zip files in a JUnit temporary folder and checks what UnzipUtil.instance.unzip
 * leaves in the target folder and in its parent. Nested entries must come back unchanged. An entry
 * that climbs out of the target must end the call with an IOException, with nothing written on
 * either side of the target.
 */
package com.obvotec.agylia.agylia.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnzipUtilTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments alternate between entry name and UTF-8 text, so ("a","x","b/c","y") makes two
     * entries, and an odd count throws on the missing text. newFile throws if package.zip already
     * exists, so this can be called only once per test.
     */
    private File zip(String... namesAndTexts) throws Exception {
        File zip = tmp.newFile("package.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void unzipsNestedEntriesIntoTheTarget() throws Exception {
        File target = tmp.newFolder("item");
        // The archive has no entry of its own for the css folder, so unzip has to create that
        // folder for css/site.css.
        UnzipUtil.instance.unzip(zip("index.html", "<p>hi</p>", "css/site.css", "p{}").getPath(), target.getCanonicalPath());

        assertEquals("<p>hi</p>", new String(Files.readAllBytes(new File(target, "index.html").toPath()), StandardCharsets.UTF_8));
        assertEquals("p{}", new String(Files.readAllBytes(new File(target, "css/site.css").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesEntriesOutsideTheTargetAndStops() throws Exception {
        File target = tmp.newFolder("item");
        // The escaping entry comes first, so later.txt can only appear if unzip keeps going after
        // refusing it.
        String zip = zip("../escaped.txt", "x", "later.txt", "y").getPath();
        assertThrows(IOException.class, () -> UnzipUtil.instance.unzip(zip, target.getCanonicalPath()));

        assertFalse(new File(target.getParentFile(), "escaped.txt").exists());
        assertFalse(new File(target, "later.txt").exists());
        assertTrue(target.isDirectory());
    }
}
