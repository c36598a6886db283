/*
 * Shows the selected completion's additional info in a second popup to the right of the completion
 * popup, 500 ms after the selection last changed. startTimer hides any info already shown and
 * restarts a one-shot Swing timer. The timer's action runs on the event dispatch thread and builds
 * the popup. hide stops the timer and removes the popup. initTimer must run before startTimer,
 * because startTimer uses the timer directly.
 */
package com.jgoodies.search;

import java.awt.Point;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;

/**
 * Shows the selected completion's additional info in a popup beside the
 * completion popup, once the selection has rested for a short delay.
 */
final class CompletionInfoView {

    /**
     * Milliseconds that the selection must rest before the info appears.
     */
    private static final int DELAY = 500;

    private final CompletionManager completionManager;
    private final CompletionView completionView;

    private Timer timer;

    /**
     * A {@link Popup} rather than a second JPopupMenu, which would close the completion popup.
     */
    private Popup popup;


    CompletionInfoView(CompletionManager completionManager, CompletionView completionView) {
        this.completionManager = completionManager;
        this.completionView = completionView;
    }


    void initTimer() {
        timer = new Timer(DELAY, e -> show());
        // One-shot, so each startTimer leads to at most one show.
        timer.setRepeats(false);
    }


    /**
     * Hides the info shown and starts the delay anew.
     */
    void startTimer() {
        hidePopup();
        timer.restart();
    }


    void hide() {
        if (timer != null) {
            timer.stop();
        }
        hidePopup();
    }


    // Helper Code ********************************************************

    private void show() {
        Completion completion = completionManager.getSelectedCompletion();
        // A completion without info gets no popup, so after startTimer nothing is shown for it.
        if (completion.getAdditionalInfo() == null) {
            return;
        }
        JPopupMenu completionPopup = completionView.getPopup();
        JScrollPane scrollPane = new JScrollPane(
                completionManager.getCompletionInfoRenderer().getRendererComponent(completion));
        // Sized like the completion popup and placed against its right edge, level with its top.
        scrollPane.setPreferredSize(completionPopup.getSize());
        Point origin = completionPopup.getLocationOnScreen();
        popup = PopupFactory.getSharedInstance().getPopup(completionManager.getComponent(), scrollPane,
                origin.x + completionPopup.getWidth(), origin.y);
        popup.show();
    }


    private void hidePopup() {
        if (popup != null) {
            popup.hide();
            // Cleared so that a second hide does nothing.
            popup = null;
        }
    }

}
