/*
 * A LocalContext built on a given memory context, with no behaviour of its own.
 */
package palio.application.util;

import torn.omea.framework.core.std.LocalContext;
import torn.omea.framework.core.std.MemoryContext;

public class BOLikeContext extends LocalContext {

    public BOLikeContext(MemoryContext base) {
        super(base);
    }
}
