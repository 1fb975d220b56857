/*
 * Process-wide store of integer counters keyed by id, of which only key 0 is created, plus a list
 * of listeners notified after each update. setCount overwrites key 0 and getCount reads it,
 * returning 0 if absent. updateCount can instead add a delta and clamp the result at zero.
 */
package app.counter;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class CounterManager {


    public interface CounterListener {
        void onCounterChanged(Counter counter);
    }

    public static CounterManager instance;
    public SparseArray<Counter> counters = new SparseArray<>();
    public List<CounterListener> listeners = new ArrayList<>();

    public CounterManager() {
        initCounters(this.counters);
    }

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized CounterManager getInstance() {
        if (CounterManager.instance == null) {
            CounterManager.instance = new CounterManager();
        }

        return CounterManager.instance;
    }

    public int getCount() {
        Counter counter = this.counters.get(0);
        if (counter != null) {
            return counter.getValue();
        }

        return 0;
    }

    public final void setCount(int i) {
        // Absolute set of counter 0, which notifies every listener even when the value is
        // unchanged.
        updateCount(i, false, 0);
    }

    /**
     * Duplicates are skipped, so a listener is called at most once per change.
     */
    public void addListener(final CounterListener listener) {
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    public void removeListener(final CounterListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }

        listeners.remove(listener);
    }

    public final void initCounters(final SparseArray<Counter> counters) {

        // Only key 0 exists, so updates for any other key are dropped.
        counters.put(0, new Counter(0));
    }

    /**
     * id is the amount and key selects the counter; an unknown key returns without notifying. With
     * plus, a value of 3 and id -5 gives -2, which is clamped to 0. Without plus, the value
     * becomes id as given, negatives included.
     */
    public final void updateCount(final int id, final boolean plus, final int key) {
        Counter counter = counters.get(key);
        if (counter == null) {
            return;
        }

        int count = counter.getValue();
        int value = id;
        if (plus) {
            value = count + id;
            if (value < 0) {
                value = 0;
            }
        }

        counter.setValue(value);
        counter.setNotify(false);

        for (CounterListener listener : listeners) {
            listener.onCounterChanged(counter);
        }
    }
}
