/*
 * Lets the user pick a page from a CategorizedSelectionFrame over the "pages" category and turns
 * the pick into a $page.url("code") expression built from the page's code attribute. The
 * constructor sets the action's label, description and icons. createWindow builds a frame that
 * closes on OK, and prepareWindow makes this module that frame's selection delegate.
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

public class PageParts extends PartInsertionModule {

    public PageParts(Session context, TextInsertable textInsertable) {
        super(context, textInsertable);
        putValue(Action.NAME, Language.getText("objects.insert-part.page-title"));
        putValue(Action.SHORT_DESCRIPTION, Language.getText("objects.insert-part.page-description"));
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("small/document.gif"));
        putValue("MenuItemIcon", ResourceManager.getIcon("small/document.gif"));

    }

    @Override
    protected String toString(Object it) {

        StringBuilder builder;

        try {
            builder = new StringBuilder("$page.url(");
            builder.append("\"");
            // The item must be a SimplePool.Id; a page with code home gives $page.url("home").
            SimplePool.Id document = (SimplePool.Id) it;
            OmeaObject page = context.palio().context().get(document);
            builder.append(page.getAttribute("code"));
            builder.append("\")");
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
        // The frame lists the "pages" category, closes itself on OK and is placed with
        // GUIUtils.toScreenCorner.
        CategorizedSelectionFrame selectionFrame = new CategorizedSelectionFrame(
                context.palio(), "pages"
                );
        selectionFrame.setCloseOnOk(true);
        GUIUtils.toScreenCorner(selectionFrame, 2);
        return selectionFrame;
    }
}
