package gg.essential.elementa.constraints;

import gg.essential.elementa.UIComponent;

/**
 * Stand-in for Elementa's position constraints: where a component starts on one axis, in screen
 * pixels.
 */
public interface PositionConstraint {
    float getPosition(UIComponent component, boolean horizontal);
}
