/*
 * Forwards every call to a controller that is set later. Before a controller is set, calls do
 * nothing and isPlaying returns false.
 */
package vallelin.sdk;

/**
 * A player that passes each call on to its controller, once it has one.
 */
final class AdMediaPlayer implements XappAdController {
    XappAdController controller;
    /**
     * Kept so that a listener set before any controller exists is passed on in setController.
     */
    private PlayListener playListener;

    void setController(XappAdController controller) {
        this.controller = controller;
        // The controller must not be null here, because it is called at once. It receives the
        // stored listener, which may itself be null.
        controller.setPlayListener(playListener);
    }

    boolean hasController() {
        return controller != null;
    }

    @Override
    public void start() {
        if (controller != null) {
            controller.start();
        }
    }

    @Override
    public void pause() {
        if (controller != null) {
            controller.pause();
        }
    }

    @Override
    public void stop() {
        if (controller != null) {
            controller.stop();
        }
    }

    @Override
    public void release() {
        if (controller != null) {
            controller.release();
        }
    }

    @Override
    public boolean isPlaying() {
        return controller != null && controller.isPlaying();
    }

    @Override
    public void setPlayListener(PlayListener listener) {
        playListener = listener;
        if (controller != null) {
            controller.setPlayListener(listener);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (controller != null) {
            controller.setVolume(volume);
        }
    }
}
