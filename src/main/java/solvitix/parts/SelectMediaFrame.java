/*
 * Media picker that returns an image's size together with the choice. The selected media row's
 * content reference is followed to its bytes, which ImageIO decodes.
 */
package solvitix.parts;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import solvitix.project.Session;
import solvitix.select.CategorizedSelectionFrame;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;

public class SelectMediaFrame extends CategorizedSelectionFrame {

    private final Session session;

    public SelectMediaFrame(Session session) {
        super(session.palio(), "media");
        this.session = session;
        setCloseOnOk(true);
    }

    public Object getSelectedObject() {
        SimplePool.Id id = (SimplePool.Id) super.getSelectedObject();
        if (id == null) {
            return null;
        }
        try {
            byte[] content = (byte[]) session.palio().context().get(
                    session.palio().context().get(id).getReference("content")).getAttribute("content");
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(content));
            // ImageIO gives null for bytes it cannot decode, so the plain id is returned. A
            // decoded 200×100 image yields ImageInfo(key, 200, 100).
            return image == null ? id : new ImageInfo(id.getKey(), image.getWidth(), image.getHeight());
        } catch (OmeaException | IOException ex) {
            return id;
        }
    }

    public void selectMedia(OmeaObjectId id) {
        setSelectedObject(id);
    }
}
