/*
 * A marriage-status title and its list of option strings for selection.
 */
package org.pelrirel.elmaz.model.app;

import java.util.List;

public class MarriageStatus {

    private String title;

    private List<String> options;

    public String getTitle() {
        return title;
    }

    public List<String> getOptions() {
        return options;
    }
}
