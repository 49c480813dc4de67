package gg.essential.elementa.constraints;

import gg.essential.elementa.UIComponent;

/**
 * Stand-in for Elementa's SiblingConstraint: places the component padding pixels after the end of
 * the sibling before it, or at the parent's start when it is the first child.
 */
public final class SiblingConstraint implements PositionConstraint {
    private final float padding;

    public SiblingConstraint(float padding) {
        this.padding = padding;
    }

    @Override
    public float getPosition(UIComponent component, boolean horizontal) {
        UIComponent previous = component.previousSibling();
        if (previous == null) {
            return component.parentStart(horizontal);
        }
        return previous.getStart(horizontal) + previous.getSize(horizontal) + padding;
    }
}
