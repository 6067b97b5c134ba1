// Stand-in for the game engine's runtime proxy interface (a host, not served). The engine stand-in
// calls nothing on it, so it has no members.
package eldetia.game.IMarket;

public interface IPluginRuntimeProxy {
}
