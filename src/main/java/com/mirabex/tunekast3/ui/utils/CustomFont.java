/*
 * Describes one configured font (typeface, id, source, path, style, scale, letter spacing) and
 * loads a map of them from two JSON strings in resources. loadCustomFonts parses the default
 * config first and the custom config second, putting each entry of their "fonts" arrays into the
 * map by id, so a custom entry replaces a default entry with the same id. parse maps text keys to
 * the Ids and Source constants and loads the typeface through fromSystem, fromAssets or fromFile.
 * When loading fails, it falls back to the platform default typeface for the style and resets
 * scale to 1. The with* setters return this so a font can be built in one chained expression.
 */
package com.mirabex.tunekast3.ui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.mirabex.tunekast3.R;
import com.axhive.logging.LogFactory;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomFont {
    /**
     * Used by parse only when an entry has no "lettersSpacing"; the no-argument constructor starts
     * spacing at 0 instead.
     */
    public static final float DEFAULT_LETTERS_SPACING = 0.05f;

    /**
     * Keys of the fonts map. parse gives UNKNOWN to unrecognised id text and has no text key for
     * DEFAULT_SEMIBOLD, so only code can assign that id.
     */
    public static class Ids {
        public static final int UNKNOWN = -1;
        public static final int DEFAULT = 0;
        public static final int DEFAULT_BOLD = 1;
        public static final int DEFAULT_SEMIBOLD = 2;

        public static final int TITLE = 10;
        public static final int TITLE_BOLD = 11;

        public static final int MORE = 15;
    }

    /**
     * Records which branch of parse produced the typeface; UNKNOWN means the platform default was
     * used for an unrecognised source.
     */
    public static class Source {
        public static final int UNKNOWN = -1;
        public static final int DEFAULT_FONT = 0;
        public static final int SYSTEM_FONT = 1;
        public static final int FROM_ASSETS = 2;
        public static final int FROM_FILE = 3;
    }

    private Typeface typeface;
    private int id;
    private int source;
    /**
     * Holds the system font name or the asset or file path, depending on the source; it stays
     * empty for the default source.
     */
    private String path;
    private int style;
    private float scale;
    private float lettersSpacing;

    public float getLettersSpacing() {
        return lettersSpacing;
    }

    public void setLettersSpacing(float lettersSpacing) {
        this.lettersSpacing = lettersSpacing;
    }

    public CustomFont() {
        this.typeface = Typeface.DEFAULT;
        this.id = Ids.DEFAULT;
        this.source = Source.UNKNOWN;
        this.path = "";
        this.style = Typeface.NORMAL;
        this.scale = 1;
        this.lettersSpacing = 0;
    }

    public CustomFont withStyle(int style) {
        this.style = style;
        return this;
    }

    public CustomFont withScale(float scale) {
        this.scale = scale;
        return this;
    }

    public CustomFont withId(int id) {
        this.id = id;
        return this;
    }

    public CustomFont withTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public CustomFont withSource(int source) {
        this.source = source;
        return this;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * The map is filled in place, and existing keys are overwritten. Entries with unrecognised id
     * text all land under Ids.UNKNOWN, so only the last of them remains.
     */
    public static void loadCustomFonts(HashMap<Integer, CustomFont> fonts, Context context) {
        String defaultConfig = context.getString(R.string.default_font_config);

        try {
            JSONObject defaultFontsJson = new JSONObject(defaultConfig);
            JSONArray defaultArray = defaultFontsJson.optJSONArray("fonts");
            if (defaultArray != null) {
                for(int i = 0; i < defaultArray.length(); i++) {
                    JSONObject object = defaultArray.optJSONObject(i);
                    CustomFont font = new CustomFont();
                    font.parse(context, object);
                    fonts.put(font.getId(), font);
                }
            }
        } catch (JSONException e) {
            // If the default config is not valid JSON, a fallback built on Typeface.DEFAULT_BOLD
            // is stored under Ids.DEFAULT instead.
            LogFactory.get().e("Fail to load default fonts", e);
            fonts.put(Ids.DEFAULT, new CustomFont().withId(Ids.DEFAULT));
            fonts.put(Ids.DEFAULT, new CustomFont().withId(Ids.DEFAULT).withTypeface(Typeface.DEFAULT_BOLD).withStyle(Typeface.BOLD));
        }

        // Loaded second so its entries override the defaults. A failure here is only logged, and
        // whatever the first pass stored is kept.
        String customConfig = context.getString(R.string.custom_font_config);

        try {
            JSONObject customFontJson = new JSONObject(customConfig);
            JSONArray customArray = customFontJson.optJSONArray("fonts");
            if (customArray != null) {
                for(int i = 0; i < customArray.length(); i++) {
                    JSONObject object = customArray.optJSONObject(i);
                    CustomFont font = new CustomFont();
                    font.parse(context, object);
                    fonts.put(font.getId(), font);
                }
            }
        } catch (JSONException e) {
            LogFactory.get().e("Fail to load custom fonts", e);
        }
    }

    public void parse(Context context, JSONObject json) {
        // Matching ignores case: "Title_Bold" becomes "title_bold" and maps to TITLE_BOLD (11). A
        // missing "id" reads as "unknown" and maps to UNKNOWN (-1).
        String idStr = json.optString("id", "unknown").toLowerCase();

        int id = Ids.UNKNOWN;
        switch (idStr) {
            case "default":
                id = Ids.DEFAULT;
                break;
            case "default_bold":
                id = Ids.DEFAULT_BOLD;
                break;
            case "title":
                id = Ids.TITLE;
                break;
            case "title_bold":
                id = Ids.TITLE_BOLD;
                break;
            case "more":
                id = Ids.MORE;
                break;
        }

        this.id = id;

        // Unrecognised style text keeps NORMAL, as does a missing "style".
        String styleStr = json.optString("style", "normal").toLowerCase();
        int style = Typeface.NORMAL;

        switch (styleStr) {
            case "normal":
                style = Typeface.NORMAL;
                break;
            case "bold":
                style = Typeface.BOLD;
                break;
            case "italic":
                style = Typeface.ITALIC;
                break;
            case "bold_italic":
                style = Typeface.BOLD_ITALIC;
                break;
        }

        this.style = style;
        // A missing "scale" gives 1; a missing "lettersSpacing" gives 0.05.
        this.scale = (float) json.optDouble("scale", 1);
        this.lettersSpacing = (float) json.optDouble("lettersSpacing", DEFAULT_LETTERS_SPACING);

        // System fonts read the "name" key, while assets and files read "path". Each failed load
        // falls back to the default typeface for the parsed style and resets scale to 1, dropping
        // any configured scale. For example, {"source":"assets","path":"a.ttf"} loads
        // "fonts/a.ttf" from the assets.
        String sourceStr = json.optString("source", "unknown").toLowerCase();
        int source = Source.UNKNOWN;

        switch (sourceStr) {
            case "system":
                source = Source.SYSTEM_FONT;
                path = json.optString("name", "");
                typeface = fromSystem(path, style);
                if (typeface == null) {
                    typeface = Typeface.defaultFromStyle(style);
                    scale = 1;
                }
                break;
            case "default":
                source = Source.DEFAULT_FONT;
                typeface = Typeface.defaultFromStyle(style);
                break;
            case "assets":
                source = Source.FROM_ASSETS;
                path = json.optString("path", "");
                typeface = fromAssets(context, path);
                if (typeface == null) {
                    typeface = Typeface.defaultFromStyle(style);
                    scale = 1;
                }
                break;
            case "file":
                source = Source.FROM_FILE;
                path = json.optString("path", "");
                typeface = fromFile(path);
                if (typeface == null) {
                    typeface = Typeface.defaultFromStyle(style);
                    scale = 1;
                }
                break;
            default:
                this.source = Source.UNKNOWN;
                this.typeface = Typeface.defaultFromStyle(style);
                scale = 1;
                break;
        }

        // The local value is what is finally stored, whichever branch ran.
        this.source = source;
    }

    /**
     * Returns null for an empty name or for anything thrown by Typeface.create; callers treat null
     * as the signal to use the default typeface.
     */
    public static Typeface fromSystem(String fontName, int style) {
        Typeface typeface = null;

        if(!TextUtils.isEmpty(fontName)) {
            try {
                typeface = Typeface.create(fontName, style);
            } catch (Throwable e) {
                LogFactory.get().e("Fail to load system font = " + fontName + ", style = " + style + ", use default font", e);
            }
        }

        return typeface;
    }

    /**
     * The path is relative to the assets "fonts/" folder. Empty paths and load errors give null.
     */
    public static Typeface fromAssets(Context context, String path) {
        Typeface typeface = null;

        if(!TextUtils.isEmpty(path)) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + path);
            } catch (Throwable e) {
                LogFactory.get().e("Fail to load font from assets. Path = " + path + ", use default font", e);
            }
        }

        return typeface;
    }

    /**
     * Takes a filesystem path as is; empty paths and any thrown error give null.
     */
    public static Typeface fromFile(String filePath) {
        Typeface typeface = null;

        if(!TextUtils.isEmpty(filePath)) {
            try {
                typeface = Typeface.createFromFile(filePath);
            } catch (Throwable e) {
                LogFactory.get().e("Fail to load font from assets. Path = " + filePath + ", use default font", e);
            }
        }

        return typeface;
    }
}
