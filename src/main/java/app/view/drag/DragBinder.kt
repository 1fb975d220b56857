/*
 * Lets a view be dragged by touch within the area of another view. attach reads the system touch
 * slop and installs a DragTouchListener on the view. The listener moves the view on move events
 * that pass the slop and clamps it to the parent's size. On release it writes the position into
 * FrameLayout margins. Every event is also forwarded to the optional DragListener.
 */
package app.view.drag

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import app.view.touch.listener.DragListener
import kotlin.math.abs

object DragBinder {

    @JvmStatic
    fun attach(v: View, parentView: View, listener: DragListener?) {
        // Touch slop is how far, in pixels, a pointer must travel before movement counts as a
        // drag.
        val feils = ViewConfiguration.get(v.getContext())
        val touchSlop = feils.scaledTouchSlop
        val liner = DragTouchListener(parentView, touchSlop)
        liner.setListener(listener)
        v.setOnTouchListener(liner)
    }



    class DragTouchListener(
        private val parentView: View,
        private val touchSlop: Int
    ) : View.OnTouchListener {

        private var startX = 0f
        private var startY = 0f
        private var moved = false
        private var left: Int? = null
        private var right: Int? = null
        private var top: Int? = null
        private var bottom: Int? = null

        private var listener: DragListener? = null

        fun setListener(listener: DragListener?) {
            this.listener = listener
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Coordinates are relative to the view, and the view moves with the finger, so
                    // the down point stays valid and each move's delta is the offset to apply.
                    startX = event.x
                    startY = event.y
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val movedX = event.x - startX
                    val movedY = event.y - startY
                    // A move is applied only if it passes the slop on either axis, measured from
                    // the down point.
                    if(touchSlop <= abs(movedX) || touchSlop <= abs(movedY)) {
                        left = ((v.left + movedX).toInt())
                        right = left!! + v.width
                        top = ((v.top + movedY).toInt())
                        bottom = top!! + v.height

                        // Keep the dragged view inside the parent's bounds
                        val parentLeft = 0
                        val parentRight = parentView.width
                        val parentTop = 0
                        val parentBottom = parentView.height
                        // Bounds run from 0 to the parent's width and height; right is clamped
                        // after left, for example parent width 300, view width 100, left 250 gives
                        // right 350, clamped to right 300 and left 200.
                        if (left!! < parentLeft) {
                            left = parentLeft
                            right = left!! + v.width
                        }
                        if (right!! > parentRight) {
                            right = parentRight
                            left = right!! - v.width
                        }
                        if (top!! < parentTop) {
                            top = parentTop
                            bottom = top!! + v.height
                        }
                        if (bottom!! > parentBottom) {
                            bottom = parentBottom
                            top = bottom!! - v.height
                        }

                        // A position set only by layout() is replaced on the parent's next layout
                        // pass, which is why ACTION_UP also stores it in margins.
                        v.layout(left!!, top!!, right!!, bottom!!)
                        moved = true
                    }
                }
                MotionEvent.ACTION_UP -> if (moved) {
                    // Throws ClassCastException unless the view's layout params are
                    // FrameLayout.LayoutParams.
                    val layoutParams = v.layoutParams as FrameLayout.LayoutParams
                    layoutParams.leftMargin = left!!
                    layoutParams.topMargin = top!!
                    layoutParams.gravity = Gravity.START
                    layoutParams.rightMargin = 0
                    layoutParams.bottomMargin = 0
                    v.layoutParams = layoutParams
                }
                else -> {
                }
            }
            val listener = listener
            listener?.onDrag(event)

            // Returning false lets the view's own touch handling run, and on down that handling
            // decides whether later events arrive; once moved, returning true keeps the rest of
            // the gesture from it.
            return moved
        }
    }
}
