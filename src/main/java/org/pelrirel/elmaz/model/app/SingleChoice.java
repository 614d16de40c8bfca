/*
 * MultipleChoice with an added ChoiceRange that can be read and set.
 */
package org.pelrirel.elmaz.model.app;

public class SingleChoice extends MultipleChoice {

	private static final long serialVersionUID = -3748139799006368018L;

	private ChoiceRange range;

    public ChoiceRange getRange() {
        return range;
    }

    public void setRange(ChoiceRange range) {
        this.range = range;
    }
}
