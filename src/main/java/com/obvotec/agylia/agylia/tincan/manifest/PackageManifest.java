/*
 * Finds a package manifest and reads its launch file. A subclass constructor passes the manifest's
 * file name to this constructor, which searches the item's folder for that file, parses it as
 * namespace-aware DOM and asks the subclass's launchFile for the launch path. launchFile is called
 * from this constructor, before any subclass instance fields are initialized, so an override must
 * use only the Document and static members.
 */
package com.obvotec.agylia.agylia.tincan.manifest;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A content package's manifest, read from the item's folder or the first subfolder holding it: the
 * folder it sits in (relative to the item's folder: "" or ending in "/") and the launch file it
 * names (relative to that folder). Both are "" when the package has no readable manifest.
 */
public abstract class PackageManifest {
    private String manifestFolder = "";
    private String launchFile = "";

    PackageManifest(String folderPath, String fileName) {
        File folder = new File(folderPath);
        String relative = find(folder, fileName);
        // No manifest in the folder or any subfolder: both values stay "".
        if (relative == null) return;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Needed so that getElementsByTagNameNS("*", ...) matches prefixed elements by local
            // name and so that getAttributeNS finds xml:base.
            factory.setNamespaceAware(true);
            Document manifest = factory.newDocumentBuilder().parse(new File(folder, relative + fileName));
            // Set only after the parse succeeds, so a manifest that fails to parse leaves both
            // values "".
            manifestFolder = relative;
            launchFile = launchFile(manifest);
        } catch (Exception e) {
            Log.e("PackageManifest", "Unable to read " + fileName, e);
        }
    }

    abstract String launchFile(Document manifest);

    public String getManifestFolder() {
        return manifestFolder;
    }

    public String getLaunchFile() {
        return launchFile;
    }

    /** The manifest's first element of that local name, in any namespace, or null. */
    static Element first(Document manifest, String name) {
        return (Element) manifest.getElementsByTagNameNS("*", name).item(0);
    }

    /** The folder holding fileName, relative to folder ("" for folder itself), or null. */
    private static String find(File folder, String fileName) {
        // The folder itself is checked first, then its sorted children depth-first. If both a/ and
        // b/ hold the file, "a/" is returned; a deeper match gives a path such as "a/b/".
        if (new File(folder, fileName).isFile()) return "";
        File[] children = folder.listFiles();
        if (children == null) return null;
        Arrays.sort(children);
        for (File child : children) {
            String inside = child.isDirectory() ? find(child, fileName) : null;
            if (inside != null) return child.getName() + "/" + inside;
        }
        return null;
    }
}
