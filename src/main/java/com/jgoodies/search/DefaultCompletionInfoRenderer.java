package com.jgoodies.search;

import java.awt.Component;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Renders the {@link Completion#getAdditionalInfo()} as text into a text area
 * that wraps lines at the end, and splits words appropriately.
 */
public class DefaultCompletionInfoRenderer extends JTextArea implements CompletionInfoRenderer {
    
    public DefaultCompletionInfoRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setBackground(UIManager.getColor("ToolTip.background"));
    }
    
    @Override
    public Component getRendererComponent(Completion completion) {
        // The additional info must not be null, because toString() is called unconditionally.
        setText(completion.getAdditionalInfo().toString());
        // Shows the text from its start rather than from where the caret ended after setText.
        setCaretPosition(0);
        return this;
    }

}
