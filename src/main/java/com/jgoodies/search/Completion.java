/*
 * Describes one completion offer: the text that replaces the component's whole text, the caret
 * position to set afterwards, and what the popup shows for it (display string, icon, additional
 * info). CompletionManager reads getReplacementText and getCaretPosition when it inserts a
 * completion. It reads isAutoInsertable only when Ctrl+Space finds exactly one completion, and its
 * list renderer reads the display string and icon. DefaultCompletion holds these values in final
 * fields that its constructor sets once. AbstractBuilder collects the same values through chained
 * setters, which a subclass's build method passes on.
 */
package com.jgoodies.search;

import javax.swing.Icon;

/**
 * A completion that a {@link CompletionProcessor} offers for a text component:
 * the text that replaces the component's text, and how it is presented.
 */
public interface Completion {

    /**
     * @return the text that replaces the component's whole text on insertion
     */
    String getReplacementText();


    /**
     * @return the string shown in the completion list
     */
    String getDisplayString();


    /**
     * @return the icon shown in the completion list, or {@code null} for none
     */
    Icon getIcon();


    /**
     * Returns the additional info that is shown beside the completion list
     * while this completion is selected.
     *
     * @return the additional info, or {@code null} for none
     */
    Object getAdditionalInfo();


    /**
     * @return the category
     */
    String getCategory();


    /**
     * @return the rank
     */
    int getRank();


    /**
     * @return true if this is inserted without the popup when it is the only completion
     */
    boolean isAutoInsertable();


    /**
     * @return the caret position, or -1 for the end of the text
     */
    int getCaretPosition();


    // Default Implementation *************************************************

    /**
     * Holds the values of a completion.
     */
    class DefaultCompletion implements Completion {

        /**
         * All fields are final and are never reassigned after construction, so one instance can
         * sit in a result list and also serve as a prototype display value.
         */
        private final String replacementText;
        private final String displayString;
        private final Icon icon;
        private final Object additionalInfo;
        private final String category;
        private final int rank;
        /**
         * Read only by a Ctrl+Space search, and only when the processor returns this one
         * completion alone; a search triggered by typing never auto-inserts.
         */
        private final boolean autoInsertable;
        /**
         * -1 means the end of the text after insertion; any other value goes to setCaretPosition
         * as is, so it must lie within the new text, e.g. 3 after inserting "banana" puts the
         * caret after "ban".
         */
        private final int caretPosition;


        /**
         * Constructs a completion with the given values.
         *
         * @param replacementText the text that replaces the component's text
         * @param displayString   the string shown in the completion list
         * @param icon            the icon shown in the completion list
         * @param additionalInfo  the info shown beside the completion list
         * @param category        the category
         * @param rank            the rank
         * @param autoInsertable  whether it is inserted without the popup when it is the only one
         * @param caretPosition   the caret position after insertion, or -1 for the end of the text
         */
        public DefaultCompletion(String replacementText,
                                 String displayString,
                                 Icon icon,
                                 Object additionalInfo,
                                 String category,
                                 int rank,
                                 boolean autoInsertable,
                                 int caretPosition) {
            // Values are stored as given: nulls are kept, and rank and caretPosition are not
            // range-checked.
            this.replacementText = replacementText;
            this.displayString = displayString;
            this.icon = icon;
            this.additionalInfo = additionalInfo;
            this.category = category;
            this.rank = rank;
            this.autoInsertable = autoInsertable;
            this.caretPosition = caretPosition;
        }


        @Override
        public String getReplacementText() {
            return replacementText;
        }


        @Override
        public String getDisplayString() {
            return displayString;
        }


        @Override
        public Icon getIcon() {
            return icon;
        }


        @Override
        public Object getAdditionalInfo() {
            return additionalInfo;
        }


        @Override
        public String getCategory() {
            return category;
        }


        @Override
        public int getRank() {
            return rank;
        }


        @Override
        public boolean isAutoInsertable() {
            return autoInsertable;
        }


        @Override
        public int getCaretPosition() {
            return caretPosition;
        }

    }


    // Builder ******************************************************************

    /**
     * Collects the values of a completion for its subclass to build.
     *
     * @param <C> the type of the built completion
     * @param <B> the type of the builder itself, returned by the setters for chaining
     */
    abstract class AbstractBuilder<C extends Completion, B extends AbstractBuilder<C, B>> {

        /**
         * Protected so that a subclass's build method can read them directly; fields never set
         * keep Java's defaults of null, 0 and false.
         */
        protected String replacementText;
        protected String displayString;
        protected Icon icon;
        protected Object additionalInfo;
        protected String category;
        protected int rank;
        protected boolean autoInsertable;
        /**
         * Unlike the other fields this one starts at -1, so a completion built without calling
         * caretPosition puts the caret at the end of the text.
         */
        protected int caretPosition = -1;


        /**
         * @param replacementText the replacement text
         * @return this builder for chaining
         */
        public B replacementText(String replacementText) {
            this.replacementText = replacementText;
            // Returning self() rather than this keeps the subclass type B through a chain such as
            // rank(1).icon(i), so setters declared in the subclass stay callable after inherited
            // ones.
            return self();
        }


        /**
         * @param displayString the display string
         * @return this builder for chaining
         */
        public B displayString(String displayString) {
            this.displayString = displayString;
            return self();
        }


        /**
         * @param icon the icon
         * @return this builder for chaining
         */
        public B icon(Icon icon) {
            this.icon = icon;
            return self();
        }


        /**
         * @param additionalInfo the additional info
         * @return this builder for chaining
         */
        public B additionalInfo(Object additionalInfo) {
            this.additionalInfo = additionalInfo;
            return self();
        }


        /**
         * @param category the category
         * @return this builder for chaining
         */
        public B category(String category) {
            this.category = category;
            return self();
        }


        /**
         * @param rank the rank
         * @return this builder for chaining
         */
        public B rank(int rank) {
            this.rank = rank;
            return self();
        }


        /**
         * @param autoInsertable true to insert it automatically
         * @return this builder for chaining
         */
        public B autoInsertable(boolean autoInsertable) {
            this.autoInsertable = autoInsertable;
            return self();
        }


        /**
         * @param caretPosition the caret position
         * @return this builder for chaining
         */
        public B caretPosition(int caretPosition) {
            this.caretPosition = caretPosition;
            return self();
        }


        /**
         * Builds the completion from the values set.
         *
         * @return the new completion
         */
        public abstract C build();


        // Helper Code ********************************************************

        @SuppressWarnings("unchecked")
        private B self() {
            // The unchecked cast holds only when the concrete builder names its own class as B,
            // e.g. class FooBuilder extends AbstractBuilder<Foo, FooBuilder>.
            return (B) this;
        }

    }

}
