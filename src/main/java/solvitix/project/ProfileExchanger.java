/*
 * Copies the global preferences to and from profile.properties in the application home directory.
 * Loading sets each stored property as a preference string. Saving writes every preference name
 * with its string value.
 */
package solvitix.project;

import java.io.File;
import java.util.Properties;

import palio.application.Home;

import torn.prefs.Preferences;

public class ProfileExchanger {

    private static File profileFile() {
        return new File(Home.getDirectory(), "profile.properties");
    }

    public static void loadProfile() {
        // Preferences whose names are absent from the file are left unchanged.
        Properties profile = Home.load(profileFile());
        for (String name : profile.stringPropertyNames()) {
            Preferences.getGlobalInstance().setString(name, profile.getProperty(name));
        }
    }

    public static void saveProfile() {
        Properties profile = new Properties();
        Preferences preferences = Preferences.getGlobalInstance();
        for (String name : preferences.getNames()) {
            profile.setProperty(name, preferences.getString(name));
        }
        Home.store(profile, profileFile());
    }
}
