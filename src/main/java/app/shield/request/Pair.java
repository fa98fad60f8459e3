/*
 * Mutable holder pairing an integer index with a value.
 */
package app.shield.request;

public class Pair<T> {
    public int index;
    public T value;

    public Pair(int index, T value) {
        this.index = index;
        this.value = value;
    }
}
