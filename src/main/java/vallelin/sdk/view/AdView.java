/*
 * Wraps one AdLayout and its TouchHandler and records the container the layout sits in. It offers
 * Runnables for the changes that are posted to the main thread: adding the layout to a container,
 * setting the image and beginning the animation. isOnMainThread tells code whether it can act
 * directly or must post one of these tasks.
 */
package vallelin.sdk.view;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import vallelin.sdk.model.SpotImage;

/**
 * The ad's UI: an {@link AdLayout} attached to a container, shown and hidden, with the Runnables that
 * change it on the main thread.
 */
public final class AdView {
    public final TouchHandler touchHandler = new TouchHandler();
    public final AdLayout adLayout;
    /** The view the layout is attached to, or null. */
    public ViewGroup container;

    public AdView(Context context) {
        // The layout shares this TouchHandler, so setting touchHandler.listener routes both the
        // close clicks and the touches on the ad.
        adLayout = new AdLayout(context, touchHandler);
    }

    public void show() {
        adLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE hides the layout and also gives up its space in the container, unlike INVISIBLE.
        adLayout.setVisibility(View.GONE);
    }

    public void stopAnimation() {
        adLayout.stopAnimation();
    }

    public void detach() {
        // The layout is removed only when a container is recorded, and clearing the field makes a
        // second detach a no-op.
        if (container != null) {
            container.removeView(adLayout);
        }
        container = null;
    }

    public static boolean isOnMainThread() {
        // Compares the current thread's Looper with the main one; a thread without a Looper gets
        // null and so false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Begins the ad's animation after a delay; posted to the main thread.
     */
    public static final class BeginAnimationTask implements Runnable {
        private final AdView view;
        private final long delayMillis;

        public BeginAnimationTask(AdView view, long delayMillis) {
            this.view = view;
            this.delayMillis = delayMillis;
        }

        @Override
        public void run() {
            // run only posts the delayed start, and AdLayout does the waiting on the view's own
            // queue.
            view.adLayout.beginAnimation(delayMillis);
        }
    }

    /**
     * Adds the ad's layout to a container; posted to the main thread.
     */
    public static final class AddToContainerTask implements Runnable {
        private final AdView view;
        private final ViewGroup container;

        public AddToContainerTask(AdView view, ViewGroup container) {
            this.view = view;
            this.container = container;
        }

        @Override
        public void run() {
            // addView throws IllegalStateException if the layout already has a parent, so it must
            // be removed from any earlier container first.
            container.addView(view.adLayout);
        }
    }

    /**
     * Sets the ad's image; posted to the main thread.
     */
    public static final class SetImageTask implements Runnable {
        private final AdView view;
        private final SpotImage image;

        public SetImageTask(AdView view, SpotImage image) {
            this.view = view;
            this.image = image;
        }

        @Override
        public void run() {
            // A null image clears the picture.
            view.adLayout.setMainImage(image);
        }
    }
}
