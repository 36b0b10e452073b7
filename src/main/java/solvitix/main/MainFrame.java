/*
 * Main application window: one static frame that holds a tab for each opened module. Its menus
 * connect and close sessions, exit the application, and open modules for the active session.
 * Modules are keyed by session and module id, so opening the same module twice for one session
 * selects its existing tab. A workspace listener keeps the title in step with the active session
 * and closes a session's tabs when the session is removed. startEmptyFrame must run before any
 * listener event, openModule call or getFrame use, since each of these relies on the static frame.
 */
package solvitix.main;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import solvitix.Application;
import solvitix.modules.PageManager;
import solvitix.modules.object.ObjectManager;
import solvitix.modules.tasks.TasksModule;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.Home;
import palio.application.session.CommonsSession;
import palio.application.session.WorkspaceListener;
import palio.application.session.WorkspaceManager;
import palio.application.util.Messages;

public class MainFrame extends JFrame {

    /**
     * Module ids offered in the Modules menu; each label comes from "modules." followed by the id.
     */
    private static final String[] MODULES = {"PAGE_MANAGER", "OBJECT_MANAGER", "TASKS"};

    /**
     * Set by startEmptyFrame and null before that.
     */
    private static MainFrame frame;

    private final JTabbedPane tabs = new JTabbedPane();
    /**
     * Maps each open module to its tab, and is used both to find an existing tab and to close a
     * session's tabs.
     */
    private final Map<Module, Component> modules = new LinkedHashMap<Module, Component>();

    public static void installFrameHandler() {
        WorkspaceManager.addWorkspaceListener(new WorkspaceListener() {
            public void sessionAdded(CommonsSession session) {
            }

            public void sessionRemoved(CommonsSession session) {
                // Removing a session disposes all of its modules and removes their tabs.
                frame.closeModules(session);
            }

            public void activeSessionChanged(CommonsSession oldSession, CommonsSession newSession) {
                frame.updateTitle();
            }
        });
    }

    public static void startEmptyFrame() {
        frame = new MainFrame();
        frame.setVisible(true);
    }

    public static MainFrame getFrame(CommonsSession session) {
        return frame;
    }

    private MainFrame() {
        JMenuBar menuBar = new JMenuBar();
        JMenu sessionMenu = new JMenu(Language.getText("sessions.menu"));
        sessionMenu.add(new AbstractAction(Language.getText("sessions.connect")) {
            public void actionPerformed(ActionEvent e) {
                connect();
            }
        });
        sessionMenu.add(new AbstractAction(Language.getText("sessions.close")) {
            public void actionPerformed(ActionEvent e) {
                Session session = (Session) WorkspaceManager.getActiveContext();
                if (session != null) {
                    Application.closeSessionWithConfirm(MainFrame.this, session);
                }
            }
        });
        sessionMenu.addSeparator();
        sessionMenu.add(new AbstractAction(Language.getText("app.exit")) {
            public void actionPerformed(ActionEvent e) {
                Application.maybeExit();
            }
        });
        menuBar.add(sessionMenu);
        JMenu modulesMenu = new JMenu(Language.getText("modules.menu"));
        for (final String id : MODULES) {
            modulesMenu.add(new AbstractAction(Language.getText("modules." + id)) {
                public void actionPerformed(ActionEvent e) {
                    Session session = (Session) WorkspaceManager.getActiveContext();
                    // Without an active session the menu item does nothing.
                    if (session != null) {
                        openModule(session, id);
                    }
                }
            });
        }
        menuBar.add(modulesMenu);
        setJMenuBar(menuBar);
        getContentPane().add(tabs, BorderLayout.CENTER);
        // Closing the window goes through Application.maybeExit, so the close button and the Exit
        // item take the same path.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                Application.maybeExit();
            }
        });
        setSize(1000, 700);
        setLocationRelativeTo(null);
        updateTitle();
    }

    private void updateTitle() {
        CommonsSession session = WorkspaceManager.getActiveContext();
        // With no active session, the title is just the application name.
        setTitle(Language.getText("app.title") + (session != null ? " - " + session.getName() : ""));
    }

    private void connect() {
        // Fields are prefilled with the values from the last connect whose port parsed; on first
        // use they show localhost, 8080 and palio.
        JTextField host = new JTextField(Home.get("connect.host", "localhost"), 20);
        JTextField port = new JTextField(Home.get("connect.port", "8080"));
        JTextField instance = new JTextField(Home.get("connect.instance", "palio"));
        JPanel panel = new JPanel(new GridLayout(3, 2, 4, 4));
        panel.add(new JLabel(Language.getText("sessions.host")));
        panel.add(host);
        panel.add(new JLabel(Language.getText("sessions.port")));
        panel.add(port);
        panel.add(new JLabel(Language.getText("sessions.instance")));
        panel.add(instance);
        if (JOptionPane.showConfirmDialog(this, panel, Language.getText("sessions.connect"),
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }
        int portNumber;
        try {
            // A port that is not a whole number, such as "80a", shows an error and stops before
            // anything is saved or opened.
            portNumber = Integer.parseInt(port.getText().trim());
        } catch (NumberFormatException ex) {
            Messages.showErrorMessage(Language.getText("sessions.bad-port", port.getText()));
            return;
        }
        // Values are stored only after the port parses, so they prefill the next connect dialog.
        Home.put("connect.host", host.getText());
        Home.put("connect.port", port.getText());
        Home.put("connect.instance", instance.getText());
        Application.openSession(host.getText(), portNumber, instance.getText());
    }

    private Module createModule(Session session, String id) {
        // Any id other than OBJECT_MANAGER or TASKS, including PAGE_MANAGER, yields a page
        // manager.
        return id.equals("OBJECT_MANAGER") ? new ObjectManager(session)
                : id.equals("TASKS") ? new TasksModule(session) : new PageManager(session);
    }

    public static Module openModule(Session session, String id) {
        for (Map.Entry<Module, Component> entry : frame.modules.entrySet()) {
            // Sessions are matched by identity, not by equality.
            if (entry.getKey().session == session && entry.getKey().getId().equals(id)) {
                frame.tabs.setSelectedComponent(entry.getValue());
                return entry.getKey();
            }
        }
        Module module = frame.createModule(session, id);
        Component pane = module.createContentPane();
        frame.modules.put(module, pane);
        // The tab is titled with the module title, a dash and the session name; the new tab is
        // selected and the module is asked to take focus.
        frame.tabs.addTab(module.getTitle() + " - " + session.getName(), pane);
        frame.tabs.setSelectedComponent(pane);
        module.requestFocus();
        return module;
    }

    private void closeModules(CommonsSession session) {
        // Entries are removed through the iterator so the map can shrink while it is being walked.
        // Each matching module's tab is removed before the module is disposed.
        for (Iterator<Map.Entry<Module, Component>> it = modules.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Module, Component> entry = it.next();
            if (entry.getKey().session == session) {
                tabs.remove(entry.getValue());
                entry.getKey().dispose();
                it.remove();
            }
        }
    }
}
