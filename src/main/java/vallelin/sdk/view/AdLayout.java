/*
 * Builds a frame whose children are, in order: the full-size image at index 0, an optional waves
 * view inserted at index 1 along the bottom, and the close button at the top end. Close clicks and
 * touches on the frame both go to one TouchHandler. The waves start after a delay through a single
 * stored Runnable, so stopAnimation can cancel a start that is still pending.
 */
package vallelin.sdk.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallelin.xappanimations.LinWaves;

import vallelin.sdk.R;
import vallelin.sdk.model.SpotImage;

/**
 * The ad's layout: its image filling the frame, the waves along the bottom and a close button at the top
 * right.
 */
public final class AdLayout extends FrameLayout {
    private final ImageView image;
    /**
     * Keeping one Runnable instance lets removeCallbacks in stopAnimation find exactly the one
     * that beginAnimation posted.
     */
    private final Runnable startWaves = this::startWaves;
    private LinWaves waves;

    AdLayout(Context context, TouchHandler touchHandler) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText(R.string.xapp_close);
        close.setOnClickListener(touchHandler);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        setOnTouchListener(touchHandler);
    }

    public void setMainImage(SpotImage spotImage) {
        // A null image clears the view, and so does a file that decodeFile cannot read, since
        // decodeFile then returns null.
        image.setImageBitmap(spotImage != null ? BitmapFactory.decodeFile(spotImage.path) : null);
    }

    public void setAnimation(LinWaves animation) {
        // The old waves are stopped and any pending start is cancelled before the view is swapped.
        stopAnimation();
        removeView(waves);
        waves = animation;
        // This is 96 dp in pixels: at a density of 2.0 it gives 192.
        int height = (int) (96 * getResources().getDisplayMetrics().density);
        // Index 1 puts the waves above the image but below the close button, which is drawn later
        // and so stays on top and clickable.
        addView(waves, 1, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
    }

    public void beginAnimation(long delayMillis) {
        // Each call posts the same Runnable again, so two calls without a stopAnimation between
        // them start the waves twice.
        postDelayed(startWaves, delayMillis);
    }

    public void stopAnimation() {
        // This cancels a start that has not run yet, then stops waves that are already running.
        removeCallbacks(startWaves);
        if (waves != null) {
            waves.stop();
        }
    }

    private void startWaves() {
        if (waves != null) {
            waves.start();
        }
    }
}
