// Stands in for the Torn library: a pool and its slots (attributes with their classes, references with their pools).
package torn.omea.framework.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OmeaPool {

    private static final class Slot {
        final Class<?> attributeClass;
        final OmeaPool target;
        final boolean readonly;

        Slot(Class<?> attributeClass, OmeaPool target, boolean readonly) {
            this.attributeClass = attributeClass;
            this.target = target;
            this.readonly = readonly;
        }
    }

    private final String id;
    private final Map<String, Slot> slots = new LinkedHashMap<String, Slot>();

    protected OmeaPool(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void addAttribute(String slot, Class<?> attributeClass, boolean readonly) {
        slots.put(slot, new Slot(attributeClass, null, readonly));
    }

    public void addReference(String slot, OmeaPool target, boolean readonly) {
        slots.put(slot, new Slot(null, target, readonly));
    }

    public Collection<String> getSlotCollection() {
        return slots.keySet();
    }

    public boolean isAttribute(String slot) {
        return slots.containsKey(slot) && slots.get(slot).target == null;
    }

    public boolean isSlotReadonly(String slot) {
        return slots.get(slot).readonly;
    }

    public Class<?> getAttributeClass(String slot) {
        return slots.get(slot).attributeClass;
    }

    public OmeaPool getReferencedPool(String slot) {
        return slots.get(slot).target;
    }

    public String toString() {
        return id;
    }
}
