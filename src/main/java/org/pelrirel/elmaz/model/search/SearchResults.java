/*
 * Keeps three growing lists of users, one each for the all, online and new-profile result sets.
 * Each add method takes one page of results: page 1 starts a fresh list, and later pages append to
 * what is already there. Callers must feed pages in order, since nothing checks for gaps or
 * repeats.
 */
package org.pelrirel.elmaz.model.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.pelrirel.elmaz.model.User;

public class SearchResults implements Serializable {

    private static final long serialVersionUID = 9019148971919892175L;

    private List<User> allSearchResults;
    private List<User> onlineSearchResults;
    private List<User> newProfilesSearchResults;

    public List<User> getAllSearchResults() {
        return allSearchResults;
    }

    public void setAllSearchResults(List<User> allSearchResults) {
        this.allSearchResults = allSearchResults;
    }

    public List<User> getOnlineSearchResults() {
        return onlineSearchResults;
    }

    public void setOnlineSearchResults(List<User> onlineSearchResults) {
        this.onlineSearchResults = onlineSearchResults;
    }

    public List<User> getNewProfilesSearchResults() {
        return newProfilesSearchResults;
    }

    public void setNewProfilesSearchResults(List<User> newProfilesSearchResults) {
        this.newProfilesSearchResults = newProfilesSearchResults;
    }

    /**
     * Example: page 1 with 20 users leaves 20 entries, and page 2 with 20 more leaves 40. Passing
     * page 1 again throws the 40 away and keeps only the new 20.
     */
    public void addAllResults(List<User> result, int page) {
        // The null check lets a fresh or deserialized object accept a first page numbered above 1.
        // A null result list makes addAll throw NullPointerException.
        if (allSearchResults == null || page == 1) {
            allSearchResults = new ArrayList<>();
        }
        allSearchResults.addAll(result);
    }

    /**
     * Same paging rule as addAllResults, applied to the online list.
     */
    public void addOnlineResults(List<User> result, int page) {
        if (onlineSearchResults == null || page == 1) {
            onlineSearchResults = new ArrayList<>();
        }
        onlineSearchResults.addAll(result);
    }

    /**
     * Same paging rule as addAllResults, applied to the new-profiles list.
     */
    public void addNewResults(List<User> result, int page) {
        if (newProfilesSearchResults == null || page == 1) {
            newProfilesSearchResults = new ArrayList<>();
        }
        newProfilesSearchResults.addAll(result);
    }
}
