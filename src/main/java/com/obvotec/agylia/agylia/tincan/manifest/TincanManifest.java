/*
 * Reads a Tin Can package's launch path from the text of the first launch element in tincan.xml,
 * trimmed of the whitespace around it.
 */
package com.obvotec.agylia.agylia.tincan.manifest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** A Tin Can package's tincan.xml: the launch file is its (first) activity's launch element. */
public class TincanManifest extends PackageManifest {

    public TincanManifest(String folderPath) {
        super(folderPath, "tincan.xml");
    }

    @Override
    String launchFile(Document manifest) {
        Element launch = first(manifest, "launch");
        return launch == null ? "" : launch.getTextContent().trim();
    }
}
