package org.pelrirel.elmaz.model.menu;

import java.io.Serializable;
import java.util.List;

/**
 * One VIP service: its description lines and the plans that activate it.
 */
public class VipService implements Serializable {

    private static final long serialVersionUID = 2146759418093562731L;

    private List<String> info;
    /**
     * Either list stays null when the reply has no key for it.
     */
    private List<VipPlan> plans;

    public List<String> getInfo() {
        return info;
    }

    public List<VipPlan> getPlans() {
        return plans;
    }
}
