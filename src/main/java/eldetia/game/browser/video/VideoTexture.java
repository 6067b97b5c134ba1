/*
 * Exposes a TextureView-backed Surface as a render target and copies its latest frame into a
 * reusable ARGB bitmap. The constructor sizes that bitmap to the display and posts setup work to
 * the UI thread. Once the texture is available, a Surface wraps it and each registered listener is
 * told the target exists. frameReady is raised on availability and on every texture update, and
 * cleared by captureFrame, so callers poll isFrameReady before capturing.
 */
package eldetia.game.browser.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;

public final class VideoTexture implements android.view.TextureView.SurfaceTextureListener, RenderTarget {
	public VideoTexture(Context context, android.widget.AbsoluteLayout absolutelayout) {
		listeners = new ArrayList<>();
		this.context = context;
		layout = absolutelayout;
		frameReady = false;
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager windowmanager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		windowmanager.getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		// The bitmap matches the display's pixel size; a 1080x1920 display gives 1080*1920*4 =
		// 8,294,400 bytes.
		frameBitmap = Bitmap.createBitmap(displaymetrics.widthPixels, displaymetrics.heightPixels, Bitmap.Config.ARGB_8888);
		
		((Activity)context).runOnUiThread(new SurfaceSetupTask(this, this));
	}

	@Override
	public final void dispose() {
		Log.i("LayaVideo", "[Debug][Video] dispose");
		((Activity)context).runOnUiThread(new SurfaceDisposeTask(this));
	}

	@Override
	public final void setOrientation(int orientation) {}

	@Override
	public final void addListener(RenderTargetListener rendertargetlistener) {
		listeners.add(rendertargetlistener);
	}

	@Override
	public final void setVolume(int volume) {}

	@Override
	public final boolean isFrameReady() {
		return frameReady;
	}

	@Override
	public final Bitmap captureFrame() {
		// The flag is cleared before copying, so a texture update that lands after this point
		// marks the next frame as ready.
		frameReady = false;
		// getBitmap(Bitmap) copies into the existing bitmap at that bitmap's size, so no
		// allocation happens per frame; textureView must already be set.
		textureView.getBitmap(frameBitmap);
		return frameBitmap;
	}

	@Override
	public final void setWidth(int width) {
		// The bitmap is replaced only on a real change, and it uses the current height; changing
		// both width and height allocates twice.
		if(this.width != width) {
			this.width = width;
			frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
	}

	@Override
	public final void setHeight(int height) {
		if(this.height != height) {
			this.height = height;
			frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
	}

	@Override
	public final Surface getSurface() {
		return surface;
	}

	@Override
	public final void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int width, int height) {
		// getSurface returns null until this callback has run.
		surface = new Surface(surfacetexture);
		frameReady = true;

		for(int k = 0; k < listeners.size(); ++k) {
			listeners.get(k).onRenderTargetCreated();
		}

	}

	@Override
	public final void onSurfaceTextureSizeChanged(SurfaceTexture surfacetexture, int width, int height) {}

	@Override
	public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfacetexture) {
		// Returning false tells TextureView not to release the SurfaceTexture itself.
		return false;
	}

	@Override
	public final void onSurfaceTextureUpdated(SurfaceTexture surfacetexture) {
		frameReady = true;
	}

	/**
	 * width and height start at the display size and track the bitmap's dimensions.
	 */
	int height;
	private boolean frameReady;
	Bitmap frameBitmap;
	TextureView textureView;
	Surface surface;
	private ArrayList<RenderTargetListener> listeners;
	AbsoluteLayout layout;
	Context context;
	int width;
}
