/*
 * Draws a RelativeLayout's children clipped to a rounded rectangle, over a rounded background in
 * the tile's color and under an optional stroked border. The children are drawn into an offscreen
 * bitmap. That bitmap is then put through a rounded mask with SRC_IN into a second bitmap. The
 * second bitmap is reused on later draws until childViewChanged marks it stale. Both bitmaps and
 * all paints are sized and set up once, from the tile, in the constructor.
 */
package com.albelix.home.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.albelix.home.HomeTile;
import com.albelix.myfitapplib.model.JSONTools;

public class CornerRelativeLayout extends RelativeLayout {

    private Paint paintClear;
    private float cornerSize;
    private int borderSize;

    private Bitmap output, input;
    private Canvas childCanvas, outputCanvas;

    private RectF outerRect,borderRect;
    private Paint paintRect, paintPD,paintBG,paintBorder;
    private Paint paintSimple;
    private boolean viewChanged = true;
    private HomeTile tile;


    public CornerRelativeLayout(Context context,HomeTile tile) {
        super(context);

        this.tile = tile;
        this.cornerSize = tile.cornerRadius;
        this.borderSize = tile.border;

        // Both bitmaps take the tile's size at construction and are not recreated, so anything the
        // children draw beyond that size is cut off.
        this.output = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        this.input = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);

        this.childCanvas = new Canvas(input);
        this.outputCanvas = new Canvas(output);

        this.outerRect = new RectF(0, 0, tile.getWidth(), tile.getHeight());
        // A stroke is centred on the rectangle's edge, so insetting by half the border keeps the
        // whole stroke inside the tile. For example, border 6 gives an inset of 3; with integer
        // division, border 5 gives 2.
        int median = borderSize / 2;
        this.borderRect = new RectF(median, median, tile.getWidth() - median, tile.getHeight()-median);

        this.paintRect = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRect.setColor(0xffff0000);

        this.paintPD = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the child pixels only where the mask is opaque and takes their alpha from
        // it, so the mask's red color never shows.
        paintPD.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.paintSimple = new Paint();

        this.paintBG = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBG.setColor(JSONTools.calcColor(tile.bgColor,tile.getBgColorAlpha()));

        this.paintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBorder.setColor(tile.borderColor);
        paintBorder.setStrokeWidth(borderSize);
        paintBorder.setStyle(Paint.Style.STROKE);
    }

    /**
     * Only marks the cache stale and doesn't call invalidate, so the new rendering appears on
     * whatever draw happens next.
     */
    public void childViewChanged(){
        viewChanged = true;

    }


    @Override
    protected void dispatchDraw(Canvas canvas) {

        // The cached output is reused as is, so a child change made without calling
        // childViewChanged stays invisible.
        if(viewChanged){

            // Both bitmaps are cleared first; otherwise the old child pixels and mask coverage
            // would blend into the new result.
            output.eraseColor(Color.TRANSPARENT);
            input.eraseColor(Color.TRANSPARENT);

            // Draw the children on the child canvas
            super.dispatchDraw(childCanvas);

            // Draw mask on canvas
            outputCanvas.drawRoundRect(outerRect, cornerSize, cornerSize, paintRect);

            // Draw input on Output
            outputCanvas.drawBitmap(input, 0, 0, paintPD);

            viewChanged = false;
        }
        // The background is painted on every draw, beneath the cached output, so transparent parts
        // of the children show the tile color.
        canvas.drawRoundRect(outerRect, cornerSize, cornerSize, paintBG);
        // Draw Output bitmap
        canvas.drawBitmap(output, 0, 0, paintSimple);

        // Draw the border!
        if(borderSize > 0)
            canvas.drawRoundRect(borderRect, cornerSize, cornerSize, paintBorder);
    }

}
