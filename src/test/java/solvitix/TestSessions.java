/*
 * Drives the application in tests. connect starts the application once and opens a new session on
 * the event thread, while the other helpers find showing components, wait for windows, click with
 * the real mouse and flush the event queue. flush posts an empty task through invokeAndWait, so it
 * returns only after every event queued before it has run. Helpers that use invokeAndWait must not
 * be called on the event thread, where it throws.
 */
package solvitix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import solvitix.project.Session;

import palio.application.session.WorkspaceManager;

public class TestSessions {

    /**
     * Counts CountingTest runs; connect passes that class's name through the debug.test_base_class
     * property.
     */
    public static int testRuns;

    public static class CountingTest implements Runnable {
        public void run() {
            testRuns++;
        }
    }

    private static boolean started;

    /**
     * Synchronized so that only one caller can start the application; later calls just open
     * another session.
     */
    public static synchronized Session connect() throws Exception {
        if (!started) {
            System.setProperty("user.home", System.getProperty("java.io.tmpdir"));
            System.setProperty("application.mode", "run_test");
            System.setProperty("debug.test_base_class", CountingTest.class.getName());
            Application.init();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    Application.start();
                }
            });
            started = true;
        }
        // The new session is taken by index, assuming it is appended: with three sessions already
        // open, it is the fourth.
        final int before = WorkspaceManager.getSessions().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Application.openSession("localhost", 8080, "palio");
            }
        });
        flush();
        return (Session) WorkspaceManager.getSessions().get(before);
    }

    public static void onEdt(Runnable code) throws Exception {
        SwingUtilities.invokeAndWait(code);
    }

    public static void clickLater(final AbstractButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    public static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            // Depth-first search that returns the first showing match of type. A null text matches
            // any component; otherwise the button, label or text component text must equal it, and
            // other kinds of component never match.
            if (type.isInstance(component) && component.isShowing() && (text == null || text.equals(textOf(component)))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends Component> List<T> findAll(Container container, Class<T> type, List<T> found) {
        for (Component component : container.getComponents()) {
            // Unlike find, the children of a matching component are not searched, and the same
            // list is filled and returned.
            if (type.isInstance(component) && component.isShowing()) {
                found.add(type.cast(component));
            } else if (component instanceof Container) {
                findAll((Container) component, type, found);
            }
        }
        return found;
    }

    private static String textOf(Component component) {
        return component instanceof AbstractButton ? ((AbstractButton) component).getText()
                : component instanceof JLabel ? ((JLabel) component).getText()
                : component instanceof JTextComponent ? ((JTextComponent) component).getText() : null;
    }

    /**
     * With no showing label titled title, find returns null and this throws NullPointerException.
     */
    public static <T extends Component> T field(Container container, Class<T> type, String title) {
        return type.cast(find(container, JLabel.class, title).getLabelFor());
    }

    public static <T extends Window> T waitForWindow(Class<T> type, String text) throws Exception {
        // Polls 100 times with 50 ms sleeps, about five seconds plus flush time, before failing.
        for (int i = 0; i < 100; i++) {
            flush();
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing() && (text == null || find(window, Component.class, text) != null)) {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No window with " + text);
    }

    public static void click(Component component) throws Exception {
        Robot robot = new Robot();
        robot.waitForIdle();
        Point at = component.getLocationOnScreen();
        // Presses at the component's center in screen coordinates, so the component must be
        // showing on screen.
        robot.mouseMove(at.x + component.getWidth() / 2, at.y + component.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        flush();
    }

    public static void later(Runnable code) {
        SwingUtilities.invokeLater(code);
    }

    public static void flush() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }
}
