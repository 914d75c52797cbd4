// Stand-in for the lifecycle library's LiveData, which the registry does not serve; only what
// support library 28 calls. Observers get the newest value while their owner is at least started.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private final Map<Observer<T>, Binding> bindings = new LinkedHashMap<>();
    private T value;
    private int version;
    private boolean active;

    private class Binding implements GenericLifecycleObserver {
        final LifecycleOwner owner;
        final Observer<T> observer;
        int seenVersion;

        Binding(LifecycleOwner owner, Observer<T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        boolean started() {
            return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        void deliver() {
            if (started() && seenVersion < version) {
                seenVersion = version;
                observer.onChanged(value);
            }
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
            } else {
                updateActive();
                deliver();
            }
        }
    }

    public void observe(LifecycleOwner owner, Observer<T> observer) {
        // A repeat observer is ignored here even under another owner; the lifecycle library throws
        // IllegalArgumentException then.
        if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED && !bindings.containsKey(observer)) {
            Binding binding = new Binding(owner, observer);
            bindings.put(observer, binding);
            owner.getLifecycle().addObserver(binding);
        }
    }

    public void removeObserver(Observer<T> observer) {
        Binding binding = bindings.remove(observer);
        if (binding != null) {
            binding.owner.getLifecycle().removeObserver(binding);
            updateActive();
        }
    }

    public boolean hasActiveObservers() {
        for (Binding binding : bindings.values()) {
            if (binding.started()) {
                return true;
            }
        }
        return false;
    }

    public T getValue() {
        return value;
    }

    protected void postValue(final T value) {
        // Every call posts its own task, unlike the lifecycle library, which keeps only the newest
        // pending value.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    /**
     * Runs on any thread here; the lifecycle library throws off the main thread.
     */
    protected void setValue(T value) {
        this.value = value;
        version++;
        for (Binding binding : new ArrayList<>(bindings.values())) {
            binding.deliver();
        }
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }

    private void updateActive() {
        if (active != hasActiveObservers()) {
            active = !active;
            if (active) {
                onActive();
            } else {
                onInactive();
            }
        }
    }
}
