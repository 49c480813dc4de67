package ru.zalnebex.essentialrussian.mixin;

import gg.essential.elementa.components.UIContainer;
import gg.essential.gui.elementa.state.v2.State;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.zalnebex.essentialrussian.ui.EssentialLanguageSelector;

@Pseudo
@Mixin(targets = "gg.essential.gui.menu.RightSideBar", remap = false)
public abstract class RightSideBarLanguageMixin {
    @Shadow
    @Final
    private State<Boolean> minimal;

    /**
     * The sidebar builds its buttons in its constructor, so the selector is added once they stand
     * and lines up below them.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void essentialLocalizer$attachLanguageSelector(CallbackInfo callback) {
        EssentialLanguageSelector.attach((UIContainer) (Object) this, minimal);
    }
}
