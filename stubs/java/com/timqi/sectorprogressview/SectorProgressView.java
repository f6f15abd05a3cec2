/* Stand-in for SectorProgressView, which the registry does not serve: a circle in its background
 * colour with a sector in its foreground colour of percent x 3.6 degrees from its start angle. */
package com.timqi.sectorprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SectorProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percent;
    private float startAngle;
    private int bgColor = 0xFFE5E5E5;
    private int fgColor = 0xFFFF765C;

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setFgColor(int fgColor) {
        this.fgColor = fgColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(bgColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(fgColor);
        canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), startAngle, percent * 3.6f, true, paint);
    }
}
