/*
 * Swaps in translated text when Elementa's UIText or UIWrappedText draws, by redirecting each
 * MappedState.get() call inside draw. @Pseudo and require = 0 let loading go on if those classes
 * or that call are absent.
 */
package ru.zalnebex.essentialrussian.mixin;

import gg.essential.elementa.state.MappedState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = {
        "gg.essential.elementa.components.UIText",
        "gg.essential.elementa.components.UIWrappedText"
}, remap = false)
public abstract class ElementaTextRenderTranslationMixin {
    @Redirect(
            method = "draw",
            at = @At(value = "INVOKE", target = "Lgg/essential/elementa/state/MappedState;get()Ljava/lang/Object;"),
            require = 0
    )
    private Object essentialLocalizer$translateRenderedText(MappedState<?, ?> state) {
        // Only String results are translated.
        Object value = state.get();
        if (value instanceof String) {
            return EssentialTranslationPlugin.translateDisplayText((String) value);
        }
        return value;
    }
}
