package demo;

import eldetia.game.IMarket.IPluginRuntimeProxy;

/**
 * The host side the game engine calls back into at run time, bound to the game's activity.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final MainActivity mActivity;

    public RuntimeProxy(MainActivity activity) {
        mActivity = activity;
    }
}
