/*
 * Declares a listener that is told whether access has changed.
 */
package com.obvotec.agylia.agylia.CustomUi;

public interface AccessCallback {
    void onAccessChanged(boolean hasAccess);
}
