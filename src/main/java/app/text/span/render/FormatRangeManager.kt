/*
 * Keeps a list of text ranges for an edited text, plus lists of the mention users and topics taken
 * from each range's prefix and suffix. addRange fills all three lists together, and removeAndShift
 * takes entries out of them together when an edit hits a range. removeAndShift also moves later
 * ranges by the edit's length change. The lookup methods return the first match in insertion
 * order. lastSelected remembers one range between calls and is reset by clear or by any removal.
 */
package app.text.span.render

import h.a.b.g.widget.mention.MentionTopic
import h.a.b.g.widget.mention.MentionUser
import app.text.span.range.ReplacementRange
import app.text.span.range.TextRange

open class FormatRangeManager {
    private val ranges: ArrayList<TextRange> = ArrayList<TextRange>()
    private val atUsers: ArrayList<MentionUser> = ArrayList<MentionUser>()
    private val topics: ArrayList<MentionTopic> = ArrayList<MentionTopic>()
    private var lastSelected: TextRange? = null
    fun addRange(range: ReplacementRange) {
        ranges.add(range)
        val prefix = range.getPrefix()
        if (prefix != null) {
            // The prefix must be a MentionUser and the suffix a MentionTopic, or these casts throw
            // ClassCastException.
            atUsers.add(prefix as MentionUser)
        }
        val suffix = range.getSuffix()
        if (suffix != null) {
            topics.add(suffix as MentionTopic)
        }
    }

    /**
     * Returns the backing list itself, so callers see later changes and can change it.
     */
    fun getRanges(): ArrayList<out TextRange> {
        return ranges
    }

    fun getAtUsers(): ArrayList<MentionUser> {
        return atUsers
    }

    fun getTopics(): ArrayList<MentionTopic> {
        return topics
    }

    val isEmpty: Boolean
        get() = ranges.isEmpty()

    /**
     * Walks ranges in insertion order and returns the first one whose overlaps check passes, or
     * null when none does or the list is empty.
     */
    fun findRangeCovering(editStart: Int, editOldEnd: Int): TextRange? {
        for (range in ranges) {
            if (range.overlaps(editStart, editOldEnd)) {
                return range
            }
        }
        return null
    }

    fun isLastSelectedAt(selStart: Int, selEnd: Int): Boolean {
        // True only between setLastSelected and the next clear or removal in removeAndShift.
        return lastSelected != null && lastSelected!!.matches(selStart, selEnd)
    }

    /**
     * Same scan as findRangeCovering, but it matches with covers instead of overlaps.
     */
    fun findRangeAt(curStart: Int, curEnd: Int): TextRange? {
        for (range in ranges) {
            if (range.covers(curStart, curEnd)) {
                return range
            }
        }
        return null
    }

    fun setLastSelected(lastSelectedRange: TextRange) {
        this.lastSelected = lastSelectedRange
    }

    // Drops the ranges hit by the edit and shifts those after it by delta
    fun removeAndShift(editStart: Int, editOldEnd: Int, delta: Int) {
        val it: MutableIterator<TextRange> = ranges.iterator()
        while (it.hasNext()) {
            val range: TextRange = it.next()
            if (range.isWithin(editStart, editOldEnd)) {
                it.remove()
                // Any removal resets the selection, even when the removed range was not the
                // selected one.
                lastSelected = null
                val replacementRange: ReplacementRange = range as ReplacementRange
                val prefix = replacementRange.getPrefix()
                if (prefix != null) {
                    atUsers.remove(prefix as MentionUser)
                }
                val suffix = replacementRange.getSuffix()
                if (suffix != null) {
                    topics.remove(suffix as MentionTopic)
                }
            }
            // A range starting exactly at the old end of the edit is shifted too.
            if (range.getStart() >= editOldEnd) {
                range.shift(delta)
            }
        }
    }

    fun clear() {
        ranges.clear()
        lastSelected = null
        atUsers.clear()
        topics.clear()
    }
}
