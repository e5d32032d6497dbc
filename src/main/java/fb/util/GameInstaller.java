/*
 * Asks the user to pick a language from the message property files found in the working directory
 * and saves the chosen language and country in the options. Locales are found once and cached, and
 * the language names are built from them in the same order, so an index chosen in the dialog picks
 * the matching locale.
 */
package fb.util;

import fb.main.Options;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Installer of the game.
 * <p>
 * This class shows parameters used to initialize the game when the game is
 * started.
 */
public class GameInstaller {

    private static final String messageFileName = "Messages";
    private final static String messageFilePattern = "Messages_[a-z][a-z]_[A-Z][A-Z]\\.properties";
    private static Locale[] availableLocales;
    private static String[] availableLanguages;

    /** Creates a new instance of {@code GameInstaller}. */
    public GameInstaller() {
        // The dialog returns the index of the chosen name, which is also the index of its locale
        // because both arrays share one order.
        int result = JOptionPane.showOptionDialog(null, "Choose your language.", "Fantasy Battlefields", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, getAvailableLanguages(), getLocaleName(Locale.getDefault()));
        // Closing the dialog without a choice ends the program instead of saving.
        if (result == JOptionPane.CLOSED_OPTION) {
            System.exit(0);
        } else {
            Locale newLocale = getAvailableLocales()[result];
            Options.setLanguage(newLocale.getLanguage());
            Options.setCountry(newLocale.getCountry());
            Options.getInstance().save();
        }
    }

    public static synchronized Locale[] getAvailableLocales() {
        // Files added to the directory after the first call are not picked up.
        if (availableLocales == null) {
            // Get list of message files in the current directory.


            FileFilter filter = new FileFilter() {

                @Override
                public boolean accept(File file) {
                    return file.isFile() && Pattern.matches(messageFilePattern, file.getName());
                }
            };

            File[] files = new File(".").listFiles(filter);
            availableLocales = new Locale[files.length];
            for (int i = 0; i < files.length; i++) {
                // Takes the five characters after the prefix and its underscore, e.g.
                // "Messages_fr_FR.properties" gives "fr_FR", split into "fr" and "FR".
                String[] localeName = files[i].getName().substring(messageFileName.length() + 1, messageFileName.length() + 6).split("_");
                availableLocales[i] = new Locale(localeName[0], localeName[1]);
            }
        }
        return availableLocales;
    }

    public static synchronized String[] getAvailableLanguages() {
        if (availableLanguages == null) {
            availableLanguages = new String[getAvailableLocales().length];
            for (int i = 0; i < getAvailableLocales().length; i++) {
                Locale locale = getAvailableLocales()[i];
                availableLanguages[i] = getLocaleName(locale);
            }
        }
        return availableLanguages;
    }

    public static String getLocaleName(Locale locale) {
        // Names each language in its own language, falling back to the bare code when no display
        // name exists.
        String name = locale.getDisplayLanguage(locale);
        if (name.equals("")) {
            name = locale.getLanguage();
        }
        return name;
    }
}
