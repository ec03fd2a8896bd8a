/*
 * Receives each in-app purchase result as a map of named values.
 */
package com.dalbelio.inappsystem;

import java.util.HashMap;

public interface InAppCallback {

    void callback(HashMap<String, Object> result);
}
