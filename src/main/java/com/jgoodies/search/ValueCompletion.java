package com.jgoodies.search;

import java.util.function.Supplier;

import javax.swing.Icon;

public final class ValueCompletion<V> extends Completion.DefaultCompletion {

    /**
     * Queried on every getValue() call, so a supplier may return different values over time.
     */
    private final Supplier<V> valueSupplier;


    ValueCompletion(Supplier<V> valueSupplier,
                    String replacementText,
                    String displayString,
                    Icon icon,
                    Object additionalInfo,
                    String category,
                    int rank,
                    boolean autoInsertable,
                    int caretPosition) {
        super(replacementText, displayString, icon, additionalInfo,
                category, rank, autoInsertable, caretPosition);
        this.valueSupplier = valueSupplier;
    }


    /**
     * Returns the supplied value that represents this completion.
     *
     * @return the value represented by this completion
     */
    public V getValue() {
        // Without a value(...) call on the builder, the supplier is null and this throws
        // NullPointerException.
        return valueSupplier.get();
    }


    // Builder ******************************************************************


    /**
     * Builds instances of ValueCompletion.
     *
     * @param <T> the completion's value type
     */
    public static final class Builder<T>
            extends Completion.AbstractBuilder<ValueCompletion<T>, ValueCompletion.Builder<T>> {

        private Supplier<T> supplier;


        /**
         * Sets the internal value that represents this completion.
         *
         * @param value the value of this completion
         * @return this builder for chaining
         */
        public Builder<T> value(T value) {
            // Wraps the fixed value in a supplier that always returns it.
            return value(() -> value);
        }


        /**
         * Sets the supplier that returns the internal value that represents this completion.
         *
         * @param valueSupplier the supplier of this completion's value
         * @return this builder for chaining
         */
        public Builder<T> value(Supplier<T> valueSupplier) {
            // Replaces any value set earlier. The last value(...) call wins.
            this.supplier = valueSupplier;
            return this;
        }


        @Override
        public ValueCompletion<T> build() {
            return new ValueCompletion<>(supplier, replacementText, displayString,
                    icon, additionalInfo, category, rank,
                    autoInsertable, caretPosition);
        }


    }


}
