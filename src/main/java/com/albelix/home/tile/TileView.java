/*
 * Builds one home-screen tile from a HomeTile. It places the tile with margins in a RelativeLayout
 * parent and gives it the theme's touch feedback background. It then adds an optional network
 * image and optional top and bottom text labels, each inset by the tile border. Rounded clipping
 * comes from CornerRelativeLayout, and the image's setImageBitmap override marks that cached
 * rendering stale so a loaded bitmap shows up. screenWidth is assigned before any label is built
 * because createLabel scales padding by it.
 */
package com.albelix.home.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.albelix.home.HomeTile;
import com.albelix.home.HomeTileLabel;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.model.JSONTools;
import com.albelix.utils.MFRequestQueue;

public class TileView extends CornerRelativeLayout {

	private static final String TAG = TileView.class.getName();
	View touchView;
	int borderWidth = 0;
	protected int screenWidth;

	public TileView(Context context, HomeTile homeTile, int screenWidth) {
		super(context,homeTile);
		borderWidth = homeTile.getBorder();


		this.screenWidth = screenWidth;
		// Size comes straight from the tile, and its x and y become left and top margins within
		// the parent RelativeLayout.
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				homeTile.getWidth(), homeTile.getHeight());
		l.leftMargin = homeTile.x;
		l.topMargin = homeTile.y;

		this.setLayoutParams(l);
        TypedValue outValue = new TypedValue();
        // Resolving selectableItemBackground against the current theme yields the platform's
        // pressed-state drawable as a resource id.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        this.setBackgroundResource(outValue.resourceId);
		
		// A null URL or one of length one or less means the tile gets no image.
		if (homeTile.imgURL != null && homeTile.imgURL.length() > 1) {
			NetworkImageView imageView = new NetworkImageView(context) {
				 @Override
				 protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
					 super.onLayout(changed, left, top, right, bottom);
					 NetworkImageView me = this;

                     if(me.getDrawable() != null) {
                     }
				 }

				 @Override
				 public void setImageBitmap(Bitmap bm) {
                     // Flagging before the bitmap is set makes the next draw re-render the
                     // children, including this image, into the cached rounded bitmap.
                     TileView.this.childViewChanged();
				 	super.setImageBitmap(bm);
				 }
			 };
			imageView.setBackgroundColor(Color.TRANSPARENT);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Margins equal to the border width keep the image inside the border stroke.
			int padding = homeTile.border;
			RelativeLayout.LayoutParams il = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
			il.leftMargin = padding;
			il.rightMargin = padding;
			il.topMargin = padding;
			il.bottomMargin = padding;
			addView(imageView, il);
			String baseURL = Preferences.getActiveHost(App.instance());
			// imgURL is appended to the active host, so it is treated as a path on that host.
			imageView.setImageUrl(baseURL+homeTile.imgURL,
					MFRequestQueue.getImageLoader());

		}
		
		HomeTileLabel lt = homeTile.getLabelTop();
		if (lt.isShow()) {
			TextView txtTop = createLabel(context, lt);
			LayoutParams lblTopLayout = new LayoutParams(
					LayoutParams.MATCH_PARENT, lt.getHeight());

			// ALIGN_PARENT_TOP pins the label to the tile's top edge, and the border-sized margins
			// keep it off the border stroke.
			lblTopLayout.alignWithParent = true;
			lblTopLayout.topMargin = homeTile.border;
			lblTopLayout.leftMargin = homeTile.border;
			lblTopLayout.rightMargin = homeTile.border;
			lblTopLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			this.addView(txtTop, lblTopLayout);
		}
		
		HomeTileLabel lb = homeTile.getLabelBottom();
		if (lb.isShow()) {
			TextView txtBottom = createLabel(context, lb);
			LayoutParams lblBottomLayout = new LayoutParams(
					LayoutParams.MATCH_PARENT, lb.getHeight());

			lblBottomLayout.alignWithParent = true;
			lblBottomLayout.bottomMargin = homeTile.border;
			lblBottomLayout.leftMargin = homeTile.border;
			lblBottomLayout.rightMargin = homeTile.border;
			// Same layout as the top label, but pinned to the bottom edge.
			lblBottomLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.addView(txtBottom, lblBottomLayout);
		}
	}

	/**
	 * Produces a single-line label that is cut with an ellipsis at the end. fontSize is applied in
	 * raw pixels, not scaled units.
	 */
	private TextView createLabel(Context context, HomeTileLabel l) {
		TextView txt = new TextView(context);
		txt.setBackgroundColor(JSONTools.calcColor(l.getBgColor(), l
				.getBgColorAlpha()));
		
		txt.setTextColor(l.getTextColor());
		txt.setText(l.text);
        txt.setTypeface(App.instance().getFont(l.font));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, l.fontSize);
		txt.setSingleLine(true);
		txt.setEllipsize(TextUtils.TruncateAt.END);
		// gravity handling
		int gravity = Gravity.CENTER;
		switch (l.getTextAlign()) {
		case Gravity.LEFT:
			gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			break;
		case Gravity.RIGHT:
			gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			break;
		}
		txt.setGravity(gravity);
		// Horizontal padding is 2 px per 320 px of screen width, rounded. For example, screenWidth
		// 1080 gives 6.75 + 0.5 = 7.25, truncated to 7.
		int padding = (int) (2.0f * this.screenWidth / 320.0f + 0.5f);
		txt.setPadding(padding, 0, padding, 0);

		return txt;
	}
	
	// converts pixels to dp using the horizontal screen density
    public int pxToDp(int px) {
         DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
         // Uses the physical horizontal dpi, not the density bucket, divided by 160. For example,
         // xdpi 320 turns 100 px into 100 / 2 = 50.
         int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
         return dp;
    }
}
