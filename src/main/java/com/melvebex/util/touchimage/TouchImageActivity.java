/*
 * Shows the intent's URLs as full-screen ViewPager pages, each a ZoomImageView filled by the
 * universal image loader. Each view fits its image whenever it gets a drawable or a size. Pinch,
 * double-tap and scroll gestures then edit one shared Matrix through zoomTo or postTranslate, and
 * applyMatrix pulls the image back over the view after each change. canScrollHorizontally tells
 * the pager whether a zoomed image still has room to pan, so a page swipe starts only at the
 * image's edge.
 */
package com.melvebex.util.touchimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.melvebex.gaoxiao.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image pager (extras "images", an ArrayList of URLs, and "mPosition", the page to open). Each image
 * zooms with a pinch or a double tap and pans when zoomed; a single tap closes the screen.
 */
public class TouchImageActivity extends Activity {
	/**
	 * Never null after onCreate, so getCount returns 0 when the extra is missing.
	 */
	private List<String> images;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.touchimg_viewpager);
		// Unchecked cast; a missing extra gives null, which is replaced with an empty list below.
		images = (List<String>) getIntent().getSerializableExtra("images");
		if (images == null) {
			images = new ArrayList<String>();
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setCurrentItem(getIntent().getIntExtra("mPosition", 0));
	}

	/**
	 * Creates a fresh ZoomImageView for every page it instantiates, so a page the pager destroys
	 * loses its zoom.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ZoomImageView imageView = new ZoomImageView(TouchImageActivity.this);
			// Added at match_parent so that fitImage sees the full page size once the page is laid
			// out.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(images.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * An ImageView that fits its image to the view and zooms it through its matrix (1x to 4x of the fitted size).
	 */
	private class ZoomImageView extends ImageView {
		private static final float MAX_SCALE = 4f;
		private static final float DOUBLE_TAP_SCALE = 2.5f;
		/**
		 * The single transform for the drawable: fitImage resets it, gestures post changes onto
		 * it, and setImageMatrix hands it to the view.
		 */
		private final Matrix matrix = new Matrix();
		private final ScaleGestureDetector scaleDetector;
		private final GestureDetector gestureDetector;
		/**
		 * Scale of the fitted image; getScale divides by it. For example, a 2000 px wide image in
		 * a 1000 px view gives 0.5, and a matrix scale of 1.0 then reads as 2x.
		 */
		private float baseScale = 1f;

		ZoomImageView(Context context) {
			super(context);
			// MATRIX makes the view draw with the image matrix instead of fitting the drawable
			// itself.
			setScaleType(ScaleType.MATRIX);
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					// The detector's factor applies per event, so it multiplies the current zoom,
					// and zoomTo clamps the product to 1..MAX_SCALE.
					zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					// Toggles the zoom: anything above the 1.01 tolerance returns to the fit, and
					// otherwise the image zooms to 2.5x around the tap.
					zoomTo(getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
					return true;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					// Closes the whole screen. This callback fires only once the tap can no longer
					// become a double tap.
					finish();
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					// Scroll distances are old minus new position, so they are negated to move the
					// image with the finger; applyMatrix then stops it at the edges.
					matrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
					return true;
				}
			});
		}

		@Override
		public void setImageDrawable(Drawable drawable) {
			super.setImageDrawable(drawable);
			// fitImage returns early until the view has a width; onSizeChanged refits once it
			// does.
			fitImage();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			fitImage();
		}

		private void fitImage() {
			Drawable drawable = getDrawable();
			// Leaves the matrix alone when there is no drawable, no layout yet, or no intrinsic
			// width (a colour drawable reports -1).
			if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
				return;
			}
			int dw = drawable.getIntrinsicWidth();
			int dh = drawable.getIntrinsicHeight();
			// The smaller ratio fits the whole image: a 2000x1000 image in a 1000x1500 view gives
			// min(0.5, 1.5) = 0.5.
			baseScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
			matrix.setScale(baseScale, baseScale);
			// Centres the image: in that example it becomes 1000x500 and moves down (1500 - 500) /
			// 2 = 500.
			matrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
			setImageMatrix(matrix);
		}

		/** The zoom relative to the fitted size. */
		private float getScale() {
			float[] values = new float[9];
			matrix.getValues(values);
			// MSCALE_X holds the absolute scale, because only uniform scales and translations are
			// ever applied to the matrix.
			return values[Matrix.MSCALE_X] / baseScale;
		}

		private void zoomTo(float scale, float x, float y) {
			// Clamps first, then turns the target into a factor on the current zoom: going from 2x
			// to 2.5x gives a factor of 1.25.
			scale = Math.max(1f, Math.min(MAX_SCALE, scale));
			float factor = scale / getScale();
			matrix.postScale(factor, factor, x, y);
			applyMatrix();
		}

		/** Keeps the image over the view: centred when smaller, its edges not inside the view when larger. */
		private void applyMatrix() {
			RectF rect = getImageRect();
			if (rect == null) {
				return;
			}
			float dx = 0;
			float dy = 0;
			// A dimension no larger than the view is centred. A larger one moves only when a gap
			// opens at an edge; for example, a 1200 px wide image with left at 50 shifts left by
			// 50.
			if (rect.width() <= getWidth()) {
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			matrix.postTranslate(dx, dy);
			setImageMatrix(matrix);
		}

		private RectF getImageRect() {
			Drawable drawable = getDrawable();
			if (drawable == null) {
				return null;
			}
			// Maps the intrinsic bounds through the matrix to get where the image is drawn in view
			// coordinates.
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			matrix.mapRect(rect);
			return rect;
		}

		/** The pager turns the page only when the zoomed image is at its edge. */
		@Override
		public boolean canScrollHorizontally(int direction) {
			RectF rect = getImageRect();
			// At the fitted size the image never claims horizontal scroll, so a swipe turns the
			// page.
			if (rect == null || getScale() <= 1.01f) {
				return false;
			}
			// The 1 px margin absorbs rounding left after applyMatrix pins an edge, so a pinned
			// image hands the swipe to the pager.
			return direction > 0 ? rect.right > getWidth() + 1 : rect.left < -1;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Every event feeds the scale detector. The gesture detector is skipped while a pinch
			// is in progress, so two fingers don't also scroll or tap.
			scaleDetector.onTouchEvent(event);
			if (!scaleDetector.isInProgress()) {
				gestureDetector.onTouchEvent(event);
			}
			// Claims every touch so that both detectors see the whole gesture.
			return true;
		}
	}
}
