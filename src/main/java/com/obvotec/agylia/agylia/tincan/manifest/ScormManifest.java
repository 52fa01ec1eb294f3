/*
 * Picks a SCORM package's launch file from its organizations, items and resources.
 */
package com.obvotec.agylia.agylia.tincan.manifest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A SCORM package's imsmanifest.xml: the launch file is the href (under its xml:base) of the
 * resource that the first item of the default organization refers to.
 */
public class ScormManifest extends PackageManifest {
    private static final String XML = "http://www.w3.org/XML/1998/namespace";

    public ScormManifest(String folderPath) {
        super(folderPath, "imsmanifest.xml");
    }

    @Override
    String launchFile(Document manifest) {
        Element organizations = first(manifest, "organizations");
        String defaultId = organizations == null ? "" : organizations.getAttribute("default");
        NodeList all = manifest.getElementsByTagNameNS("*", "organization");
        // The first organization is used when no identifier equals the default attribute, or when
        // there is no organizations element.
        Element organization = (Element) all.item(0);
        for (int i = 0; i < all.getLength(); i++) {
            if (defaultId.equals(((Element) all.item(i)).getAttribute("identifier"))) organization = (Element) all.item(i);
        }
        if (organization == null) return "";
        NodeList items = organization.getElementsByTagNameNS("*", "item");
        NodeList resources = manifest.getElementsByTagNameNS("*", "resource");
        // Items are visited in document order, nested ones included. An item without identifierref
        // gives "", skipping the inner loop, so a grouping item falls through to the first later
        // item that refers to a resource.
        for (int i = 0; i < items.getLength(); i++) {
            String ref = ((Element) items.item(i)).getAttribute("identifierref");
            for (int r = 0; !ref.isEmpty() && r < resources.getLength(); r++) {
                Element resource = (Element) resources.item(r);
                if (ref.equals(resource.getAttribute("identifier"))) {
                    // The parent's xml:base, the resource's xml:base and the href are joined in
                    // that order, and absent attributes add "". For example, "course/" + "" +
                    // "index.html" gives "course/index.html".
                    return ((Element) resource.getParentNode()).getAttributeNS(XML, "base")
                            + resource.getAttributeNS(XML, "base") + resource.getAttribute("href");
                }
            }
        }
        return "";
    }
}
