/*
 * Receives the answer of a single licence check; the screen decides what to enable from it.
 */
package com.obvotec.agylia.agylia.CustomUi;

/**
 * Told by CatalogueItem.checkLicence whether the item's content may be used, so a screen can enable or
 * disable its controls.
 */
public interface UiUpdateCallback {
    void updateAccessUi(boolean hasAccess);
}
