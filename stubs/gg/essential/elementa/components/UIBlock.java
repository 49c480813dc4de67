package gg.essential.elementa.components;

import gg.essential.elementa.UIComponent;

import java.awt.Color;

/**
 * Stand-in for Elementa's UIBlock: a filled rectangle of one colour.
 */
public class UIBlock extends UIComponent {
    public UIBlock(Color color) {
        setColor(color);
    }
}
