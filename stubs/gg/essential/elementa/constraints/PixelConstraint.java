package gg.essential.elementa.constraints;

import gg.essential.elementa.UIComponent;

/**
 * Stand-in for Elementa's PixelConstraint: a fixed size, or a fixed offset from the parent's start,
 * or from its end when alignOpposite is set. No caller aligns outside the parent, so alignOutside
 * is not kept.
 */
public final class PixelConstraint implements PositionConstraint {
    private final float value;
    private final boolean alignOpposite;

    public PixelConstraint(float value) {
        this(value, false, false);
    }

    public PixelConstraint(float value, boolean alignOpposite, boolean alignOutside) {
        this.value = value;
        this.alignOpposite = alignOpposite;
    }

    public float getValue() {
        return value;
    }

    @Override
    public float getPosition(UIComponent component, boolean horizontal) {
        float start = component.parentStart(horizontal);
        if (alignOpposite) {
            return start + component.parentSize(horizontal) - value - component.getSize(horizontal);
        }
        return start + value;
    }
}
