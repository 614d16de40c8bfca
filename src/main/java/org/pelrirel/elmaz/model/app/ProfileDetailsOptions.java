package org.pelrirel.elmaz.model.app;

import java.util.List;

/**
 * Profile fields and their options; singleChoice starts with the height and weight ranges.
 */
public class ProfileDetailsOptions {

    /**
     * No setters; both lists stay null unless deserialized data fills them.
     */
    private List<SingleChoice> singleChoice;
    private List<MultipleChoice> multipleChoice;

    public List<SingleChoice> getSingleChoice() {
        return singleChoice;
    }

    public List<MultipleChoice> getMultipleChoice() {
        return multipleChoice;
    }
}
