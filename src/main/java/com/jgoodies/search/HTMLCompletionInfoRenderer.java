package com.jgoodies.search;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Renders the {@link Completion#getAdditionalInfo()}, for example an HTML text,
 * in a JLabel placed in a panel with a small empty border
 * and the tooltip background color.
 */
public final class HTMLCompletionInfoRenderer implements CompletionInfoRenderer {

    private final JPanel panel;
    protected final JLabel label;


    public HTMLCompletionInfoRenderer() {
        panel = new JPanel(new BorderLayout());
        // The renderer reuses one panel and label for every completion, with the tooltip
        // background.
        panel.setBackground(UIManager.getColor("ToolTip.background"));
        panel.setBorder(new EmptyBorder(2, 2, 2, 2));
        label = new JLabel();
        // NORTH keeps the label at its preferred height at the top of the panel. JLabel renders
        // HTML when the text starts with "<html>".
        panel.add(label, BorderLayout.NORTH);
    }
    
    @Override
    public Component getRendererComponent(Completion completion) {        
        // The additional info must not be null, because toString() is called unconditionally.
        label.setText(completion.getAdditionalInfo().toString());
        return panel;
    }

}
