/*
 * Serializable pair of a SearchOptions object and a boolean flag. The accessors follow the bean
 * pattern isElmazExtra and setElmazExtra for a boolean property.
 */
package org.pelrirel.elmaz.model.search;

import java.io.Serializable;

public class SearchSettings implements Serializable {

    private static final long serialVersionUID = -1913919962195152358L;

    private SearchOptions searchOptions;
    private boolean isElmazExtra;

    public SearchOptions getSearchOptions() {
        return searchOptions;
    }

    public void setSearchOptions(SearchOptions searchOptions) {
        this.searchOptions = searchOptions;
    }

    public boolean isElmazExtra() {
        return isElmazExtra;
    }

    /**
     * The parameter has no "is" prefix, so the field name needs no this. qualifier here.
     */
    public void setElmazExtra(boolean elmazExtra) {
        isElmazExtra = elmazExtra;
    }
}
