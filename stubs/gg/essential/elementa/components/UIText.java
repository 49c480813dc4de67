package gg.essential.elementa.components;

import gg.essential.elementa.UIComponent;
import gg.essential.elementa.constraints.PixelConstraint;
import gg.essential.elementa.state.MappedState;

import java.util.Locale;
import java.util.function.Function;

/**
 * Stand-in for Elementa's UIText: one line of text, one font height (9 px) tall. Drawing prints
 * the text at its position, read through the MappedState as Elementa's renderer reads it.
 */
public class UIText extends UIComponent {
    protected final MappedState<String, String> textState;

    public UIText(String text) {
        textState = new MappedState<>(text, Function.identity());
        setHeight(new PixelConstraint(9f));
    }

    public void setText(String text) {
        textState.set(text);
    }

    @Override
    public void draw() {
        String text = textState.get();
        printLine(text, getTop());
    }

    protected void printLine(String line, float top) {
        System.out.println(String.format(Locale.ROOT, "%.0f,%.0f %s", getLeft(), top, line));
    }
}
