/*
 * Compares the translations of one ResourceBundle across every language whose properties file is
 * on the system class path. It prints the keys one language lacks and the menu values that differ
 * between languages. The command-line entry builds an instance from a base name, a file prefix and
 * a postfix, then calls checkThem. checkThem probes each language code and loads the bundles into
 * three parallel vectors. It then makes two passes over every pair of languages: first checkKeys
 * in both directions, then checkMenuStuff in both directions.
 */
package com.zalbenix.utils;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * CheckResources, a utility for lookings differences between
 * different locales of a ResoureceBundle
 */
public class CheckResources {

    protected String propName;
    protected String propPrefix;
    protected String propPostfix;
    /**
     * lans and locs are appended together in checkThem, one entry per language file found, so the
     * same index names a display language and its Locale.
     */
    Vector lans; // Vector of Strings of the locale languages
    Vector locs; // Vector of Locales to match each languagestream
    /**
     * Bundles in probe order, read by position in the pair loops of checkThem.
     */
    Vector bundles; // Vector of ResourceBundles

    /**
     * Constructor.
     * @param propName The basic name of the ResoureceBundle
     * @param propPrefix The prefix of the locale files
     * @param propPostfix The postfix of the locale files
     */
    public CheckResources(String propName, String propPrefix, String propPostfix) {
        this.propName = propName;
        this.propPrefix = propPrefix;
        this.propPostfix = propPostfix;
        lans = new Vector();
        locs = new Vector();
        bundles = new Vector();
    }

    /**
     * Checks if all ResourceBundle keys of one are also available in the other?
     * Only checks in one direction.
     */
    protected void checkKeys(ResourceBundle res1, String lan, ResourceBundle res2, String lan2) {
        System.out.println("  starting check " + lan2 + " against " + lan);
        // getKeys also returns keys inherited from parent bundles, and getString on res2 searches
        // res2's parents too, so a key counts as present when any bundle in res2's chain defines
        // it.
        Enumeration en = res1.getKeys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            try {
                res2.getString(key);
            }
            catch (MissingResourceException e) {
                System.out.println("    missed key: " + key);
            }
        }
    }

    /**
     * Check menu stuff detects mistakes, typos:
     * keys ending in Image, Action, Check, Submenu, RadioButton or
     * RadioButtonGroup should have the same value in both bundles.
     */
    protected void checkMenuStuff(ResourceBundle res1, String lan, ResourceBundle res2, String lan2) {
        System.out.println("  starting menu check " + lan2 + " against " + lan);
        Enumeration en = res1.getKeys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            // Keys absent from res2 are skipped here because checkKeys already reports them; for
            // keys present in both bundles the two values must match exactly under equals.
            if (isLastPart(key, "Image")) {
                if (keyExists(res2, key)) {
                    if (!res1.getString(key).equals(res2.getString(key))) {
                        System.err.println("    imageSuffix differs: " + key);
                    }
                }
            }
            if (isLastPart(key, "Action")) {
                if (keyExists(res2, key)) {
                    if (!res1.getString(key).equals(res2.getString(key))) {
                        System.err.println("    actionSuffix differs: " + key);
                    }
                }
            }
            if (isLastPart(key, "Check")) {
                if (keyExists(res2, key)) {
                    if (!res1.getString(key).equals(res2.getString(key))) {
                        System.err.println("    checkSuffix differs: " + key);
                    }
                }
            }
            if (isLastPart(key, "Submenu")) {
                if (keyExists(res2, key)) {
                    if (!res1.getString(key).equals(res2.getString(key))) {
                        System.err.println("    submenuSuffix differs: " + key);
                    }
                }
            }
            if (isLastPart(key, "RadioButton")) {
                if (keyExists(res2, key)) {
                    if (!res1.getString(key).equals(res2.getString(key))) {
                        System.err.println("    radiobuttonSuffix differs: " + key);
                    }
                }
            }
            // No suffix in this list ends another one, so each key hits at most one branch; a key
            // ending in RadioButtonGroup fails the RadioButton test above.
            if (isLastPart(key, "RadioButtonGroup")) {
                if (keyExists(res2, key)) {
                    if (!res1.getString(key).equals(res2.getString(key))) {
                        System.err.println("    radiobuttongroupSuffix differs: " + key);
                    }
                }
            }
        }
    }

    /**
     * Performs the ResourceBundle checking.
     */
    public void checkThem() {
        ResourceBundle res1;
        ResourceBundle res2;
        String[] lang = ListUtils.getLanguageCodes();

        for (int i = 0; i < lang.length; i++) {
            String lan = lang[i];
            // For prefix XMLEditor_, code de and postfix .properties this is
            // XMLEditor_de.properties, used only to decide whether the language exists.
            String rurl = propPrefix + lan + propPostfix;
            if (ClassLoader.getSystemResource(rurl) != null) {
                // Locale lowercases the language and uppercases the country, so code de gives
                // de_DE, and the display language is rendered in that same language.
                Locale locenUS = new Locale(lan.toUpperCase(), lan);
                lans.addElement(locenUS.getDisplayLanguage(locenUS));
                locs.addElement(locenUS);
                try {
                    ResourceBundle res = ResourceBundle.getBundle(propName, locenUS);
                    bundles.addElement(res);
                }
                catch (MissingResourceException e) {
                    System.err.println("loading of properties file [XMLEditor] for lang_country: " + locenUS.getLanguage() + "_" + locenUS.getCountry() + " not found");
                }
            }
        }
        
        // With fewer than two languages found there is no pair to compare.
        if (lans.size() <= 1) {
            System.out.println("Sorry, nothing much to check.");
            return;
        }

        // Each pair i<j is visited once and checked both ways because checkKeys only looks one
        // way; three languages give three pairs and six calls.
        for (int i = 0; i < locs.size(); i++) {
            res1 = (ResourceBundle) bundles.elementAt(i);
            for (int j = i + 1; j < locs.size(); j++) {
                res2 = (ResourceBundle) bundles.elementAt(j);
                String lan = (String) lans.elementAt(i);
                String lan2 = (String) lans.elementAt(j);
                checkKeys(res1, lan, res2, lan2);
                checkKeys(res2, lan2, res1, lan);
            }
        }

        // A separate loop, so all missing-key reports print before any menu-value report.
        for (int i = 0; i < locs.size(); i++) {
            res1 = (ResourceBundle) bundles.elementAt(i);
            for (int j = i + 1; j < locs.size(); j++) {
                res2 = (ResourceBundle) bundles.elementAt(j);
                String lan = (String) lans.elementAt(i);
                String lan2 = (String) lans.elementAt(j);
                checkMenuStuff(res1, lan, res2, lan2);
                checkMenuStuff(res2, lan2, res1, lan);
            }
        }
    }

    private boolean isLastPart(String key, String part) {
        // Acts as an endsWith test: for fileImage and Image, lastIndexOf gives 4 and 9 minus 5 is
        // 4, so true; for ImageFile the match at 0 is not 4, so false.
        int loc = key.lastIndexOf(part);
        if (loc == -1)
            return false;
        return (loc == key.length() - part.length());
    }

    /**
     * Returns false when getString throws MissingResourceException.
     */
    private boolean keyExists(ResourceBundle res, String key) {
        try {
            res.getString(key);
            return true;
        }
        catch (MissingResourceException e) {

        }
        return false;
    }

    /**
     * Command line entry point.
     * @param args display name, properties file prefix and postfix
     */
    public static void main(String[] args) {
        // Exactly three arguments are required; otherwise usage is printed and nothing is checked.
        if (args.length != 3) {
            System.err.println("\nusage com.zalbenix.utils.CheckResources <displayname> <propfilePrefix> <propfilePostfix>");
            System.err.println("  example: java com.zalbenix.utils.CheckResources XMLEditor XMLEditor_ .properties\n");
            return;
        }

        String xappname = args[0];
        String propPrefix = args[1];
        String propPostfix = args[2];

        System.out.println("Starting CheckResources for " + xappname + " looking for " + propPrefix + "<..>" + propPostfix);

        CheckResources cp = new CheckResources(xappname, propPrefix, propPostfix);
        cp.checkThem();
        System.out.println("Finished CheckResources");
    }
}
