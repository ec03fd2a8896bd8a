package com.dalbelio.customlib;

import java.util.HashMap;

/**
 * Optional library module loaded by class name (the Qonversion module); absent from this build.
 */
public interface ICustomLibrary {

    /**
     * params is handed over whole at creation, keyed by name.
     */
    void createImpl(HashMap<String, Object> params);

    void syncPurchases();
}
