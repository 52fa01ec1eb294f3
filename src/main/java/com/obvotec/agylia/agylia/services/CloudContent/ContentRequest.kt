/*
 * Holds the launch file and ref of a request; the four-argument form fits the content screens.
 */
package com.obvotec.agylia.agylia.services.CloudContent

/**
 * What a DownloadRequest asks for: the file (launch) and the content it belongs to (ref). The
 * content screens' form also names the host and the scope's host, which the request does not send.
 */
class ContentRequest(val launch: String, val ref: String) {
    /**
     * host and scopeHost are accepted and dropped; only launch and ref are kept.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(host: String, launch: String, scopeHost: String, ref: String) : this(launch, ref)
}
