package eldetia.game.browser.video;

import android.graphics.Bitmap;
import android.view.Surface;

/**
 * A surface the engine's video player renders into, with frames read back as a Bitmap.
 */
public interface RenderTarget {
    void dispose();

    void setOrientation(int orientation);

    void addListener(RenderTargetListener listener);

    void setVolume(int volume);

    boolean isFrameReady();

    Bitmap captureFrame();

    void setWidth(int width);

    void setHeight(int height);

    Surface getSurface();
}
