// Stands in for the Torn library: something that lets go of what it holds.
package torn.util;

public interface Disposable {

    void dispose();
}
