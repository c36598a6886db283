/*
 * Checks the static helpers of CompletionUtils. It covers the common prefix of a list of
 * completions, the case-insensitive prefix of two strings, and the message thrown for a null list.
 * It also covers replacing all or part of the text in a Swing document.
 */
package com.jgoodies.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;

class CompletionUtilsTest {

    @Test
    void commonPrefixShrinksOverAllCompletions() {
        // The three replacement texts first differ at index 3, where food has d, so the shared
        // prefix is foo.
        List<Completion> completions = List.of(completion("foobar"), completion("foobaz"), completion("food"));
        assertEquals("foo", CompletionUtils.commonPrefix(completions));
        // The result keeps the casing of the first argument, giving FooBa and not fooba.
        assertEquals("FooBa", CompletionUtils.commonPrefixIgnoreCase("FooBar", "foobaz"));
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> CompletionUtils.commonPrefix((List<Completion>) null));
        assertEquals("The completions must not be null.", e.getMessage());
    }


    @Test
    void replaceTextReplacesTheGivenPart() throws Exception {
        PlainDocument document = new PlainDocument();
        document.insertString(0, "old text", null);
        // Replacing the whole of "old text" leaves "new". Then replacing the one character at
        // offset 1 turns e into o, giving "now".
        CompletionUtils.replaceText(document, "new");
        CompletionUtils.replaceText(document, 1, 1, "o");
        assertEquals("now", document.getText(0, document.getLength()));
    }


    private static Completion completion(String replacementText) {
        return new ValueCompletion.Builder<String>().replacementText(replacementText).build();
    }

}
