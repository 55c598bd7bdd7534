/*
 * Declares a generic callback with a no-argument run and a single-value accept.
 */
package generic;

public interface Callback<T> {
    //有两个方法
    public void run();
    public void accept(T t);
}
