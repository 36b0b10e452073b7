// Stands in for the Torn library: told of a context's life and of its commits.
package torn.omea.framework.core;

import torn.omea.framework.transaction.TransactionNotice;

public interface ContextListener {

    void contextOpened();

    void contextClosed();

    void transactionCommited(TransactionNotice notice);
}
