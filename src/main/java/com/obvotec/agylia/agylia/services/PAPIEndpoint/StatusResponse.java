/*
 * Holds a registration's status code and the server's message.
 */
package com.obvotec.agylia.agylia.services.PAPIEndpoint;

/** The status of a registration as the status call returns it: 1 failed, 2 pending, 3 done; with the server's message. */
public class StatusResponse {
    /**
     * One of the codes given in the class comment.
     */
    private int status;
    private String message;

    public final int getStatus() {
        return status;
    }

    public final String getMessage() {
        return message;
    }
}
