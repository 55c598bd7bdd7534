/*
 * Callback that receives a message string when an operation finishes.
 */
package app.jalsazo;

public interface ResultCallback {

    /**
     * 执行完毕后回调的接口
     */
    void onResult(String msg);

}
