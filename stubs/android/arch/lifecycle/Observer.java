// Stand-in for the lifecycle library's Observer, which the registry does not serve; only what
// support library 28 calls.
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
