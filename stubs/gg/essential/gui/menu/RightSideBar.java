package gg.essential.gui.menu;

import gg.essential.elementa.UIComponent;
import gg.essential.elementa.components.UIBlock;
import gg.essential.elementa.components.UIContainer;
import gg.essential.elementa.components.UIText;
import gg.essential.elementa.components.UIWrappedText;
import gg.essential.elementa.constraints.CenterConstraint;
import gg.essential.elementa.constraints.PixelConstraint;
import gg.essential.elementa.constraints.SiblingConstraint;
import gg.essential.gui.elementa.state.v2.State;
import gg.essential.gui.wardrobe.WardrobeCategory;

import java.awt.Color;

/**
 * Stand-in for the right sidebar of Essential's main menu: a column of labelled buttons, a friend
 * count and a hint. Their texts are this class's string literals, but for the featured button,
 * which shows the wardrobe subcategory's own name. A click on the wardrobe or the invite button
 * prints the notification that Essential would show.
 */
public class RightSideBar extends UIContainer {
    private final State<Boolean> minimal;
    private final UIText friends = new UIText("");
    /**
     * Stored once, when the sidebar is built, and read through GETFIELD on each click.
     */
    private String inviteNotice;
    /**
     * Not final, so the label is a real concatenation rather than a constant; Essential's friend
     * list sets it.
     */
    private int friendsOnline = 3;

    public RightSideBar(State<Boolean> minimal) {
        this.minimal = minimal;
        inviteNotice = "Invite sent";
        setWidth(new PixelConstraint(80f));
        setHeight(new PixelConstraint(200f));
        button("Wardrobe").onMouseClickConsumer(event -> System.out.println("Cosmetics are loading"));
        button("Invite friends").onMouseClickConsumer(event -> System.out.println(inviteNotice));
        button(WardrobeCategory.SUBCATEGORIES.get(0).getFullName());
        place(friends, 9f);
        place(new UIWrappedText("Host a world and play with your friends"), 27f);
    }

    /**
     * Essential binds the friend count to its label; the stand-in sets the label on each frame.
     */
    @Override
    public void draw() {
        friends.setText(friendsOnline + " friends online");
        super.draw();
    }

    private UIBlock button(String label) {
        UIBlock button = new UIBlock(new Color(40, 45, 50));
        place(button, 20f);
        UIText text = new UIText(label);
        text.setX(new PixelConstraint(6f));
        text.setY(new CenterConstraint());
        text.setChildOf(button);
        return button;
    }

    private void place(UIComponent component, float height) {
        component.setY(new SiblingConstraint(4f));
        component.setWidth(new PixelConstraint(80f));
        component.setHeight(new PixelConstraint(height));
        component.setChildOf(this);
    }
}
