/*
 * Turns a chosen media item into an HTML img tag whose src is a $media.url(...) expression built
 * from the item's code attribute, adding width and height only when they are positive. The
 * constructor sets the action's label, description and icons. createWindow builds a
 * SelectMediaFrame, prepareWindow makes this module its selection delegate, and browseMedia opens
 * that frame on a given media object.
 */
package solvitix.parts;

import java.awt.Window;

import javax.swing.Action;

import solvitix.project.Session;
import solvitix.util.Language;

import palio.services.designer.PalioMetaData;

import torn.gui.GUIUtils;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.util.ResourceManager;

public class MediaParts extends PartInsertionModule {

    public MediaParts(Session context, TextInsertable textInsertable) {
        super(context, textInsertable);
        putValue(Action.NAME, Language.getText("objects.insert-part.media-title"));
        putValue(Action.SHORT_DESCRIPTION, Language.getText("objects.insert-part.media-description"));
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("cool/picture.gif"));
        putValue("MenuItemIcon", ResourceManager.getIcon("cool/picture.gif"));
        
    }

    @Override
    protected synchronized String toString(Object it) {

        StringBuilder builder;
        try {
            builder = new StringBuilder("<img src=\"$media.url("
                    + "\"");

            // The item is either an ImageInfo, whose rowId is mapped to a media object id, or is
            // itself a SimplePool.Id; any other type fails the cast.
            SimplePool.Id mediaId = it instanceof ImageInfo ? PalioMetaData.media().getObjectId(((ImageInfo)it).rowId) : (SimplePool.Id) it;

            OmeaObject document = context.palio().context().get(mediaId);
            builder.append(document.getAttribute("code"));
            builder.append("\")\"");
            // Only an ImageInfo carries sizes; for example code LOGO with width 120 and height 0
            // yields <img src="$media.url("LOGO")" width="120" border="0"/>.
            if (it instanceof ImageInfo) {
                ImageInfo ii = (ImageInfo) it;
                if (ii.width>0) {
                    builder.append(" width=\"")
                    .append(ii.width).append("\"");
                }
                if (ii.height>0) {
                    builder.append(" height=\"")
                    .append(ii.height).append("\"");
                }
            }
            builder.append(" border=\"0\"/>");

        } catch (OmeaException e) {
            return null;
        }

        return builder.toString();
    }

    @Override
    protected void prepareWindow(Window window) {
        ((SelectMediaFrame) window).setSelectionDelegate(this);
    }

    @Override
    protected Window createWindow() {
        SelectMediaFrame selectionFrame = new SelectMediaFrame(context);
        GUIUtils.toScreenCorner(selectionFrame, 2);
        return selectionFrame;
    }

    /**
     * Opens the media window, then asks the SelectMediaFrame held in the inherited window field to
     * select oid; the cast depends on this class's createWindow producing a SelectMediaFrame.
     */
    public void browseMedia(OmeaObjectId oid) {
        showWindow();
        ((SelectMediaFrame) window).selectMedia(oid);
    }
}
