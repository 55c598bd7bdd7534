/*
 * Declares an empty abstract generic class that carries only a type parameter T.
 */
package generic;

public abstract class TypedBase<T> {
}
