package org.pelrirel.elmaz.model.app;

import java.io.Serializable;

/**
 * Inclusive bounds of a numeric choice, such as height or weight.
 */
public class ChoiceRange implements Serializable {

    private static final long serialVersionUID = 4290815736648275190L;

    /**
     * No setters; both bounds stay 0 unless deserialized data fills them.
     */
    private int min;
    private int max;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
