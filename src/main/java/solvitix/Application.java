/*
 * Starts up and shuts down the desktop client. init loads global parameters, the preferences
 * definition and the saved profile, then sets up the GUI and look and feel. start then registers a
 * workspace listener before it shows an empty main frame. Logon goes through openSession or
 * startLogon, which build a Session from a source. The listener makes each started session the
 * active one on the Swing event thread. exit closes all sessions, then saves the profile and home
 * data before it ends the JVM.
 */
package solvitix;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;

import javax.swing.SwingUtilities;

import solvitix.main.MainFrame;
import solvitix.project.ProfileExchanger;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.Home;
import palio.application.gui.CommonUIManager;
import palio.application.session.CommonsSession;
import palio.application.session.DefaultSessionSource;
import palio.application.session.SessionListener;
import palio.application.session.SessionSource;
import palio.application.session.WorkspaceListener;
import palio.application.session.WorkspaceManager;
import palio.application.util.Messages;

import torn.dynamic.Dynamic;
import torn.prefs.Preferences;
import torn.prefs.PreferencesExchanger;
import torn.util.FileFormatException;

public class Application {


    /**
     * The exchanger is set lenient before it reads the bundled definition. A format or I/O failure
     * becomes an InternalError, so startup stops with an unchecked error.
     */
    private static void initPreferences() {
        try {
            URL definition = Main.class.getResource ("/solvitix/preferences-definition.xml");
            PreferencesExchanger exchanger = PreferencesExchanger.getGlobalInstance ();
            exchanger.setLenient (true);
            Preferences preferences = exchanger.loadPreferencesMetaData (definition.openStream ()).createPreferences ();
            Preferences.setGlobalInstance (preferences);
        } catch (FileFormatException ex) {
            throw new InternalError ("Loading preferences definition failed : " + ex);
        } catch (IOException ex) {
            throw new InternalError ("Loading preferences definition failed : " + ex);
        }
        // Runs only after the global preferences instance has been installed above.
        ProfileExchanger.loadProfile ();
    }


    /**
     * Must run before start, in this order: parameters, preferences, GUI, then look and feel.
     */
    public static void init () {
        Globals.initParameters ();
        initPreferences ();
        CommonUIManager.initGUI ();
        LookAndFeelHandler.installLookAndFeel ();
    }


    public static void start () {
        // The listener is registered before the frame appears, so any session added later is seen.
        manageSessionSwitching ();
        MainFrame.installFrameHandler ();
        MainFrame.startEmptyFrame ();
    }


    public static void exit () {
        // If any session refuses to close, nothing is saved and the application keeps running.
        if (WorkspaceManager.closeAllSessions ()) {
            ProfileExchanger.saveProfile ();
            Home.saveAll ();
            System.exit (0);
        }
    }


    public static void maybeExit () {
        if (Messages.confirm (null, Language.getText ("app.confirm-close"))) {
            exit ();
        }
    }


    private static void manageSessionSwitching () {
        // Listens to the workspace and to each session added to it. It subscribes itself to every
        // added session so that sessionStarted fires for that session.
        class Handler implements WorkspaceListener, SessionListener {

            public void sessionAdded (final CommonsSession session) {
                session.addSessionListener (this);
                // A session that is already connected when it is added would miss its start event,
                // so it is handled here directly.
                if (session.isConnected ()) {
                    sessionStarted (session);
                }
            }

            public void sessionRemoved (CommonsSession session) {
                session.removeSessionListener (this);
            }

            public void activeSessionChanged (CommonsSession oldContext, CommonsSession newContext) {
            }

            public void sessionStarted (final CommonsSession project) {
                // invokeLater defers the active-context change to the Swing event thread.
                SwingUtilities.invokeLater (new Runnable () {
                    public void run () {
                        WorkspaceManager.setActiveContext (project);
                    }
                });
                // In test mode, run the configured test class once a session has started
                if ("run_test".equals (Globals.getStringParameter ("application.mode"))) {
                    // The test class is created by name and run on the calling thread, once for
                    // every session that starts.
                    Runnable test = (Runnable) Dynamic.instantiate (Globals.getStringParameter ("debug.test_base_class"), Runnable.class);
                    test.run ();
                }
            }

            public void sessionFinished (CommonsSession project) {
            }

            public void connectionEstablished (CommonsSession project) {
            }

            public void connectionLost (CommonsSession project, Exception cause) {
            }

        }
        WorkspaceManager.addWorkspaceListener (new Handler ());
    }


    public static void closeSessionWithConfirm (Component context, Session session) {
        if (Messages.confirm (context, Language.getText ("sessions.close-confirm", session.getName ()))) {
            session.closeSession ();
        }
    }


    public static void openSession (String host, int port, String instance) {
        startLogon (new DefaultSessionSource (null, null, host, port, instance));
    }


    public static void startLogon (SessionSource source) {
        Session openedProject;
        try {
            // If the constructor fails, the error is shown and the logon is abandoned.
            openedProject = new Session (source);
        } catch (Exception e) {
            Messages.showErrorMessage (e);
            return;
        }
        // The listener is attached before startLogon, so the first login cannot be missed.
        openedProject.addSessionListener (WorkspaceManager.registerOnFirstLogin);
        openedProject.startLogon ();
    }


}
