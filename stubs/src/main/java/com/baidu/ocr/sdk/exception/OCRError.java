// Stand-in for Baidu OCR (com.baidu.ocr.sdk.exception.OCRError), which no registry serves: the
// failure of an OCR call, with its error code.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    /**
     * The OCR server could not be reached (the app shows its network-error message for it).
     */
    public static final int NETWORK_REQUEST_ERROR = 283504;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "OCRError{errorCode=" + errorCode + ", message=" + getMessage() + "}";
    }
}
