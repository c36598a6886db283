package com.jgoodies.search;

import com.jgoodies.common.base.Preconditions;

import java.util.Iterator;
import java.util.List;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public final class CompletionUtils {


    /**
     * Never constructs a {@code CompletionUtils} instance.
     */
    private CompletionUtils() {
        // Overrides default constructor; prevents instantiation.
    }


    /**
     * Returns the longest common prefix of the passed completions' replacement text.
     *
     * @param completions the list of completions to be examined
     * @return the longest common prefix
     * @throws NullPointerException if the completions list is {@code null}
     */
    public static String commonPrefix(List<? extends Completion> completions) {
        // The first element seeds the prefix below. An empty list therefore fails there with
        // IndexOutOfBoundsException, while a single-element list returns its own replacement text.
        Preconditions.checkNotNull(completions, "The %s must not be null.", "completions");

        String currentPrefix = completions.get(0).getReplacementText();
        Iterator<? extends Completion> iterator = completions.iterator();
        // Skips the first element, which already seeded currentPrefix.
        iterator.next();
        while (iterator.hasNext()) {
            Completion completion = iterator.next();
            // The prefix only shrinks. For example, "foobar", "foobaz" and "food" give "fooba",
            // then "foo".
            currentPrefix = commonPrefix(currentPrefix, completion.getReplacementText());
        }
        return currentPrefix;
    }


    /**
     * Returns the common prefix of the two given strings.
     *
     * @param first  the first string
     * @param second the second string
     * @return the common prefix of the given strings
     * @throws NullPointerException if either argument is {@code null}
     */
    public static String commonPrefix(String first, String second) {
        Preconditions.checkNotNull(first, "The %s must not be null.", "str1");
        Preconditions.checkNotNull(second, "The %s must not be null.", "str2");

        int firstLength = first.length();
        int secondLength = second.length();
        int i = 0;
        // Stops at the first mismatch or at the end of the shorter string, so i is the prefix
        // length. For example, "abc" and "abd" give 2, and "ab" and "abc" give 2.
        for ( ; i < firstLength && i < secondLength; i++) {
            if (first.charAt(i) != second.charAt(i)) {
                break;
            }
        }
        return first.substring(0, i);
    }


    /**
     * Returns the common prefix of the two given strings, ignoring case.
     *
     * @param first  the first string
     * @param second the second string
     * @return the common prefix of the given strings
     * @throws NullPointerException if either argument is {@code null}
     */
    public static String commonPrefixIgnoreCase(String first, String second) {
        Preconditions.checkNotNull(first, "The %s must not be null.", "str1");
        Preconditions.checkNotNull(second, "The %s must not be null.", "str2");

        int firstLength = first.length();
        int secondLength = second.length();
        int i = 0;
        for ( ; i < firstLength && i < secondLength; i++) {
            if (Character.toLowerCase(first.charAt(i)) != Character.toLowerCase(second.charAt(i))) {
                break;
            }
        }
        // Characters are taken from first, so its case wins. For example, "FooBar" and "foobaz"
        // give "FooBa".
        return first.substring(0, i);
    }


    /**
     * Replaces the text within the given document with the given text.
     *
     * @param document the document to be changed
     * @param text     the replacement character sequence
     * @throws NullPointerException if the document is {@code null}
     */
    public static void replaceText(Document document, String text) {
        // Replaces the whole content, from 0 to the current length. A null document fails on
        // getLength().
        replaceText(document, 0, document.getLength(), text);
    }


    /**
     * Replaces the specified text part of the given document with the given text.
     *
     * @param document the document to be changed
     * @param offset   the offset where to replace text
     * @param length   the number of characters to be replaced
     * @param text     the replacement character sequence
     * @throws NullPointerException if document is {@code null}
     * @see Document#remove(int, int)
     * @see Document#insertString(int, String, javax.swing.text.AttributeSet)
     * @see AbstractDocument#replace(int, int, String, javax.swing.text.AttributeSet)
     */
    public static void replaceText(Document document, int offset, int length, String text) {
        // Does nothing when nothing is removed and nothing is inserted.
        if (length == 0 && (text == null || text.length() == 0)) {
            return;
        }
        // An invalid offset or length raises BadLocationException, which is swallowed below, so
        // callers get no signal.
        try {
            // AbstractDocument.replace performs removal and insertion as one call and routes it
            // through any installed DocumentFilter. Other documents get separate remove and insert
            // calls at the same offset.
            if (document instanceof AbstractDocument) {
                ((AbstractDocument) document).replace(offset, length, text, null);
            } else {
                if (length > 0) {
                    document.remove(offset, length);
                }
                if (text != null && text.length() > 0) {
                    document.insertString(offset, text, null);
                }
            }
        } catch (BadLocationException e) {
            // Ignore
        }
    }


}
