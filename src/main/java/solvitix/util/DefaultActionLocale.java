/*
 * Gives action labels for one pool: the text under "actions." plus the action is formatted with
 * the pool's "<pool id>.single" text as its argument.
 */
package solvitix.util;

import palio.application.util.ActionLocale;

import torn.omea.framework.core.OmeaPool;

public class DefaultActionLocale implements ActionLocale {

    private final OmeaPool type;

    public DefaultActionLocale(OmeaPool type) {
        this.type = type;
    }

    public String getText(String action) {
        return Language.getText("actions." + action, Language.getText(type.getId() + ".single"));
    }
}
