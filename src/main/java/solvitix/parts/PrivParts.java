/*
 * Lets the user pick a privilege from a CategorizedSelectionFrame over the "privs" category and
 * turns the pick into a $user.hasPriv(...) call on the privilege's code attribute. The constructor
 * sets the action's label, description and icons. createWindow builds a frame that closes on OK,
 * and prepareWindow makes this module that frame's selection delegate.
 */
package solvitix.parts;

import java.awt.Window;

import javax.swing.Action;

import solvitix.project.Session;
import solvitix.select.CategorizedSelectionFrame;
import solvitix.util.Language;

import palio.application.gui.SelectionFrame;

import torn.gui.GUIUtils;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.util.ResourceManager;

public class PrivParts extends PartInsertionModule {

    public PrivParts(Session context, TextInsertable textInsertable) {
        super(context, textInsertable);
        putValue(Action.NAME, Language.getText("objects.insert-part.priv-title"));
        putValue(Action.SHORT_DESCRIPTION, Language.getText("objects.insert-part.priv-description"));
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("cool/key.gif"));
        putValue("MenuItemIcon", ResourceManager.getIcon("cool/key.gif"));

    }

    @Override
    protected String toString(Object it) {

        StringBuilder builder;

        try {
            builder = new StringBuilder("$user.hasPriv(\"");
            // The item must be a SimplePool.Id; a privilege with code ADMIN gives
            // $user.hasPriv("ADMIN", (Long)null), where the second argument is always a null cast
            // to Long.
            SimplePool.Id privId = (SimplePool.Id) it;
            OmeaObject priv = context.palio().context().get(privId);
            builder.append(priv.getAttribute("code"));
            builder.append("\", (Long)null)");
        } catch (OmeaException e) {
            return null;
        }

        return builder.toString();
    }

    @Override
    protected void prepareWindow(Window window) {
        ((SelectionFrame) window).setSelectionDelegate(this);
    }

    @Override
    protected Window createWindow() {
        // The frame lists the "privs" category, closes itself on OK and is placed with
        // GUIUtils.toScreenCorner.
        CategorizedSelectionFrame selectionFrame = new CategorizedSelectionFrame(
                context.palio(), "privs"
                );
        selectionFrame.setCloseOnOk(true);
        GUIUtils.toScreenCorner(selectionFrame, 2);
        return selectionFrame;
    }
}
