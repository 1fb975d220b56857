/*
 * Orders elements as strings in descending order by swapping the arguments to compareValues;
 * non-string elements throw ClassCastException.
 */
package im.priredor.topnews.activities.crash;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class ReverseOrderComparator<T> implements Comparator<T> {
    @Override // java.util.Comparator
    public final int compare(T t, T t2) {
        return ComparisonsKt.compareValues((String) t2, (String) t);
    }
}
