/*
 * Base resource bundle mapping two completion accessibility keys to English text.
 */
package com.jgoodies.search.resources;

import java.util.ListResourceBundle;

public final class Accessibility extends ListResourceBundle {
    
    @Override
    protected Object[][] getContents() {       
        // Each row is a key-value pair; ResourceBundle falls back to these when no locale-specific
        // bundle matches.
        return new Object[][]{
            {"Completion.accessibleNameSuffix.notSearched",                     "Not searched"},
            {"Completion.accessibleNameSuffix.noResult",                        "No result"},
        };
    }
}
