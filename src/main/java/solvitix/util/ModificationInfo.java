package solvitix.util;

import java.util.Collection;

/**
 * What is modified and not yet stored.
 */
public interface ModificationInfo {

    Collection getModifiedItems();

    Object getItemContent(Object itemID);
}
