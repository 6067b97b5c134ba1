/*
 * Tests VideoTexture on a plain Activity with the stock Application. The constructor puts a
 * TextureView into the layout as its first child, with the VideoTexture as its listener. The
 * surface stays null, and no added listener hears anything, until onSurfaceTextureAvailable.
 * Frames are captured at the size set by setWidth and setHeight. The ready flag clears on capture
 * and is set again by onSurfaceTextureUpdated, and dispose removes the view and drops the surface.
 */
package eldetia.game.browser.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoTextureTest {

    @Test
    public void listenersHearOnceTheSurfaceExistsAndFramesComeAtTheSetSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsoluteLayout layout = new AbsoluteLayout(activity);
        activity.setContentView(layout);
        VideoTexture texture = new VideoTexture(activity, layout);
        List<Surface> created = new ArrayList<>();
        // Records the surface as it is at the moment the listener is called.
        texture.addListener(() -> created.add(texture.getSurface()));

        TextureView view = (TextureView) layout.getChildAt(0);
        assertSame(texture, view.getSurfaceTextureListener());
        assertNull(texture.getSurface());
        assertTrue(created.isEmpty());

        // The test makes the framework's call itself; 64x48 is the surface size, not the capture
        // size.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 48);
        assertEquals(1, created.size());
        assertTrue(created.get(0) != null && created.get(0) == texture.getSurface());

        texture.setWidth(200);
        texture.setHeight(150);
        assertTrue(texture.isFrameReady());
        Bitmap frame = texture.captureFrame();
        // The frame is 200x150 as set, not the 64x48 of the surface.
        assertEquals(200, frame.getWidth());
        assertEquals(150, frame.getHeight());
        assertFalse(texture.isFrameReady());
        // The null argument is enough to set the ready flag again.
        texture.onSurfaceTextureUpdated(null);
        assertTrue(texture.isFrameReady());

        texture.dispose();
        assertEquals(0, layout.getChildCount());
        assertNull(texture.getSurface());
    }
}
