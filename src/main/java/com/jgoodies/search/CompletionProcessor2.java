package com.jgoodies.search;

/**
 * A {@link CompletionProcessor} that tells where the to-be-completed text starts,
 * so that the completion popup opens below it.
 */
public interface CompletionProcessor2 extends CompletionProcessor {

    /**
     * Returns the index in the given text where the to-be-completed text starts.
     *
     * @param text          the text component's text
     * @param caretPosition the text component's caret position
     * @return the start index of the to-be-completed text
     */
    int viewIndex(String text, int caretPosition);

}
