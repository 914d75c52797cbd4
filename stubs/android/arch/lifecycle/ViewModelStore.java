// Stand-in for the lifecycle library's ViewModelStore, which the registry does not serve; only what
// support library 28 calls.
package android.arch.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    final HashMap<String, ViewModel> models = new HashMap<>();

    public final void clear() {
        for (ViewModel model : models.values()) {
            model.onCleared();
        }
        models.clear();
    }
}
