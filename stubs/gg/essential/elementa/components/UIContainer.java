package gg.essential.elementa.components;

import gg.essential.elementa.UIComponent;

/**
 * Stand-in for Elementa's UIContainer: a component that only holds and places its children.
 */
public class UIContainer extends UIComponent {
}
