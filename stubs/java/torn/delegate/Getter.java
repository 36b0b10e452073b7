// Stands in for the Torn library: gives a value.
package torn.delegate;

public interface Getter {

    Object get();
}
