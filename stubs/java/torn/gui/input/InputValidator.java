// Stands in for the Torn library: decides whether an input dialog may close with OK.
package torn.gui.input;

public interface InputValidator {

    boolean validate(InputElement element);
}
