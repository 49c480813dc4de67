package gg.essential.elementa.constraints;

import gg.essential.elementa.UIComponent;

/**
 * Stand-in for Elementa's CenterConstraint: centres the component in its parent.
 */
public final class CenterConstraint implements PositionConstraint {
    @Override
    public float getPosition(UIComponent component, boolean horizontal) {
        return component.parentStart(horizontal)
                + (component.parentSize(horizontal) - component.getSize(horizontal)) / 2f;
    }
}
