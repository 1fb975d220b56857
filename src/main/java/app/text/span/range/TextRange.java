/*
 * A mutable pair of character offsets with checks for containment, overlap, matching ends and
 * nearest edge, and an in-place shift. Ranges sort by start only, so two ranges with the same
 * start compare equal whatever their ends.
 */
package app.text.span.range;

import kotlin.jvm.internal.Intrinsics;

public class TextRange implements Comparable<TextRange> {
    public int end;
    public int start;

    @Override
    public int compareTo(TextRange textRange) {
        Intrinsics.checkParameterIsNotNull(textRange, "o");
        // Only start decides the order, so 2..9 and 2..4 tie.
        return this.start - textRange.start;
    }

    public final int getEnd() {
        return this.end;
    }

    public final int getStart() {
        return this.start;
    }

    /**
     * The reverse of covers: true when this range lies inside from..to, so 3..5 is within 0..10.
     */
    public final boolean isWithin(int from, int to) {
        return this.start >= from && this.end <= to;
    }

    /** Returns whichever edge of this range is closer to the position, the end on a tie. */
    public final int nearestEdge(int position) {
        int rangeStart = this.start;
        int rangeEnd = this.end;
        // Range 10..20 at position 14 gives 4 - 6 = -2, so the result is 10; at position 15 it
        // gives 5 - 5 = 0, so the result is 20.
        return position - rangeStart - (rangeEnd - position) >= 0 ? rangeEnd : rangeStart;
    }

    /**
     * True when the range equals the pair in either order, so 3..7 matches both (3,7) and (7,3).
     */
    public final boolean matches(int first, int second) {
        int rangeStart = this.start;
        if (rangeStart != first || this.end != second) {
            return rangeStart == second && this.end == first;
        }
        return true;
    }

    /** True if either position lies strictly inside this range. */
    public final boolean overlaps(int first, int second) {
        // Positions on an edge do not count: for range 5..10, first = 5 fails this test and first
        // = 6 passes it.
        if (this.start + 1 <= first && this.end - 1 >= first) {
            return true;
        }
        if (this.start + 1 > second || this.end - 1 < second) {
            return false;
        }
        return true;
    }

    public final void shift(int offset) {
        // Both edges move by the same amount, so the length stays the same; a negative offset
        // moves the range left.
        this.start += offset;
        this.end += offset;
    }

    public TextRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public final boolean covers(int from, int to) {
        return this.start <= from && this.end >= to;
    }
}
