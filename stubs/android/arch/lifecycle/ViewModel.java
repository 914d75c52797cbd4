// Stand-in for the lifecycle library's ViewModel, which the registry does not serve; only what
// support library 28 calls.
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
