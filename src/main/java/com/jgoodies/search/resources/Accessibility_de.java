/*
 * German variant of the same two keys, chosen by ResourceBundle for German locales.
 */
package com.jgoodies.search.resources;

import java.util.ListResourceBundle;

public final class Accessibility_de extends ListResourceBundle {
    
    @Override
    protected Object[][] getContents() {       
        // Keys must match the base bundle exactly, or lookups fall back to English.
        return new Object[][]{
            {"Completion.accessibleNameSuffix.notSearched",                     "Nicht gesucht"},
            {"Completion.accessibleNameSuffix.noResult",                        "Keine Treffer"},
        };
    }
}
