/*
 * Puts a labelled JTextField into a visible JFrame, installs a CompletionManager on it, and drives
 * it with synthetic key and mouse events dispatched on the event dispatch thread. It then checks
 * the search log, the open JPopupMenu, and the field's text, caret and accessible name. The helper
 * processor records every call as "text|caret" and completes from four fixed words. onEdt runs
 * each step followed by an empty task, so a search queued with invokeLater has finished before the
 * assertions run. waitFor polls for the info popup, which appears only after the timer's delay.
 */
package com.jgoodies.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives a CompletionManager on a JTextField in a real JFrame, as a user would.
 */
class CompletionManagerTest {

    /**
     * Three of these start with "a" and two with "ap", which fixes the list sizes and indexes
     * asserted below.
     */
    private static final List<String> WORDS = List.of("apple", "apricot", "avocado", "banana");

    /** The text and caret of each processor call, as "text|caret". */
    private final List<String> searches = new ArrayList<>();

    private JFrame frame;
    private JTextField field;
    private CompletionManager manager;


    @BeforeEach
    void setUp() throws Exception {
        onEdt(() -> {
            frame = new JFrame();
            frame.setLayout(new FlowLayout(FlowLayout.LEFT));
            JLabel label = new JLabel("Fruit");
            field = new JTextField(10);
            label.setLabelFor(field);
            frame.add(label);
            frame.add(field);
            frame.setBounds(0, 0, 600, 400);
            frame.setVisible(true);
        });
        // The popup is checked by screen location, so the field must be showing.
        waitFor(() -> field.isShowing());
    }


    @AfterEach
    void tearDown() throws Exception {
        onEdt(frame::dispose);
    }


    @Test
    void typingSearchesAfterEachEditAndOpensPopupBelowField() throws Exception {
        install(this::search);
        type("ap");
        // One search per typed key, each with the caret just after the new character.
        assertEquals(List.of("a|1", "ap|2"), searches);
        assertEquals(2, manager.getCompletionListModel().getSize());
        assertEquals(0, manager.getCompletionSelectionIndex());
        assertEquals(field.getLocationOnScreen().x, popup().getLocationOnScreen().x);
        assertEquals(field.getLocationOnScreen().y + field.getHeight() - 1, popup().getLocationOnScreen().y);
        type("x");
        // "apx" matches no word, so the list empties and no popup stays open.
        assertNull(popup());
    }


    @Test
    void processor2PlacesPopupBelowTheToBeCompletedText() throws Exception {
        install(new CompletionProcessor2() {
            @Override
            public List<Completion> search(String text, int caretPosition) {
                // Only the word after the last space is searched, e.g. "a" from "xx a".
                return CompletionManagerTest.this.search(text.substring(viewIndex(text, caretPosition)), 0);
            }

            @Override
            public int viewIndex(String text, int caretPosition) {
                // For "xx a" this is 3, the model index that the assertions below convert to a
                // screen position.
                return text.lastIndexOf(' ') + 1;
            }
        });
        type("xx a");
        Rectangle word = field.modelToView(3);
        assertEquals(field.getLocationOnScreen().x + word.x - 2, popup().getLocationOnScreen().x);
        assertEquals(field.getLocationOnScreen().y + word.y + word.height + 1, popup().getLocationOnScreen().y);
    }


    @Test
    void popupKeysMoveSelectAndCloseOnlyWhileOpen() throws Exception {
        install(this::search);
        List<String> actions = new ArrayList<>();
        field.addActionListener(e -> actions.add(field.getText()));
        type("a");
        // Consumed, which shows that the popup key listener is attached.
        assertTrue(press(KeyEvent.VK_DOWN, 0));
        press(KeyEvent.VK_DOWN, 0);
        press(KeyEvent.VK_DOWN, 0);
        // Three rows (apple, apricot, avocado), so the third Down stays at the last index, 2.
        assertEquals(2, manager.getCompletionSelectionIndex());
        assertTrue(press(KeyEvent.VK_UP, 0));
        assertEquals(1, manager.getCompletionSelectionIndex());
        assertTrue(press(KeyEvent.VK_ESCAPE, 0));
        assertNull(popup());
        // With the popup closed, the key handler is gone, so Enter reaches the field's action
        // listener with the text "a".
        press(KeyEvent.VK_ENTER, 0);
        assertEquals(List.of("a"), actions);
    }


    @Test
    void enterAndClickInsertWithoutSearchingAgain() throws Exception {
        install(this::search);
        type("ba");
        press(KeyEvent.VK_ENTER, 0);
        assertEquals("banana", field.getText());
        // The banana completion carries caret position 3.
        assertEquals(3, field.getCaretPosition());
        assertNull(popup());
        // The insertion itself triggered no search.
        assertEquals(List.of("b|1", "ba|2"), searches);

        // setText alone triggers the search that opens the popup with apple and apricot.
        onEdt(() -> field.setText("ap"));
        JList<?> list = list();
        Rectangle row = list.getCellBounds(1, 1);
        // The full press, release and click sequence, aimed inside row 1's cell.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            onEdt(() -> list.dispatchEvent(new MouseEvent(list, id, 0, InputEvent.BUTTON1_DOWN_MASK,
                    row.x + 2, row.y + 2, 1, false, MouseEvent.BUTTON1)));
        }
        assertEquals("apricot", field.getText());
        // The apricot completion's caret position is -1, so the caret lands at the end of its 7
        // characters.
        assertEquals(7, field.getCaretPosition());
        assertNull(popup());
    }


    @Test
    void ctrlSpaceInsertsOnlyASingleAutoInsertableCompletion() throws Exception {
        // Set before install, so no listener sees it, and only the Ctrl+Space below searches.
        onEdt(() -> field.setText("ba"));
        install(this::search);
        // Consumed by the key binding; banana is not auto-insertable, so a one-row popup opens
        // instead of an insertion.
        assertTrue(press(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK));
        assertEquals(List.of("ba|2"), searches);
        assertEquals(1, list().getModel().getSize());
        // "avo" yields only avocado, which is auto-insertable, so the next Ctrl+Space inserts it.
        onEdt(() -> field.setText("avo"));
        press(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK);
        assertEquals("avocado", field.getText());
        assertNull(popup());
    }


    @Test
    void additionalInfoShowsBesideThePopupAfterTheSelectionRests() throws Exception {
        install(this::search);
        JLabel info = new JLabel();
        manager.setCompletionInfoRenderer(completion -> {
            info.setText(completion.getAdditionalInfo().toString());
            return info;
        });
        type("a");
        // The info appears only after the timer's delay, so this polls instead of asserting at
        // once.
        waitFor(info::isShowing);
        assertEquals("Info on apple", info.getText());
        assertTrue(info.getLocationOnScreen().x >= popup().getLocationOnScreen().x + popup().getWidth());
        press(KeyEvent.VK_DOWN, 0);
        // Moving the selection hides the info until the delay passes again.
        assertFalse(info.isShowing());
        waitFor(info::isShowing);
        assertEquals("Info on apricot", info.getText());
        press(KeyEvent.VK_ESCAPE, 0);
        assertFalse(info.isShowing());
    }


    @Test
    void prototypeSetsWidthAndRowsAreBounded() throws Exception {
        install((text, caret) -> IntStream.range(0, 20)
                .mapToObj(i -> completion("item" + i, -1)).collect(Collectors.toList()));
        // Longer than the field's ten columns, so the popup comes out wider than the field.
        manager.setCompletionPrototypeDisplayValue(completion("a very long prototype display value", -1));
        type("i");
        JList<?> list = list();
        assertTrue(popup().getWidth() > field.getWidth());
        // 20 completions, but only getMaxVisibleCompletions rows are in view at once.
        assertEquals(CompletionManager.getMaxVisibleCompletions(),
                list.getLastVisibleIndex() - list.getFirstVisibleIndex() + 1);
    }


    @Test
    void accessibleNameTellsWhetherTheTextWasSearched() throws Exception {
        install(this::search);
        // The field's own name comes from the label attached with setLabelFor.
        assertEquals("Fruit, Not searched", field.getAccessibleContext().getAccessibleName());
        type("x");
        assertEquals("Fruit, No result", field.getAccessibleContext().getAccessibleName());
        onEdt(() -> field.setText("b"));
        // "b" matches banana, so there are results and the suffix is dropped.
        assertEquals("Fruit", field.getAccessibleContext().getAccessibleName());
        press(KeyEvent.VK_ENTER, 0);
        // Enter inserts banana, which marks the field as not searched again.
        assertEquals("Fruit, Not searched", field.getAccessibleContext().getAccessibleName());

        JTextField germanField = new JTextField();
        germanField.setLocale(Locale.GERMAN);
        // No label and no name, so the German bundle's suffix alone becomes the name; the
        // constructor sets it, so no frame is needed.
        new CompletionManager(germanField, this::search);
        assertEquals("Nicht gesucht", germanField.getAccessibleContext().getAccessibleName());
    }


    // Helper Code ************************************************************

    /** Completes the words that start with the text; banana is the one not auto-insertable. */
    private List<Completion> search(String text, int caretPosition) {
        searches.add(text + "|" + caretPosition);
        // Empty text matches nothing, so an emptied field yields no completions rather than all
        // four words.
        return WORDS.stream().filter(word -> !text.isEmpty() && word.startsWith(text))
                .map(word -> completion(word, word.equals("banana") ? 3 : -1))
                .collect(Collectors.toList());
    }


    private static Completion completion(String word, int caretPosition) {
        // Auto-insertable exactly when the caret position is -1; the info string is what the info
        // popup test expects.
        return new Completion.DefaultCompletion(word, word, null, "Info on " + word, null, 0,
                caretPosition == -1, caretPosition);
    }


    private void install(CompletionProcessor processor) throws Exception {
        onEdt(() -> manager = new CompletionManager(field, processor));
    }


    /** Types the given text key by key. */
    private void type(String text) throws Exception {
        for (char c : text.toCharArray()) {
            // A KEY_TYPED event makes the field insert the character as a real keystroke would.
            onEdt(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c)));
        }
    }


    /** Presses the given key and tells whether the press was consumed. */
    private boolean press(int keyCode, int modifiers) throws Exception {
        KeyEvent event = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED);
        onEdt(() -> field.dispatchEvent(event));
        // Read after invokeAndWait has returned, so every listener has already run.
        return event.isConsumed();
    }


    private static JPopupMenu popup() {
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        // The first element of the selected path is the open popup; an empty path means no popup
        // is open.
        return path.length == 0 ? null : (JPopupMenu) path[0];
    }


    private static JList<?> list() {
        // Reaches the list through the popup's first child, a scroll pane, and that pane's
        // viewport.
        return (JList<?>) ((JScrollPane) popup().getComponent(0)).getViewport().getView();
    }


    /** Runs the given code on the event dispatch thread, then what it queued there. */
    private static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
        // The empty second task runs after anything the first one queued, such as the deferred
        // search.
        SwingUtilities.invokeAndWait(() -> { });
    }


    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // Fails after five seconds instead of hanging.
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

}
