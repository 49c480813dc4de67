package gg.essential.elementa.events;

/**
 * Stand-in for Elementa's mouse click event: it passes from the clicked component up to its
 * parents until a handler stops it.
 */
public class UIClickEvent {
    private boolean propagationStopped;

    public void stopPropagation() {
        propagationStopped = true;
    }

    public boolean isPropagationStopped() {
        return propagationStopped;
    }
}
