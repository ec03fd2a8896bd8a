package com.dalbelio.firebase;

/**
 * Wrapper class for resources package name;
 */
public final class R {
    private R() {
    }
}
