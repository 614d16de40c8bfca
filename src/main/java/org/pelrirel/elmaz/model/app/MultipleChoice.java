/*
 * Has getters only, so title and options are filled by field-based parsing.
 */
package org.pelrirel.elmaz.model.app;

import java.io.Serializable;
import java.util.List;

/**
 * A profile field's title and its option texts.
 */
public class MultipleChoice implements Serializable {

    /**
     * The fixed id keeps serialized instances readable while the fields stay the same.
     */
    private static final long serialVersionUID = 6514862977208457402L;

    private String title;
    private List<String> options;

    public String getTitle() {
        return title;
    }

    public List<String> getOptions() {
        return options;
    }
}
