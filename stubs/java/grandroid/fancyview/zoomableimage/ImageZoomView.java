// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.fancyview.zoomableimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/** Shows a bitmap fitted to the view's width; a pinch zooms it about the view's centre. */
public class ImageZoomView extends View {

	protected Bitmap image;
	protected float zoom = 1f;
	protected ScaleGestureDetector detector;

	public ImageZoomView(Context context) {
		super(context);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoom = Math.max(1f, Math.min(5f, zoom * d.getScaleFactor()));
				invalidate();
				return true;
			}
		});
	}

	public void setImage(Bitmap image) {
		this.image = image;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = MeasureSpec.getSize(widthSpec);
		int h = image == null || image.getWidth() == 0 ? 0 : w * image.getHeight() / image.getWidth();
		setMeasuredDimension(w, resolveSize(h, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (image == null) {
			return;
		}
		int w = (int) (getWidth() * zoom);
		int h = w * image.getHeight() / image.getWidth();
		int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
		canvas.drawBitmap(image, null, new Rect(left, top, left + w, top + h), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return true;
	}
}
