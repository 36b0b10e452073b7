package palio.application.util;

/**
 * The texts of the actions on a type's objects: "create", "edit", "delete", "delete-confirm", "refresh".
 */
public interface ActionLocale {

    String getText(String action);
}
