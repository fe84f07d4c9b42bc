/*
 * Maps a fixed set of Roboto variants to display family names and to font file names, and loads
 * each font as a Typeface from the app's "fonts/" asset folder. Both get overloads end in the
 * String version, which keeps loaded Typefaces in a static map keyed by file name, so later
 * requests for the same file reuse the stored instance. fromFamilyName reverses toFamilyName, so a
 * variant can be saved as text and restored.
 */
package com.zalvolia.my.data.theme;

import android.graphics.Typeface;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.zenvino.App;

public class FontManager {

    public enum FontName {
        RobotoThin,
        RobotoMedium,
        RobotoLight,
        Roboto,
        RobotoCondensed,
        RobotoBoldCondensed,
        RobotoBold,
        RobotoBlack;

        /**
         * Plain Roboto has no case of its own and takes the default branch, returning "Roboto".
         */
        public String toFamilyName(){
            switch (this) {
                case RobotoLight: return "Roboto Light";
                case RobotoThin: return "Roboto Thin";
                case RobotoMedium: return "Roboto Medium";
                case RobotoCondensed: return "Roboto Condensed";
                case RobotoBold: return "Roboto Bold";
                case RobotoBoldCondensed: return "Roboto Bold Condensed";
                case RobotoBlack: return "Roboto Black";
                default: return "Roboto";
            }
        }

        /**
         * Chooses the italic or upright file for the variant; plain Roboto falls to the default,
         * giving "Roboto-Regular.ttf" or "Roboto-Italic.ttf".
         */
        public String toTypefaceFileName(boolean italic){
            switch (this) {
                case RobotoLight: return italic?"Roboto-LightItalic.ttf":"Roboto-Light.ttf";
                case RobotoThin: return italic?"Roboto-ThinItalic.ttf":"Roboto-Thin.ttf";
                case RobotoMedium: return italic?"Roboto-MediumItalic.ttf":"Roboto-Medium.ttf";
                case RobotoCondensed: return italic?"Roboto-CondensedItalic.ttf":"Roboto-Condensed.ttf";
                case RobotoBold: return italic?"Roboto-BoldItalic.ttf":"Roboto-Bold.ttf";
                case RobotoBoldCondensed: return italic?"Roboto-BoldCondensedItalic.ttf":"Roboto-BoldCondensed.ttf";
                case RobotoBlack: return italic?"Roboto-BlackItalic.ttf":"Roboto-Black.ttf";
                default: return italic?"Roboto-Italic.ttf":"Roboto-Regular.ttf";
            }
        }

        /**
         * Returns the family name, so showing the enum as text gives "Roboto Light" rather than
         * "RobotoLight".
         */
        @NonNull
        @Override
        public String toString() {
            return toFamilyName();
        }

        /**
         * Matches ignoring case, so "roboto light" gives RobotoLight; null or any unknown name
         * gives Roboto, because equalsIgnoreCase(null) is false and the method ends by returning
         * Roboto.
         */
        public static FontName fromFamilyName(String familyName){
            if("Roboto".equalsIgnoreCase(familyName))
                return Roboto;
            if("Roboto Thin".equalsIgnoreCase(familyName))
                return RobotoThin;
            if("Roboto Medium".equalsIgnoreCase(familyName))
                return RobotoMedium;
            if("Roboto Light".equalsIgnoreCase(familyName))
                return RobotoLight;
            if("Roboto Condensed".equalsIgnoreCase(familyName))
                return RobotoCondensed;
            if("Roboto Bold Condensed".equalsIgnoreCase(familyName))
                return RobotoBoldCondensed;
            if("Roboto Bold".equalsIgnoreCase(familyName))
                return RobotoBold;
            if("Roboto Black".equalsIgnoreCase(familyName))
                return RobotoBlack;
            return Roboto;
        }

    }

    /**
     * Keys are file names relative to "fonts/", e.g. "Roboto-Bold.ttf", and are shared by all
     * threads.
     */
    private static final Map<String, Typeface> cache = new ConcurrentHashMap<>();

    public static Typeface get(FontName fontName, boolean italic) {
        return get(fontName.toTypefaceFileName(italic));
    }

    public static Typeface get(String fileNameFont) {
        // A font that is already cached is returned without taking the lock.
        if (!cache.containsKey(fileNameFont)) {
            synchronized (cache) {
                // Builds the asset path from the file name, e.g. "Roboto-BoldItalic.ttf" becomes
                // "fonts/Roboto-BoldItalic.ttf".
                Typeface font = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/" + fileNameFont);
                cache.put(fileNameFont, font);
            }
        }
        return cache.get(fileNameFont);
    }
}
