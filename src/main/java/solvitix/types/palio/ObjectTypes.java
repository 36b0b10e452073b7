/*
 * Holds one shared id from the object types pool, looked up with key 1 when the class loads.
 */
package solvitix.types.palio;

import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObjectId;

public class ObjectTypes {

    public static final OmeaObjectId jPalioClassicId = PalioMetaData.objectTypes().getObjectId(1L);
}
