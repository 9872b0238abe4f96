// Stand-in for the chips library's DrawableRecipientChip (com.android.ex.chips, not served by Maven Central): a span drawing one recipient as a chip.
package com.android.ex.chips.recipientchip;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.android.ex.chips.RecipientEntry;

/**
 * Covers a recipient's text in the field and draws it as a rounded chip holding the entry's
 * label; the text under it stays as it was.
 */
public class DrawableRecipientChip extends ReplacementSpan {
    private static final int BACKGROUND_COLOR = 0xFFE0E0E0;

    private final RecipientEntry mEntry;
    private final RectF mBounds = new RectF();

    /**
     * In the library DrawableRecipientChip is an interface; here it is a span built from the
     * entry.
     */
    public DrawableRecipientChip(RecipientEntry entry) {
        mEntry = entry;
    }

    public RecipientEntry getEntry() {
        return mEntry;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        // Half a text height of padding on each side, and as much again after the chip.
        return Math.round(paint.measureText(mEntry.getChipLabel()) + paint.getTextSize() * 1.5f);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float padding = paint.getTextSize() / 2;
        String label = mEntry.getChipLabel();
        int color = paint.getColor();
        mBounds.set(x, top, x + paint.measureText(label) + 2 * padding, bottom);
        paint.setColor(BACKGROUND_COLOR);
        canvas.drawRoundRect(mBounds, mBounds.height() / 2, mBounds.height() / 2, paint);
        paint.setColor(color);
        canvas.drawText(label, x + padding, y, paint);
    }
}
