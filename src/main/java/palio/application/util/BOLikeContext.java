package palio.application.util;

import torn.omea.framework.core.std.LocalContext;
import torn.omea.framework.core.std.MemoryContext;

/**
 * A context whose edits behave like business objects': held locally until committed or cancelled.
 */
public class BOLikeContext extends LocalContext {

    public BOLikeContext(MemoryContext base) {
        super(base);
    }
}
