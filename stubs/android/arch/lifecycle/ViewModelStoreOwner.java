// Stand-in for the lifecycle library's ViewModelStoreOwner, which the registry does not serve;
// only what support library 28 calls.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
