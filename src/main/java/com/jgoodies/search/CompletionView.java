package com.jgoodies.search;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * A JPopupMenu-based view of completions.
 */
final class CompletionView {

    private final CompletionManager completionManager;
    private final CompletionInfoView completionInfoView;

    /**
     * The popup and list exist only between show() and hide(). A popup reference that is not null
     * is what isVisible() reports.
     */
    private JPopupMenu popup;
    private JList<? extends Completion> completionList;
    private JScrollPane scrollPane;

    private PropertyChangeListener popupMenuVisibleHandler;
    private ListSelectionListener completionSelectionHandler;
    private MouseListener clickHandler;


    /**
     * Constructs a completion view that uses the given completion manager.
     *
     * @param completionManager the completion manager this view belongs to
     */
    CompletionView(CompletionManager completionManager) {
        this.completionManager = completionManager;
        this.completionInfoView = new CompletionInfoView(completionManager, this);
    }




    /**
     * Returns whether or not this view's popup currently exists.
     *
     * @return true if and only if this is visible
     */
    boolean isVisible() {
        // The popup is created in show() and nulled in hide(), so this stays false if show()
        // returned early.
        return popup != null;
    }


    /**
     * Sets whether this is visible.
     *
     * Note: When hiding, the completion info view is hidden first,
     * before this view's own visibility is changed.
     *
     * @param b true to make this view visible; false otherwise
     */
    void setVisible(boolean b) {
        if (!b) {
            // Runs before the visibility check, so the info view is hidden even when the popup is
            // already gone.
            completionInfoView.hide();
        }
        if (isVisible() == b) {
            return;
        }
        if (b) {
            show();
        } else {
            // Hiding the popup fires the "visible" listener, which calls hide() and clears popup.
            // After that, isVisible() returns false.
            popup.setVisible(false);
        }
    }


    JPopupMenu getPopup() {
        return popup;
    }


    // Helper Code ********************************************************

    private void initComponents() {
        completionList = new JList<>(completionManager.getCompletionListModel());
        completionList.setSelectionModel(completionManager.getCompletionListSelectionModel());
        completionList.setCellRenderer(completionManager.getCompletionRenderer());
        completionList.setVisibleRowCount(CompletionManager.getMaxVisibleCompletions());

        // Get the scrollPane that will contain the completionList
        scrollPane = new JScrollPane(completionList);
        scrollPane.setBorder(null);
        scrollPane.getVerticalScrollBar().putClientProperty("JScrollBar.isFreeStanding", Boolean.FALSE);
        scrollPane.getHorizontalScrollBar().putClientProperty("JScrollBar.isFreeStanding", Boolean.FALSE);

        // Get the popupMenu
        popup = new JPopupMenu();
        popup.putClientProperty("JPopupMenu.noMargin", Boolean.TRUE);
        // Popup and list are not focusable, so keyboard focus stays in the text component while
        // the popup is open.
        popup.setFocusable(false);
        popup.add(scrollPane);

        completionList.setFocusable(false);
    }


    private void show() {
        Component component = completionManager.getComponent();
        // Showing a popup needs an on-screen invoker. In that case popup stays null and the view
        // stays invisible.
        if (!component.isShowing()) {
            return;
        }

        initComponents();
        completionInfoView.initTimer();

        popupMenuVisibleHandler = this::popupMenuVisibleChange;
        completionSelectionHandler = this::completionSelectionIndexChanged;
        clickHandler = new ClickHandler();

        // Registered before popup.show(), so the listener sees the popup become visible and
        // notifies the manager.
        popup.addPropertyChangeListener("visible", popupMenuVisibleHandler);
        completionManager.getCompletionListSelectionModel().addListSelectionListener(completionSelectionHandler);
        completionList.addMouseListener(clickHandler);

        // Size is computed after initComponents(), because it reads popup, scrollPane and
        // completionList.
        Point origin = computePopupOrigin();
        popup.setPopupSize(computePopupSize());
        popup.show(component, origin.x, origin.y);
    }


    private void hide() {
        completionInfoView.hide();
        popup.removePropertyChangeListener("visible", popupMenuVisibleHandler);
        completionManager.getCompletionListSelectionModel().removeListSelectionListener(completionSelectionHandler);
        completionList.removeMouseListener(clickHandler);

        completionSelectionHandler = null;
        popupMenuVisibleHandler = null;
        clickHandler = null;

        // The next show() rebuilds the list and popup from scratch.
        popup = null;
        completionList = null;
    }


    /**
     * Computes the origin point in component coordinates for the popup menu.
     * If the active completion processor is a {@link CompletionProcessor2},
     * the computed origin is below the currently to-be-completed text.
     * Otherwise the origin is at the bottom-left corner of the text component.
     *
     * @return the origin point used in {@link #show()}
     */
    private Point computePopupOrigin() {
        JTextComponent component = completionManager.getComponent();
        // Bottom-left corner, one pixel up, so the popup overlaps the component's last row.
        Point defaultOrigin = new Point(0, component.getHeight() - 1);

        if (!isCompletionProcessor2()) {
            return defaultOrigin;
        }

        CompletionProcessor2 processor2 = (CompletionProcessor2) completionManager.getProcessor();
        int viewIndex = processor2.viewIndex(component.getText(), component.getCaretPosition());
        try {
            Rectangle rec = component.modelToView(viewIndex);
            // Places the popup just below the caret line and two pixels to the left. For example,
            // a rectangle at (40, 3) with height 16 gives (38, 20).
            return new Point(rec.x - 2, rec.y + 1 + rec.height);
        } catch (BadLocationException ex) {
            return defaultOrigin;
        }
    }


    private Dimension computePopupSize() {
        int componentWidth = completionManager.getComponent().getWidth();
        Completion prototype = completionManager.getCompletionPrototypeDisplayValue();
        int width;
        if (prototype == null) {
            width = componentWidth;
        } else {
            ListCellRenderer<Object> renderer = completionManager.getCompletionRenderer();
            Component component = renderer.getListCellRendererComponent(completionList, prototype, 0, false, false);
            width = component.getPreferredSize().width;

            Insets insets = popup.getInsets();
            width += insets.left + insets.right;

            JViewport viewport = scrollPane.getViewport();
            // Adds scrollbar width only when the list is taller than the viewport's preferred
            // height, which means a scrollbar will appear.
            if (viewport.getViewSize().height > viewport.getPreferredSize().height) {
                JScrollBar verticalBar = scrollPane.getVerticalScrollBar();
                width += verticalBar.getPreferredSize().width;
            }

            // Widens to the component width, except for caret-anchored popups, which keep the
            // narrower prototype width. For example, a prototype of 150, insets 1+1 and a 15-wide
            // scrollbar give 167, which becomes 300 for a 300-wide component.
            if (width < componentWidth && !isCompletionProcessor2()) {
                width = componentWidth;
            }
        }
        // Height follows the popup's preferred size, which the list's visible row count bounds.
        int height = popup.getPreferredSize().height;
        return new Dimension(width, height);
    }


    private boolean isCompletionProcessor2() {
        return completionManager.getProcessor() instanceof CompletionProcessor2;
    }


    // Event Handlers *****************************************************

    private void popupMenuVisibleChange(PropertyChangeEvent evt) {
        if (popup.isVisible()) {
            // Notify the manager that the completion popup became visible.
            completionManager.completionPopupVisible();

            completionInfoView.startTimer();
        } else {
            hide();

            // Notify the manager that the completion popup became invisible.
            completionManager.completionPopupClosed();
        }
    }


    private void completionSelectionIndexChanged(ListSelectionEvent evt) {
        // Ignore intermediate events while the selection is adjusting
        if (evt.getValueIsAdjusting()) {
            return;
        }
        if (completionManager.hasSelection()) {
            // Scrolls the selected row into view and restarts the info delay. An empty selection
            // hides the info view instead.
            completionList.ensureIndexIsVisible(completionManager.getCompletionSelectionIndex());
            completionInfoView.startTimer();
        } else {
            completionInfoView.hide();
        }
    }


    /**
     * Inserts the selected completion on mouse click.
     */
    private final class ClickHandler extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent evt) {
            // Inserts only if the click left a selected completion.
            if (completionManager.hasSelection()) {
                completionManager.insertSelectedCompletion();
            }
        }

    }

}
