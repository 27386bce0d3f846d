/*
 * Three-method callback: got() passes a java.io.File, onFail() passes no cause, and progress()
 * takes a double.
 */
package com.oblevex.presenter.rpc;

import java.io.File;

/**
 * Follows a PDF download: progress as a 0..1 fraction, then the file or onFail().
 */
public interface GotPdf {

    void got(File aFile);

    void onFail();

    void progress(double aFraction);
}
