/*
 * Gives the pager indicator's bar rounded-looking ends. After each scroll it reads the
 * superclass's private field l by reflection as the bar rectangle, and keeps that rectangle's
 * bottom-left and bottom-right corners. onDraw then draws the normal bar and adds a circle at each
 * corner.
 */
package im.priredor.topnews.activities.main

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class RoundLinePagerIndicator(context: Context?) : LinePagerIndicator(context) {

    lateinit var lineRect: RectF
    lateinit var lineLeftPoint: PointF
    lateinit var lineRightPoint: PointF

    private fun getLineRectF(): RectF {
        //反射获取指示器线段矩形
        val mLineRectFFiled = LinePagerIndicator::class.java.getDeclaredField("l")
        mLineRectFFiled.isAccessible = true
        return mLineRectFFiled[this] as RectF
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //依据指示器线段的高度，绘制左右两个半圆
        canvas.drawCircle(lineLeftPoint.x, lineLeftPoint.y, lineRect.height(), paint)
        canvas.drawCircle(lineRightPoint.x, lineRightPoint.y, lineRect.height(), paint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        // The three lateinit fields are set only here, so a scroll must happen before onDraw reads
        // them. invalidate then redraws with the new corners.
        lineRect = getLineRectF()
        lineLeftPoint = PointF(lineRect.left, lineRect.bottom)
        lineRightPoint = PointF(lineRect.right, lineRect.bottom)
        invalidate()
    }
}
