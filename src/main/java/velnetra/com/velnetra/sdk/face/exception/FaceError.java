/*
 * Wraps a face-service error code and message as a checked exception; the code survives only in
 * getMessage(), formatted as code:message.
 */
package velnetra.com.velnetra.sdk.face.exception;

/**
 * 人脸服务错误：服务返回的错误码和信息，网络异常时错误码为 -1
 */
public class FaceError extends Exception {
    private String errorMessage;

    public FaceError(int errorCode, String errorMessage) {
        super(errorCode + ":" + errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
