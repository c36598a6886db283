package com.jgoodies.search;

import java.awt.Component;

/**
 * Renders a completion's additional info in the popup beside the completion list.
 */
public interface CompletionInfoRenderer {

    /**
     * Returns the component that shows the given completion's additional info.
     *
     * @param completion the completion whose additional info is shown
     * @return the component that renders the additional info
     */
    Component getRendererComponent(Completion completion);

}
