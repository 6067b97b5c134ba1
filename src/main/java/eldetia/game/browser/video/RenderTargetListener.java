package eldetia.game.browser.video;

/**
 * Told once the render target's Surface exists.
 */
public interface RenderTargetListener {
    void onRenderTargetCreated();
}
