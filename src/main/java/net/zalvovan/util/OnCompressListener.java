package net.zalvovan.util;

import java.io.File;

/**
 * Single-file callback used by compressWithLsSingle; onStart is where its timer begins.
 */
interface OnCompressListener {

    /**
     * Fired when the compression is started, override to handle in your own code
     */
    void onStart();

    /**
     * Fired when a compression returns successfully, override to handle in your own code
     */
    void onSuccess(File imgfile);

    /**
     * Fired when a compression fails to complete, override to handle in your own code
     */
    void onError(Throwable e);
}
