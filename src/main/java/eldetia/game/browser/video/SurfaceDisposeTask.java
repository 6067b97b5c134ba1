package eldetia.game.browser.video;

/**
 * Runs on the UI thread: removes the TextureView, releases the Surface and drops the frame bitmap.
 */
final class SurfaceDisposeTask implements Runnable {
    private final VideoTexture texture;

    SurfaceDisposeTask(VideoTexture texture) {
        this.texture = texture;
    }

    @Override
    public void run() {
        texture.layout.removeView(texture.textureView);
        if (texture.surface != null)
            texture.surface.release();
        if (texture.frameBitmap != null)
            texture.frameBitmap.recycle();
        texture.surface = null;
        texture.frameBitmap = null;
    }
}
