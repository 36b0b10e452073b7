// Stands in for the Torn library: a range of numbers, a null bound being open.
package torn.util;

import java.math.BigDecimal;

public class NumberRange {

    private final Number min;
    private final Number max;

    public NumberRange(Number min, Number max) {
        this.min = min;
        this.max = max;
    }

    public boolean contains(Number value) {
        BigDecimal decimal = decimal(value);
        return (min == null || decimal(min).compareTo(decimal) <= 0)
                && (max == null || decimal.compareTo(decimal(max)) <= 0);
    }

    private static BigDecimal decimal(Number number) {
        return new BigDecimal(number.toString());
    }
}
