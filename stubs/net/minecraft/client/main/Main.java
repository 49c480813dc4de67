package net.minecraft.client.main;

import gg.essential.elementa.UIComponent;
import gg.essential.elementa.components.UIContainer;
import gg.essential.elementa.constraints.PixelConstraint;
import gg.essential.gui.elementa.state.v2.State;
import gg.essential.gui.menu.RightSideBar;
import gg.essential.gui.wardrobe.WardrobeCategory;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/**
 * Stand-in for the game: a 320 x 240 screen that shows Essential's main-menu sidebar, driven by
 * typed commands in place of the display and the mouse.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        UIContainer screen = new UIContainer();
        screen.setWidth(new PixelConstraint(320f));
        screen.setHeight(new PixelConstraint(240f));
        State<Boolean> minimal = new State<>(false);
        RightSideBar sidebar = new RightSideBar(minimal);
        sidebar.setX(new PixelConstraint(10f, true, false));
        sidebar.setY(new PixelConstraint(20f));
        sidebar.setChildOf(screen);

        Scanner input = new Scanner(System.in, StandardCharsets.UTF_8);
        for (prompt(); input.hasNextLine(); prompt()) {
            String[] words = input.nextLine().trim().split("\\s+");
            switch (words[0]) {
                case "draw" -> {
                    // Floating components are drawn last, over the rest.
                    screen.draw();
                    screen.getFloating().forEach(UIComponent::draw);
                }
                case "click" -> target(screen, words).mouseClick();
                case "scroll" -> target(screen, words).mouseScroll(Double.parseDouble(words[3]));
                case "minimal" -> minimal.set(words[1].equals("on"));
                case "wardrobe" -> WardrobeCategory.SUBCATEGORIES.forEach(subCategory ->
                        System.out.println(subCategory.getFullName() + " / " + subCategory.getCompactName()));
                case "quit" -> {
                    return;
                }
                default -> System.out.println("commands: draw, click X Y, scroll X Y DELTA, minimal on|off, wardrobe, quit");
            }
        }
    }

    private static void prompt() {
        System.out.print("> ");
        System.out.flush();
    }

    /**
     * Moves the pointer to the point, then takes the deepest component under it, floating ones
     * first.
     */
    private static UIComponent target(UIComponent screen, String[] words) {
        float x = Float.parseFloat(words[1]);
        float y = Float.parseFloat(words[2]);
        screen.mouseMove(x, y);
        List<UIComponent> floating = screen.getFloating();
        for (int index = floating.size() - 1; index >= 0; index--) {
            if (floating.get(index).isPointInside(x, y)) {
                return floating.get(index).hitTest(x, y);
            }
        }
        return screen.hitTest(x, y);
    }
}
