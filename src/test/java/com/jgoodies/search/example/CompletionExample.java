/*
 * Demonstrates completion in a plain Swing text field. A processor finds the last space-separated
 * word of the field's text and returns every listed fruit that starts with it. Each result carries
 * the full replacement text, a short display string, HTML details for the info renderer, and the
 * word as its value. The field is handed to a CompletionManager together with that processor.
 */
package com.jgoodies.search.example;

import java.awt.FlowLayout;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.jgoodies.search.CompletionManager;
import com.jgoodies.search.CompletionProcessor2;
import com.jgoodies.search.HTMLCompletionInfoRenderer;
import com.jgoodies.search.ValueCompletion;

/**
 * Opens a window with a text field that completes the last word of its text
 * from a small word list. Type a prefix such as "ap", choose with Up and Down,
 * and insert with Enter.
 */
public final class CompletionExample {

    private static final List<String> WORDS = List.of(
            "apple", "apricot", "avocado", "banana", "blueberry", "cherry", "grape", "grapefruit");


    /**
     * Opens the example window.
     *
     * @param args ignored
     */
    public static void main(String[] args) {
        // Swing components must be created on the event dispatch thread, so the window is built
        // there.
        SwingUtilities.invokeLater(CompletionExample::open);
    }


    private static void open() {
        JFrame frame = new JFrame("Completion Example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel label = new JLabel("Fruits:");
        JTextField field = new JTextField(30);
        label.setLabelFor(field);
        frame.add(label);
        frame.add(field);

        CompletionManager manager = new CompletionManager(field, new LastWordProcessor());
        manager.setCompletionInfoRenderer(new HTMLCompletionInfoRenderer());
        // The prototype's display string is longer than any word in the list, grapefruit included.
        manager.setCompletionPrototypeDisplayValue(
                new ValueCompletion.Builder<String>().displayString("grapefruit and more").build());

        frame.setSize(600, 300);
        frame.setVisible(true);
    }


    /**
     * Completes the last word of the text from the word list.
     */
    private static final class LastWordProcessor implements CompletionProcessor2 {

        @Override
        public List<ValueCompletion<String>> search(String text, int caretPosition) {
            int start = viewIndex(text, caretPosition);
            String prefix = text.substring(start);
            // Empty text, or text ending in a space, yields no completions rather than the whole
            // list.
            if (prefix.isEmpty()) {
                return List.of();
            }
            return WORDS.stream()
                    .filter(word -> word.startsWith(prefix))
                    .map(word -> new ValueCompletion.Builder<String>()
                            .replacementText(text.substring(0, start) + word)
                            .displayString(word)
                            .additionalInfo("<html><b>" + word + "</b><br>a fruit of "
                                    + word.length() + " letters</html>")
                            .value(word)
                            .build())
                    .collect(Collectors.toList());
        }


        @Override
        public int viewIndex(String text, int caretPosition) {
            // lastIndexOf gives -1 when there is no space, so the index is 0 and the whole text
            // counts as the word.
            return text.lastIndexOf(' ') + 1;
        }

    }

}
