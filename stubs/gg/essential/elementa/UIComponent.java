package gg.essential.elementa;

import gg.essential.elementa.constraints.PixelConstraint;
import gg.essential.elementa.constraints.PositionConstraint;
import gg.essential.elementa.events.UIClickEvent;
import gg.essential.elementa.events.UIScrollEvent;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Stand-in for Elementa's base component: a tree of components placed by their constraints. It
 * draws its visible children, finds the deepest one under the pointer and passes mouse events from
 * there up to the root. Floating components are left out of both, so the screen handles them first.
 */
public abstract class UIComponent {
    private final List<UIComponent> children = new ArrayList<>();
    private final List<Runnable> enterHandlers = new ArrayList<>();
    private final List<Runnable> leaveHandlers = new ArrayList<>();
    private final List<Consumer<UIClickEvent>> clickHandlers = new ArrayList<>();
    private final List<Consumer<UIScrollEvent>> scrollHandlers = new ArrayList<>();
    private UIComponent parent;
    private String componentName;
    private Color color;
    private PositionConstraint x = new PixelConstraint(0f);
    private PositionConstraint y = new PixelConstraint(0f);
    private PixelConstraint width = new PixelConstraint(0f);
    private PixelConstraint height = new PixelConstraint(0f);
    private boolean hidden;
    private boolean floating;
    private boolean hovered;

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setX(PositionConstraint x) {
        this.x = x;
    }

    public void setY(PositionConstraint y) {
        this.y = y;
    }

    public void setWidth(PixelConstraint width) {
        this.width = width;
    }

    public void setHeight(PixelConstraint height) {
        this.height = height;
    }

    public void setChildOf(UIComponent parent) {
        this.parent = parent;
        parent.children.add(this);
    }

    public void clearChildren() {
        children.forEach(child -> child.parent = null);
        children.clear();
    }

    public boolean getHasParent() {
        return parent != null;
    }

    public UIComponent getParent() {
        return parent;
    }

    public float getLeft() {
        return x.getPosition(this, true);
    }

    public float getTop() {
        return y.getPosition(this, false);
    }

    public float getWidth() {
        return width.getValue();
    }

    public float getHeight() {
        return height.getValue();
    }

    public float getBottom() {
        return getTop() + getHeight();
    }

    public float getStart(boolean horizontal) {
        return horizontal ? getLeft() : getTop();
    }

    public float getSize(boolean horizontal) {
        return horizontal ? getWidth() : getHeight();
    }

    public float parentStart(boolean horizontal) {
        return parent == null ? 0f : parent.getStart(horizontal);
    }

    public float parentSize(boolean horizontal) {
        return parent == null ? 0f : parent.getSize(horizontal);
    }

    public UIComponent previousSibling() {
        int index = parent == null ? 0 : parent.children.indexOf(this);
        return index > 0 ? parent.children.get(index - 1) : null;
    }

    public void hide() {
        hide(false);
    }

    /**
     * Both hide methods and unhide only set a flag here and ignore their arguments, so the
     * component stays among its parent's children; in Elementa, hiding takes the component out of
     * its parent and unhide puts it back, at its old place when useLastPosition is set.
     */
    public void hide(boolean instantly) {
        hidden = true;
    }

    public void unhide(boolean useLastPosition) {
        hidden = false;
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
    }

    public void onMouseEnterRunnable(Runnable handler) {
        enterHandlers.add(handler);
    }

    public void onMouseLeaveRunnable(Runnable handler) {
        leaveHandlers.add(handler);
    }

    public void onMouseClickConsumer(Consumer<UIClickEvent> handler) {
        clickHandlers.add(handler);
    }

    public void onMouseScrollConsumer(Consumer<UIScrollEvent> handler) {
        scrollHandlers.add(handler);
    }

    public void draw() {
        for (UIComponent child : children) {
            if (!child.hidden && !child.floating) {
                child.draw();
            }
        }
    }

    /**
     * The visible floating components under this one, in drawing order.
     */
    public List<UIComponent> getFloating() {
        List<UIComponent> found = new ArrayList<>();
        for (UIComponent child : children) {
            if (!child.hidden) {
                if (child.floating) {
                    found.add(child);
                }
                found.addAll(child.getFloating());
            }
        }
        return found;
    }

    public boolean isPointInside(float pointX, float pointY) {
        return pointX >= getLeft() && pointX < getLeft() + getWidth()
                && pointY >= getTop() && pointY < getBottom();
    }

    /**
     * The deepest visible, non-floating component under the point; this one when no child is.
     */
    public UIComponent hitTest(float pointX, float pointY) {
        for (int index = children.size() - 1; index >= 0; index--) {
            UIComponent child = children.get(index);
            if (!child.hidden && !child.floating && child.isPointInside(pointX, pointY)) {
                return child.hitTest(pointX, pointY);
            }
        }
        return this;
    }

    /**
     * Runs the enter and leave handlers of every component that the pointer's move enters or
     * leaves.
     */
    public void mouseMove(float pointX, float pointY) {
        mouseMove(pointX, pointY, true);
    }

    private void mouseMove(float pointX, float pointY, boolean visible) {
        boolean shown = visible && !hidden;
        boolean inside = shown && isPointInside(pointX, pointY);
        if (inside != hovered) {
            hovered = inside;
            (inside ? enterHandlers : leaveHandlers).forEach(Runnable::run);
        }
        children.forEach(child -> child.mouseMove(pointX, pointY, shown));
    }

    /**
     * Elementa's mouseClick takes the pointer position and button and first passes the click down
     * to the child under the pointer; this stub takes no arguments and starts bubbling at the
     * component it is called on.
     */
    public void mouseClick() {
        bubble(new UIClickEvent(), component -> component.clickHandlers);
    }

    public void mouseScroll(double delta) {
        bubble(new UIScrollEvent(delta), component -> component.scrollHandlers);
    }

    private <E extends UIClickEvent> void bubble(E event, Function<UIComponent, List<Consumer<E>>> handlers) {
        for (UIComponent component = this; component != null && !event.isPropagationStopped();
                component = component.parent) {
            handlers.apply(component).forEach(handler -> handler.accept(event));
        }
    }
}
