package cn.valririo.www.hardware.electronic_scale;

/**
 * Result of a scale connection or transfer: code 200 is success, any other code comes with a
 * message for the user.
 */
public interface ScaleCallback {

    void onResult(int code, String message);
}
