/*
 * Bundles a session with its in-memory context and one local context built on that context. The
 * local context is created once and handed to every caller of sharedLocalContext, so edits from
 * different actions go through the same object. pool looks up a pool by name in the context's
 * metadata.
 */
package palio.application.session;

import palio.application.util.BOLikeContext;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.std.MemoryContext;

public class OmeaEnvironment {

    private final CommonsSession session;
    private final MemoryContext context;
    private final BOLikeContext sharedLocalContext;

    public OmeaEnvironment(CommonsSession session, MemoryContext context) {
        this.session = session;
        this.context = context;
        this.sharedLocalContext = new BOLikeContext(context);
    }

    public CommonsSession getSession() {
        return session;
    }

    public OmeaContext context() {
        return context;
    }

    public BOLikeContext sharedLocalContext() {
        return sharedLocalContext;
    }

    public OmeaPool pool(String name) {
        return context.getMetaData().getPool(name);
    }
}
