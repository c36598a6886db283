package com.jgoodies.search;

import java.util.List;

/**
 * Finds the completions for a text component's text; implemented by the program
 * that uses a {@link CompletionManager}.
 */
public interface CompletionProcessor {

    /**
     * Returns the completions for the given text and caret position.
     *
     * @param text          the text component's text
     * @param caretPosition the text component's caret position
     * @return the completions, empty if there are none
     */
    List<? extends Completion> search(String text, int caretPosition);

}
