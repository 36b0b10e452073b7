/*
 * Turns one form field's label into a link. When that field is added to the form, its label is
 * colored blue and given a hand cursor. A click then opens the named module and shows the field's
 * current value there.
 */
package solvitix.main;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import solvitix.project.Session;

import palio.application.util.Navigable;

import torn.gui.form.FormAdapter;
import torn.gui.form.FormEvent;
import torn.gui.form.StandardForm;

public class Navigation {

    public static void hyperlink(final StandardForm form, final Session session, final String moduleId, final String fieldId) {
        form.addFormListener(new FormAdapter() {
            public void fieldAdded(FormEvent e) {
                // Events for other fields are ignored, so only the requested label is decorated.
                if (!fieldId.equals(e.getFieldId())) {
                    return;
                }
                JLabel label = form.getFieldLabel(fieldId);
                label.setForeground(Color.BLUE);
                label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                label.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        Object item = form.getField(fieldId);
                        // An empty field opens nothing. The opened module is cast to Navigable, so
                        // moduleId must name a module that implements it.
                        if (item != null) {
                            ((Navigable) MainFrame.openModule(session, moduleId)).showItem(item);
                        }
                    }
                });
            }
        });
    }
}
