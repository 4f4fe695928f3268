package com.brabevel.yymarkviewlibrary.Core.Enum;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.brabevel.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.brabevel.yymarkviewlibrary.Core.DrawUtils;

/**
 * Places the text given by setText. A tap or drag on empty space puts it under the finger, in a
 * box (DrawDataBean.rectF) measured at a text size of five times the stroke width, like
 * RandomView_Text_Sign; a touch on a placed text selects it and a drag moves it.
 */
public class RandomView_Text extends ShapeDraw {
    private String mText;

    /**
     * Text placed by the next touch on empty space; none is placed while it is empty.
     */
    public void setText(String text) {
        mText = text;
    }

    @Override
    public void onTouchEvent(MotionEvent e) {
        // A tap without movement places the text too: it is added here and reported again on
        // release like a dragged one.
        if (e.getAction() == MotionEvent.ACTION_UP && isNew) {
            // Cleared before the base class runs, so its release branch reports the tapped mark a
            // second time.
            isNew = false;
            noticeAdd();
        }
        super.onTouchEvent(e);
    }

    @Override
    RectF frame(DrawDataBean bean) {
        return new RectF(bean.getRectF());
    }

    @Override
    int hit(DrawDataBean bean, int x, int y, float radius) {
        // No handles: radius is ignored and only the box counts.
        return bean.getRectF().contains(x, y) ? 0 : -1;
    }

    @Override
    boolean start(DrawDataBean bean, int x, int y) {
        if (TextUtils.isEmpty(mText)) {
            // No mark is started, so the press neither draws nor adds anything.
            return false;
        }
        bean.setText(mText);
        // Set before measuring so the box matches what drawMark draws: stroke 6 gives size 30.
        paintText.setTextSize(5 * bean.getStrokeWith());
        bean.setRectF(new RectF(0, 0, DrawUtils.getTextWidth(paintText, mText), DrawUtils.getTextHeight(paintText, mText)));
        grow(bean, x, y);
        return true;
    }

    @Override
    void grow(DrawDataBean bean, int x, int y) {
        RectF r = bean.getRectF();
        // A 60 by 20 box centred on (100,100) gets left 70, top 90.
        r.offsetTo(x - r.width() / 2, y - r.height() / 2);
    }

    @Override
    void shift(DrawDataBean bean, RectF frame0, int type, int dx, int dy) {
        // hit only returns 0, so type is ignored.
        bean.getRectF().offsetTo(frame0.left + dx, frame0.top + dy);
    }

    @Override
    void drawMark(Canvas canvas, DrawDataBean bean, boolean chose, float radius) {
        RectF r = bean.getRectF();
        // paintText is shared by all text marks, so size and colour are set again for each.
        paintText.setTextSize(5 * bean.getStrokeWith());
        paintText.setColor(paint.getColor());
        paintText.setTextAlign(Paint.Align.CENTER);
        // The baseline that puts the middle of the text on the middle of its box.
        Paint.FontMetrics fm = paintText.getFontMetrics();
        // ascent -28 and descent 7 put the baseline 10.5 px below the centre.
        canvas.drawText(bean.getText(), r.centerX(), r.centerY() - (fm.ascent + fm.descent) / 2, paintText);
        if (chose) {
            canvas.drawRect(r, paintDrag);
        }
    }
}
