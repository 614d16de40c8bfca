/*
 * Pairs an InfoBar with an account type string; neither has a setter, so both are filled by
 * reflection-based deserialization.
 */
package org.pelrirel.elmaz.model.bottom;

import java.io.Serializable;

public class InfoBarModel implements Serializable {

    private static final long serialVersionUID = 7924268207354580180L;

    private InfoBar infoBar;
    private String accountType;

    public InfoBar getInfoBar() {
        return infoBar;
    }

    public String getAccountType() {
        return accountType;
    }
}
