/*
 * Helpers shared by both exporters: they choose which objects of a pool to export, format values
 * as text, and write one slot element with XML escaping.
 */
package palio.services.portal.exporting;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.Set;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.queries.Queries;
import torn.omea.framework.utils.EmptyQueryResult;
import torn.omea.utils.JavaUtils;
import torn.util.FormatHandlers;

class PortalExportUtils
{
    /**
     * Exports field to XML with proper escaping.
     */
    static void exportField(Writer writer, String slot, String value) throws IOException
    {
        // An empty value is written as a self-closing element, for example <title/>.
        if (JavaUtils.isEmpty(value)) {
            writer.write("      <" + slot + "/>\n");
        }
        else {
            writer.write("      <" + slot + '>' + toXML(value) + "</" + slot + ">\n");
        }
    }

    /**
     * Formats given value to string.
     */
    static String format(Class clazz, Object value)
    {
        // A reference is formatted by its key, using the formatter of its pool's key class, so the
        // recursion goes one level deep.
        if (SimplePool.Id.class  == clazz) {
            // Use formatter of reference base type
            return format(((SimplePool)((SimplePool.Id) value).getPool()).getKeyClass(), ((SimplePool.Id) value).getKey());
        }
        else if (Date.class.isAssignableFrom(clazz)) {
            // A Date is written as milliseconds since the epoch, independent of time zone; one
            // second after the epoch gives "1000".
            return String.valueOf(((Date) value).getTime());
        }
        else {
            return FormatHandlers.formatHandlerForClass(clazz).format(value);
        }
    }

    /**
     * Escape string to XML format.
     */
    static String toXML(String value)
    {
        // Fast path: a string containing none of these characters is returned as-is, without
        // copying.
        if (value.indexOf('\n') == -1 && value.indexOf('>') == -1 && value.indexOf('<') == -1 && value.indexOf('"') == -1 && value.indexOf('&') == -1) {
            return value;
        }
        int len = value.length();
        StringBuffer buf = new StringBuffer(len);
        char c;
        for (int i = 0; i < len; ++i) {
            // Only &, < and > are replaced; for example "a<b & c" becomes "a&lt;b &amp; c". Any
            // other character is copied unchanged.
            switch (c = value.charAt(i)) {
            case '&':
                buf.append("&amp;");
                break;
            case '<':
                buf.append("&lt;");
                break;
            case '>':
                buf.append("&gt;");
                break;
            default:
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Without a delegate, the whole pool is selected; with one, only the objects it reports as
     * created or updated.
     */
    static QueryResult getQuery(OmeaContext context, OmeaPool pool, PortalExportDelegate diff)
    {
        if (diff == null) {
            return context.select(Queries.all(pool));
        }

        Set changes = diff.getCreatedOrUpdatedObjects(pool);
        if (changes.isEmpty()) {
            // Returning an empty result lets callers' hasNext check skip writing the pool element.
            return new EmptyQueryResult();
        }
        return context.select(Queries.oneOf(changes));
    }
}
