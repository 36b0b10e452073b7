package palio.application.util;

/**
 * A module that can show an item.
 */
public interface Navigable {

    void showItem(Object item);
}
