/*
 * Stand-in for the Preconditions class of the maker's common library, which this
 * build does not fetch. It holds only the member that this library calls.
 */
package com.jgoodies.common.base;

/**
 * Checks method arguments.
 */
public final class Preconditions {

    private Preconditions() {
        // Prevents instantiation.
    }


    /**
     * Checks that the given reference is not {@code null}.
     *
     * @param <T>           the reference's type
     * @param reference     the reference to check
     * @param messageFormat a {@link String#format(String, Object...)} format of the message
     * @param messageArgs   the arguments of the message format
     * @return the given reference
     * @throws NullPointerException with the formatted message if the reference is {@code null}
     */
    public static <T> T checkNotNull(T reference, String messageFormat, Object... messageArgs) {
        if (reference == null) {
            throw new NullPointerException(String.format(messageFormat, messageArgs));
        }
        return reference;
    }

}
