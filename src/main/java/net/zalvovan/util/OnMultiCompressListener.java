package net.zalvovan.util;

import java.io.File;
import java.util.List;

/**
 * Batch counterpart of OnCompressListener, used by compressWithLsList; onSuccess receives a list
 * of files.
 */
interface OnMultiCompressListener {

    /**
     * Fired when the compression is started, override to handle in your own code
     */
    void onStart();

    /**
     * Fired when a compression returns successfully, override to handle in your own code
     */
    void onSuccess(List<File> imgfileList);

    /**
     * Fired when a compression fails to complete, override to handle in your own code
     */
    void onError(Throwable e);
}
