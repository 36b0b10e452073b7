/*
 * Defines the string keys that name portal import options, as interface constants that every
 * implementing class inherits without qualification.
 */
package palio.services.portal.importing;

public interface PortalImportOptions
{
    public final static String DELETE_ALL = "delete-all";
    public final static String IGNORE_MEDIA = "ignore-media";
    public final static String IGNORE_PRIVS = "ignore-privs";
    public final static String IGNORE_ROLES = "ignore-roles";
    public final static String IGNORE_TASKS = "ignore-tasks";
    public final static String IGNORE_PARAMS = "ignore-params";
}
