// Stand-in for the desugar runtime (com.google.devtools.build.android.desugar.runtime.ThrowableExtension),
// which no registry serves; the calls to it were left in the sources by a desugaring tool.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
