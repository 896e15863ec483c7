package com.galmeto.kkplugin;

/**
 * The plugin's own names that its start-up code refers to.
 */
public final class KKLive {

    /**
     * A piece of work that PluginInitializer keeps in pendingTasks for the start-up thread.
     */
    public interface RunOnBackground {
    }
}
