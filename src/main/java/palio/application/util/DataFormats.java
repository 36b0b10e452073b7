package palio.application.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The formats the forms show values in.
 */
public class DataFormats {

    public static final DateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
}
