/*
 * Contract for a component that can be asked to show a given item of any type.
 */
package palio.application.util;

public interface Navigable {

    void showItem(Object item);
}
