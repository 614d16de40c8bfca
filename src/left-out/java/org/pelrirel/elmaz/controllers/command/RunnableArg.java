/*
 * A Runnable that exposes a city list in a public field, for code running it or for a subclass
 * whose run override reads the list.
 */
package org.pelrirel.elmaz.controllers.command;

import java.util.ArrayList;

import org.pelrirel.elmaz.model.app.CityExtended;

public class RunnableArg implements Runnable {
    public ArrayList<CityExtended> citiesListExt1;
    public RunnableArg(ArrayList<CityExtended> citiesListExt1) {
        this.citiesListExt1 = citiesListExt1;
    }

    @Override
    public void run() {

    }
}
