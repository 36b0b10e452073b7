/*
 * Reports which items were modified and gives each item's content by its id.
 */
package solvitix.util;

import java.util.Collection;

public interface ModificationInfo {

    Collection getModifiedItems();

    Object getItemContent(Object itemID);
}
