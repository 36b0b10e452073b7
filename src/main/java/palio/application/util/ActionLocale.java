/*
 * Maps an action key, such as create, edit, delete or delete-confirm, to its display text.
 */
package palio.application.util;

public interface ActionLocale {

    String getText(String action);
}
