/*
 * Registers a Mixin configuration from Fabric's pre-launch entrypoint, which runs before the
 * game's main classes start loading.
 */
package ru.zalnebex.essentialrussian;

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

import org.spongepowered.asm.mixin.Mixins;

public final class EssentialRussianPreLaunch implements PreLaunchEntrypoint {
    @Override
    public void onPreLaunch() {
        // The configuration must be added before its target classes load, because Mixin cannot
        // apply changes to classes that are already loaded.
        Mixins.addConfiguration("essential_russian.mixins.json");
        System.out.println("[Essential Russian] Registered translation mixins after Essential Loader.");
    }
}
