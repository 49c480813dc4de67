package gg.essential.elementa.constraints;

import gg.essential.elementa.UIComponent;

/**
 * Stand-in for Elementa's PixelConstraint: a fixed size, or a fixed offset from the parent's start,
 * or from its end when alignOpposite is set; alignOutside puts the component past that edge.
 */
public final class PixelConstraint implements PositionConstraint {
    private final float value;
    private final boolean alignOpposite;
    private final boolean alignOutside;

    public PixelConstraint(float value) {
        this(value, false, false);
    }

    public PixelConstraint(float value, boolean alignOpposite, boolean alignOutside) {
        this.value = value;
        this.alignOpposite = alignOpposite;
        this.alignOutside = alignOutside;
    }

    public float getValue() {
        return value;
    }

    @Override
    public float getPosition(UIComponent component, boolean horizontal) {
        float start = component.parentStart(horizontal);
        float size = component.getSize(horizontal);
        if (alignOpposite) {
            float end = start + component.parentSize(horizontal);
            return alignOutside ? end + value : end - value - size;
        }
        return alignOutside ? start - value - size : start + value;
    }
}
