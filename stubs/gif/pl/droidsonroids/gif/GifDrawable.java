// Stand-in for android-gif-drawable's GifDrawable: plays a GIF's frames (android.graphics.Movie) at a set speed and reports each finished loop.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable {
    private static final int FRAME_DELAY = 16;
    // Loop length when the decoder reports no duration (as under Robolectric).
    private static final int DEFAULT_LOOP_DURATION = 1000;

    private final Movie mMovie;
    private final Bitmap mFirstFrame;
    private final int mLoopDuration;
    private final int mLoopCount;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> mListeners = new ArrayList<AnimationListener>();
    private float mSpeed = 1f;
    private float mPosition;
    private int mLoopsDone;
    private long mLastTick;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    public GifDrawable(Resources res, int id) throws IOException {
        byte[] bytes = readAll(res.openRawResource(id));
        // Frames are decoded with android.graphics.Movie, while the library decodes natively; if
        // Movie gives nothing, only the still first frame from BitmapFactory is drawn.
        mMovie = Movie.decodeByteArray(bytes, 0, bytes.length);
        mFirstFrame = mMovie == null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
        mLoopDuration = mMovie != null && mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_LOOP_DURATION;
        mLoopCount = readLoopCount(bytes);
        start();
    }

    public void setSpeed(float factor) {
        // Any factor is stored here, unlike android-gif-drawable, which throws
        // IllegalArgumentException for a factor that is not positive.
        mSpeed = factor;
    }

    public void addAnimationListener(AnimationListener listener) {
        mListeners.add(listener);
    }

    /**
     * Package-private here, with stop below, while the library's GifDrawable implements Animatable
     * with public start and stop.
     */
    void start() {
        if (!mRunning && !isFinished()) {
            mRunning = true;
            mLastTick = SystemClock.uptimeMillis();
            mHandler.postDelayed(mTick, FRAME_DELAY);
        }
    }

    void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    private boolean isFinished() {
        return mLoopCount != 0 && mLoopsDone >= mLoopCount;
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        mPosition += (now - mLastTick) * mSpeed;
        mLastTick = now;
        while (mRunning && mPosition >= mLoopDuration) {
            int loopNumber = mLoopCount == 0 ? 0 : mLoopsDone++;
            mPosition -= mLoopDuration;
            if (isFinished()) {
                stop();
                mPosition = mLoopDuration - 1;
            }
            for (AnimationListener listener : new ArrayList<AnimationListener>(mListeners)) {
                listener.onAnimationCompleted(loopNumber);
            }
        }
        invalidateSelf();
        if (mRunning) {
            mHandler.postDelayed(mTick, FRAME_DELAY);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (mMovie != null) {
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            canvas.scale(bounds.width() / (float) mMovie.width(), bounds.height() / (float) mMovie.height());
            mMovie.setTime((int) mPosition);
            mMovie.draw(canvas, 0, 0, mPaint);
            canvas.restore();
        } else if (mFirstFrame != null) {
            canvas.drawBitmap(mFirstFrame, null, bounds, mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mMovie != null ? mMovie.width() : mFirstFrame != null ? mFirstFrame.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mMovie != null ? mMovie.height() : mFirstFrame != null ? mFirstFrame.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    // The NETSCAPE2.0 extension holds the loop count (0 = forever); without it a GIF plays once.
    private static int readLoopCount(byte[] bytes) {
        int i = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("NETSCAPE2.0");
        if (i < 0 || i + 14 >= bytes.length) {
            return 1;
        }
        return (bytes[i + 13] & 0xff) | (bytes[i + 14] & 0xff) << 8;
    }
}
