/*
 * Static helpers for copying characters from a Reader to a Writer and for closing streams without
 * throwing. DradefenAPI uses close() in its finally blocks.
 */
package com.dradefen.android;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Stream helpers.
 */
public final class Streams {

    private Streams() {
    }

    public static void copy(Reader aReader, Writer aWriter) throws IOException {
        char[] _buffer = new char[4096];
        int _read;
        // read returns -1 only at end of stream. Neither stream is flushed or closed here; that
        // stays with the caller.
        while ((_read = aReader.read(_buffer)) != -1) {
            aWriter.write(_buffer, 0, _read);
        }
    }

    /** Closes quietly; null is ignored. */
    public static void close(Closeable aCloseable) {
        if (aCloseable != null) {
            try {
                aCloseable.close();
            } catch (IOException anExc) {
                // nothing left to do with a stream that fails to close
            }
        }
    }
}
