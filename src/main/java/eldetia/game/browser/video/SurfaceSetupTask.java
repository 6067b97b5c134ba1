package eldetia.game.browser.video;

import android.view.TextureView;
import android.widget.AbsoluteLayout;

/**
 * Runs on the UI thread: makes the TextureView and adds it to the layout at the texture's size.
 */
final class SurfaceSetupTask implements Runnable {
    private final VideoTexture texture;
    private final TextureView.SurfaceTextureListener listener;

    SurfaceSetupTask(VideoTexture texture, TextureView.SurfaceTextureListener listener) {
        this.texture = texture;
        this.listener = listener;
    }

    @Override
    public void run() {
        texture.textureView = new TextureView(texture.context);
        texture.textureView.setSurfaceTextureListener(listener);
        texture.layout.addView(texture.textureView,
                new AbsoluteLayout.LayoutParams(texture.width, texture.height, 0, 0));
    }
}
