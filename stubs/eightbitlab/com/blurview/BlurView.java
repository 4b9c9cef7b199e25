/*
 * Stand-in for BlurView of the BlurView library (eightbitlab.com.blurview, 1.6 API), which the
 * Maven registry used by this build does not serve. Own code written from the app's calls: a
 * FrameLayout that draws a blurred, scaled-down copy of the root view's content behind its
 * children.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    /** The content is captured at 1/SCALE of the view size, which also cheapens the blur. */
    private static final float SCALE = 8f;

    private ViewGroup mRoot;
    private Drawable mFrameClearDrawable;
    private RenderScriptBlur mBlurAlgorithm;
    private float mBlurRadius = 16f;

    private Bitmap mBitmap;
    private boolean mCapturing;
    private boolean mDrawnThisFrame;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mDst = new Rect();

    /**
     * When the window draws without this view being redrawn (something behind it changed), the
     * blur is refreshed on the next frame.
     */
    private final ViewTreeObserver.OnDrawListener mDrawListener = () -> {
        if (!mDrawnThisFrame && mRoot != null) {
            post(this::invalidate);
        }
        mDrawnThisFrame = false;
    };

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Blurs the content of the given root view (the view itself excluded) behind this view.
     */
    public BlurViewFacade setupWith(ViewGroup root) {
        mRoot = root;
        if (isAttachedToWindow()) {
            getViewTreeObserver().removeOnDrawListener(mDrawListener);
            getViewTreeObserver().addOnDrawListener(mDrawListener);
        }
        invalidate();
        return new BlurViewFacade(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRoot != null) {
            getViewTreeObserver().addOnDrawListener(mDrawListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnDrawListener(mDrawListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        // While the root is being captured this view (and its children) stays out of the copy.
        if (mCapturing) {
            return;
        }
        mDrawnThisFrame = true;
        if (mRoot != null && captureAndBlur()) {
            mDst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mBitmap, null, mDst, mPaint);
        }
        super.draw(canvas);
    }

    private boolean captureAndBlur() {
        int width = (int) Math.ceil(getWidth() / SCALE);
        int height = (int) Math.ceil(getHeight() / SCALE);
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        int[] rootLocation = new int[2];
        int[] location = new int[2];
        mRoot.getLocationInWindow(rootLocation);
        getLocationInWindow(location);

        Canvas capture = new Canvas(mBitmap);
        capture.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        capture.save();
        capture.scale(1f / SCALE, 1f / SCALE);
        capture.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
        if (mFrameClearDrawable != null) {
            mFrameClearDrawable.setBounds(0, 0, mRoot.getWidth(), mRoot.getHeight());
            mFrameClearDrawable.draw(capture);
        }
        mCapturing = true;
        try {
            mRoot.draw(capture);
        } catch (RuntimeException e) {
            // Views that only draw on hardware canvases cannot be copied; blur what was drawn.
        } finally {
            mCapturing = false;
            capture.restore();
        }

        if (mBlurAlgorithm != null) {
            mBitmap = mBlurAlgorithm.blur(mBitmap, mBlurRadius / SCALE);
        }
        return true;
    }

    /**
     * Settings of a BlurView, returned by {@link BlurView#setupWith(ViewGroup)}.
     */
    public static class BlurViewFacade {

        private final BlurView mView;

        BlurViewFacade(BlurView view) {
            mView = view;
        }

        /** Drawn first in each captured frame, under the root's content. */
        public BlurViewFacade setFrameClearDrawable(Drawable drawable) {
            mView.mFrameClearDrawable = drawable;
            mView.invalidate();
            return this;
        }

        public BlurViewFacade setBlurAlgorithm(RenderScriptBlur algorithm) {
            mView.mBlurAlgorithm = algorithm;
            mView.invalidate();
            return this;
        }

        /** Blur radius in pixels of the view. */
        public BlurViewFacade setBlurRadius(float radius) {
            mView.mBlurRadius = radius;
            mView.invalidate();
            return this;
        }
    }
}
