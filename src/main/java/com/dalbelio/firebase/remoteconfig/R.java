package com.dalbelio.firebase.remoteconfig;

/**
 * Wrapper class for resources package name;
 */
public final class R {
    private R() {
    }
}
