package net.fabricmc.loader.api.entrypoint;

/**
 * Stand-in for Fabric Loader's pre-launch entrypoint: the launcher in host/ calls it for every class
 * that a mod's fabric.mod.json lists under "preLaunch", before any game class loads.
 */
public interface PreLaunchEntrypoint {
    void onPreLaunch();
}
