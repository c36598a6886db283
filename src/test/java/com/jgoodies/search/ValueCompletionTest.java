/*
 * Checks how ValueCompletion supplies its value and how the two info renderers show a completion's
 * additional info.
 */
package com.jgoodies.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ValueCompletionTest {

    @Test
    void valueIsFixedOrAskedOfTheSupplierOnEachCall() {
        assertEquals(42, new ValueCompletion.Builder<Integer>().value(42).build().getValue());
        AtomicInteger counter = new AtomicInteger();
        // A supplier is not cached: each getValue call asks it again, so the counter yields 1 and
        // then 2.
        ValueCompletion<Integer> completion = new ValueCompletion.Builder<Integer>()
                .value(counter::incrementAndGet).build();
        assertEquals(1, completion.getValue());
        assertEquals(2, completion.getValue());
    }


    @Test
    void infoRenderersShowTheAdditionalInfo() {
        Completion completion = new ValueCompletion.Builder<String>().additionalInfo("<html><b>info</b>").build();
        DefaultCompletionInfoRenderer textRenderer = new DefaultCompletionInfoRenderer();
        // The text renderer is itself the component it returns. It holds the info verbatim, with
        // its tags as plain text, and its caret is at the start.
        textRenderer.getRendererComponent(completion);
        assertEquals("<html><b>info</b>", textRenderer.getText());
        assertEquals(0, textRenderer.getCaretPosition());
        // The HTML renderer instead returns a panel whose first child is a label holding the info.
        // Swing renders that label's text as HTML because it starts with <html>.
        JPanel panel = (JPanel) new HTMLCompletionInfoRenderer().getRendererComponent(completion);
        assertEquals("<html><b>info</b>", ((JLabel) panel.getComponent(0)).getText());
    }

}
