package ru.zalnebex.essentialrussian.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Empty on purpose: Mixin calls EssentialTranslationPlugin.postApply only for classes that a mixin
 * targets. This one targets the wardrobe subcategory and every class of the translation files that
 * no other mixin here targets already, since each mixin on a class runs postApply once more.
 */
@Pseudo
@Mixin(targets = "gg.essential.gui.wardrobe.WardrobeCategory$SubCategory", remap = false)
public abstract class EssentialTranslationTargetsMixin {
}
