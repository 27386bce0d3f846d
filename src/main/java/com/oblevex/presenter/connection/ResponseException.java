/*
 * Carries the HTTP status of a refused answer, so callers can treat some statuses as "no content"
 * rather than as errors.
 */
package com.oblevex.presenter.connection;

/**
 * A server answer that is not a success, with its HTTP status.
 */
public class ResponseException extends Exception {

    /**
     * The raw HTTP status code, such as 404 or 500.
     */
    private final int status;

    public ResponseException(int aStatus, String aMessage) {
        super(aMessage);
        status = aStatus;
    }

    public int getStatus() {
        return status;
    }
}
