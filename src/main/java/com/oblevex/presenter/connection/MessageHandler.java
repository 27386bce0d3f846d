/*
 * Callback through which the adapter reports a failure message to the user on the main thread.
 */
package com.oblevex.presenter.connection;

/**
 * Receives the errors the adapter reports to the user.
 */
public interface MessageHandler {

    void sendError(String aMessage);
}
