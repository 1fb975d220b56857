/*
 * Draws a ring that fills clockwise from twelve o'clock as progress rises from 0 to 1, always
 * measured as a 100dp square. startAnimation resets the view, then drives progress through the
 * view's ValueAnimator, whose update listener writes progress. Each write invalidates the view, so
 * onDraw redraws the arc. onSizeChanged insets the arc bounds by the stroke width that initPaint
 * sets.
 */
package im.priredor.widgets.common.record

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import org.jetbrains.anko.dip

class RecordProgressView : View {

    var progress: Float = 0f
        /**
         * Writes are private to the view; invalidate here makes every animator update redraw the
         * ring.
         */
        private set(value) {
            field = value
            invalidate()
        }

    var strokePaint: Paint = Paint()
    var arcBounds: RectF = RectF()

    private var duration = 0L

    val animator = ValueAnimator.ofFloat(0f, 1f)

    /**
     * Kept as one instance so startAnimation can remove it before adding it again, leaving a
     * single listener after repeated starts.
     */
    private val progressUpdater = ValueAnimator.AnimatorUpdateListener {
        progress = it.animatedValue as Float
    }

    constructor(context: Context) : super(context) {
        initPaint(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaint(context)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Sweep is 360 * progress, so at progress 0.25 the arc runs 90 degrees, from twelve to
        // three o'clock.
        canvas?.drawArc(
            arcBounds,
            // 从十二点钟方向开始绘制
            -90f,
            // 根据当前进度计算扫过的角度
            360 * progress,
            false,
            strokePaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's measure specs are overridden, whatever layout size is requested.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 固定为 100dp 见方
        setMeasuredDimension(
            context.dip(100),
            context.dip(100)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 这里边界算的是扣除边框厚度后留出来的中间那块
        arcBounds.left = 0f + strokePaint.strokeWidth
        arcBounds.top = 0f + strokePaint.strokeWidth
        arcBounds.right = w - strokePaint.strokeWidth
        arcBounds.bottom = h - strokePaint.strokeWidth
    }

    fun initPaint(context: Context) {
        strokePaint.apply {
            color = Color.parseColor("#FFFF575B")
            // 2dp
            strokeWidth = this@RecordProgressView.context.dip(2).toFloat()
            // 空心
            style = Paint.Style.STROKE
            // 抗锯齿
            isAntiAlias = true
        }
    }

    fun startAnimation(duration: Long) {
        reset()
        this.duration = duration
        animator.duration = this.duration
        // 动画更新时设置进度
        animator.removeUpdateListener(progressUpdater)
        animator.addUpdateListener(progressUpdater)
        // 启动
        animator.start()
    }

    fun reset() {
        progress = 0f
        animator.cancel()
    }

}
