/*
 * Defines the four log levels that the module writes to. NO_LOGGING is a ready implementation that
 * ignores everything, for callers who want no output.
 */
package com.dradefen.android;

/**
 * Logging used by the Dradefen module.
 */
public interface LogService {
    /** Drops every message. */
    LogService NO_LOGGING = new LogService() {
        public void i(String aMessage) {
        }

        public void w(String aMessage) {
        }

        public void e(String aMessage, Exception anException) {
        }

        public void wtf(String aMessage, Throwable aThrowable) {
        }
    };

    void i(String aMessage);

    void w(String aMessage);

    void e(String aMessage, Exception anException);

    void wtf(String aMessage, Throwable aThrowable);
}
