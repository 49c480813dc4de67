/*
 * Registers the mod id essential_russian with NeoForge through an empty annotated class.
 */
package ru.zalnebex.essentialrussian.platform;

import net.neoforged.fml.common.Mod;

@Mod("essential_russian")
public final class NeoForgeEntrypoint {
}
