package cn.bmob.v3.exception;

/**
 * Stand-in for Bmob's error: 9016 network unavailable, 9010 time-out, 9015 other.
 */
public class BmobException extends Exception {

    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
