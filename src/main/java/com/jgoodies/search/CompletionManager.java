/*
 * Ties a text component to a CompletionProcessor. A document listener runs a search after each
 * edit, and a Ctrl+Space key binding runs a search that may insert directly. The results fill a
 * list model and a single-selection model, which CompletionView shows in its popup. While the
 * popup is open, a key listener moves the selection with Up and Down, inserts with Enter and
 * closes with Escape. Inserting replaces the text under the inserting flag, so that this edit
 * starts no new search. The component's accessible name carries a suffix that tells assistive
 * technology whether the text is unsearched, found nothing, or has results.
 */
package com.jgoodies.search;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Offers the completions of a {@link CompletionProcessor} for a text component,
 * in a popup that each edit and Ctrl+Space open.
 */
public final class CompletionManager {

    private static final int MAX_VISIBLE_COMPLETIONS = 8;

    private static final String BUNDLE_NAME = "com.jgoodies.search.resources.Accessibility";
    private static final String NOT_SEARCHED_KEY = "Completion.accessibleNameSuffix.notSearched";
    private static final String NO_RESULT_KEY = "Completion.accessibleNameSuffix.noResult";

    private final JTextComponent component;
    private final CompletionProcessor processor;

    private final DefaultListModel<Completion> completionListModel;
    private final ListSelectionModel completionListSelectionModel;
    /**
     * Typed Object because CompletionRenderer extends DefaultListCellRenderer, which is a
     * ListCellRenderer<Object>.
     */
    private final ListCellRenderer<Object> completionRenderer;
    private final CompletionView completionView;
    private final KeyListener popupKeyHandler;

    /**
     * The component's accessible name before this manager added a suffix to it.
     */
    private final String accessibleName;

    private CompletionInfoRenderer completionInfoRenderer;
    private Completion completionPrototypeDisplayValue;

    /**
     * True while a completion replaces the text, so that this edit starts no search.
     */
    private boolean inserting;

    /**
     * True from an edit until its search runs, so that the events of one edit search once.
     */
    private boolean searchPending;


    /**
     * Constructs a completion manager and installs it on the given text component.
     *
     * @param component the text component to offer completions for
     * @param processor finds the completions for the component's text
     */
    public CompletionManager(JTextComponent component, CompletionProcessor processor) {
        this.component = component;
        this.processor = processor;
        completionListModel = new DefaultListModel<>();
        completionListSelectionModel = new DefaultListSelectionModel();
        // With single selection, getMinSelectionIndex is the one selected row, and
        // getCompletionSelectionIndex relies on that.
        completionListSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        completionRenderer = new CompletionRenderer();
        completionInfoRenderer = new DefaultCompletionInfoRenderer();
        completionView = new CompletionView(this);
        popupKeyHandler = new PopupKeyHandler();
        // Read before install, which appends a suffix. Keeping the original lets each later suffix
        // replace the previous one instead of piling up, e.g. "Fruit, Not searched" becomes
        // "Fruit, No result", not "Fruit, Not searched, No result".
        accessibleName = component.getAccessibleContext().getAccessibleName();
        // Runs last, after the view and the key handler exist, since the listener and the action
        // it installs reach both.
        install();
    }


    // Accessors **************************************************************

    /**
     * @return the text component that this manager offers completions for
     */
    public JTextComponent getComponent() {
        return component;
    }


    /**
     * @return the processor that finds the completions
     */
    public CompletionProcessor getProcessor() {
        return processor;
    }


    /**
     * @return the renderer of the selected completion's additional info
     */
    public CompletionInfoRenderer getCompletionInfoRenderer() {
        return completionInfoRenderer;
    }


    /**
     * Sets the renderer of the selected completion's additional info,
     * for example an {@link HTMLCompletionInfoRenderer}.
     *
     * @param completionInfoRenderer the new completion info renderer
     */
    public void setCompletionInfoRenderer(CompletionInfoRenderer completionInfoRenderer) {
        this.completionInfoRenderer = completionInfoRenderer;
    }


    /**
     * @return the completion whose display string sets the popup's width, or {@code null}
     */
    public Completion getCompletionPrototypeDisplayValue() {
        return completionPrototypeDisplayValue;
    }


    /**
     * Sets the completion whose display string sets the popup's width.
     *
     * @param completionPrototypeDisplayValue the prototype display value,
     *     or {@code null} for the component's width
     */
    public void setCompletionPrototypeDisplayValue(Completion completionPrototypeDisplayValue) {
        this.completionPrototypeDisplayValue = completionPrototypeDisplayValue;
    }


    /**
     * @return how many completions the popup shows at most without scrolling
     */
    public static int getMaxVisibleCompletions() {
        return MAX_VISIBLE_COMPLETIONS;
    }


    ListModel<Completion> getCompletionListModel() {
        return completionListModel;
    }


    ListSelectionModel getCompletionListSelectionModel() {
        return completionListSelectionModel;
    }


    ListCellRenderer<Object> getCompletionRenderer() {
        return completionRenderer;
    }


    boolean hasSelection() {
        return !completionListSelectionModel.isSelectionEmpty();
    }


    int getCompletionSelectionIndex() {
        // -1 when nothing is selected.
        return completionListSelectionModel.getMinSelectionIndex();
    }


    Completion getSelectedCompletion() {
        // Null when nothing is selected.
        return hasSelection() ? completionListModel.get(getCompletionSelectionIndex()) : null;
    }


    // Called by the View *****************************************************

    void insertSelectedCompletion() {
        insert(getSelectedCompletion());
    }


    /**
     * The popup keys are consumed only while the popup is open.
     */
    void completionPopupVisible() {
        component.addKeyListener(popupKeyHandler);
    }


    void completionPopupClosed() {
        component.removeKeyListener(popupKeyHandler);
    }


    // Helper Code ************************************************************

    private void install() {
        component.getDocument().addDocumentListener(new DocumentHandler());
        component.getInputMap().put(
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), "completion.complete");
        component.getActionMap().put("completion.complete", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                search(true);
            }
        });
        // The component starts out marked as not searched, e.g. "Fruit, Not searched" for a field
        // labelled Fruit.
        setAccessibleNameSuffix(NOT_SEARCHED_KEY);
    }


    /**
     * Asks the processor for the completions of the component's text and shows them.
     *
     * @param autoInsert true to insert a single auto-insertable completion without the popup
     */
    private void search(boolean autoInsert) {
        // The processor gets the full text and the caret, e.g. "ap" and 2 after typing a then p.
        List<? extends Completion> completions =
                processor.search(component.getText(), component.getCaretPosition());
        // Ctrl+Space with exactly one auto-insertable result inserts it and opens no popup. With
        // one result that is not auto-insertable, such as banana in the test, it falls through and
        // shows a one-row popup.
        if (autoInsert && completions.size() == 1 && completions.get(0).isAutoInsertable()) {
            insert(completions.get(0));
            return;
        }
        // Closes an open popup first, so that it reopens with the size and place of the new list.
        completionView.setVisible(false);
        // The selection is cleared before the model is emptied, so no index into the old list
        // stays selected while the new list is filled.
        completionListSelectionModel.clearSelection();
        completionListModel.clear();
        completionListModel.addAll(completions);
        // An empty result leaves the popup closed and marks the name as having no result.
        if (completions.isEmpty()) {
            setAccessibleNameSuffix(NO_RESULT_KEY);
            return;
        }
        // With results, the name goes back to the plain one, and the first row is selected so that
        // Enter inserts it at once.
        setAccessibleNameSuffix(null);
        completionListSelectionModel.setSelectionInterval(0, 0);
        completionView.setVisible(true);
    }


    private void insert(Completion completion) {
        // The flag brackets only the replacement, so DocumentHandler ignores the document events
        // it fires. E.g. Enter on banana after typing "ba" leaves the search log at b|1, ba|2.
        inserting = true;
        CompletionUtils.replaceText(component.getDocument(), completion.getReplacementText());
        inserting = false;
        int caretPosition = completion.getCaretPosition();
        // -1 puts the caret at the new document length, e.g. 7 after inserting apricot; other
        // values are used as given, e.g. 3 after banana.
        component.setCaretPosition(caretPosition == -1 ? component.getDocument().getLength() : caretPosition);
        completionView.setVisible(false);
        // Back to not searched, since the inserted text has not been searched.
        setAccessibleNameSuffix(NOT_SEARCHED_KEY);
    }


    private void selectCompletion(int index) {
        int lastIndex = completionListModel.getSize() - 1;
        // Clamps the index into the list. With 3 rows, Down from index 2 asks for 3 and stays at
        // 2, and Up from 0 asks for -1 and stays at 0.
        int newIndex = Math.max(0, Math.min(lastIndex, index));
        completionListSelectionModel.setSelectionInterval(newIndex, newIndex);
    }


    /**
     * Sets the component's accessible name to its own name followed by the text
     * for the given key from the bundle of the component's locale.
     *
     * @param key the key of the suffix text, or {@code null} for no suffix
     */
    private void setAccessibleNameSuffix(String key) {
        String name = accessibleName;
        if (key != null) {
            // The bundle is looked up on every call, so the component's current locale picks the
            // language, e.g. Locale.GERMAN gives "Nicht gesucht" in the test.
            String suffix = ResourceBundle.getBundle(BUNDLE_NAME, component.getLocale()).getString(key);
            // Without a name of its own, the component gets the suffix alone, as the unlabelled
            // German test field shows.
            name = accessibleName == null ? suffix : accessibleName + ", " + suffix;
        }
        component.getAccessibleContext().setAccessibleName(name);
    }


    // Event Handlers *********************************************************

    /**
     * Searches once an edit of the user has been applied, when the caret has moved too.
     */
    private final class DocumentHandler implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent e) {
            textChanged();
        }


        @Override
        public void removeUpdate(DocumentEvent e) {
            textChanged();
        }


        @Override
        public void changedUpdate(DocumentEvent e) {
            // Attribute changes leave the text as it is.
        }


        private void textChanged() {
            // Edits made by insert are skipped. While a search is already queued, further events
            // of the same edit add nothing, so setText on non-empty text fires a remove and an
            // insert but searches once.
            if (inserting || searchPending) {
                return;
            }
            searchPending = true;
            // Queued on the event queue, so the search sees the finished edit, e.g. "a" with caret
            // 1. The flag is reset before searching, so the next edit queues a search of its own.
            SwingUtilities.invokeLater(() -> {
                searchPending = false;
                search(false);
            });
        }

    }


    /**
     * Handles the keys of the open popup and consumes them.
     */
    private final class PopupKeyHandler extends KeyAdapter {

        @Override
        public void keyPressed(KeyEvent e) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_UP:
                    selectCompletion(getCompletionSelectionIndex() - 1);
                    break;
                case KeyEvent.VK_DOWN:
                    selectCompletion(getCompletionSelectionIndex() + 1);
                    break;
                // Enter is consumed even without a selection, so the field's own action does not
                // fire while the popup is open.
                case KeyEvent.VK_ENTER:
                    if (hasSelection()) {
                        insertSelectedCompletion();
                    }
                    break;
                case KeyEvent.VK_ESCAPE:
                    completionView.setVisible(false);
                    break;
                default:
                    // Other keys return unconsumed and reach the component as usual, including
                    // Ctrl+Space, whose key binding then searches again.
                    return;
            }
            e.consume();
        }

    }


    /**
     * Shows a completion's display string and icon.
     */
    private static final class CompletionRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            Completion completion = (Completion) value;
            // The display string, not the completion, goes to the superclass, which would
            // otherwise show the completion's toString().
            super.getListCellRendererComponent(list, completion.getDisplayString(), index, isSelected, cellHasFocus);
            // Set after the super call, because DefaultListCellRenderer clears the icon for a
            // value that is not an Icon.
            setIcon(completion.getIcon());
            return this;
        }

    }

}
