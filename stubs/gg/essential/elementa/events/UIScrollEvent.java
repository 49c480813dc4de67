package gg.essential.elementa.events;

/**
 * Stand-in for Elementa's mouse scroll event; it passes up the parents as a click does. A positive
 * delta scrolls up.
 */
public final class UIScrollEvent extends UIClickEvent {
    private final double delta;

    public UIScrollEvent(double delta) {
        this.delta = delta;
    }

    public double getDelta() {
        return delta;
    }
}
