// Stands in for the Torn library: makes an object each time it is asked.
package torn.dynamic;

public interface Factory {

    Object create();
}
