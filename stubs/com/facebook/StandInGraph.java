// Stand-in for the Facebook SDK (sign-in service, not rebuilt): see README.
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-memory Graph behind the stand-in: the user the login screen signs in, the pages and the
 * user's likes, all put there by a test's call, and the posts the app makes.
 */
public class StandInGraph {
    public static String userId;
    public static String userEmail;
    public static final Map<String, String> pages = new HashMap<>();
    public static final Set<String> likes = new HashSet<>();
    public static final List<Bundle> posts = new ArrayList<>();
}
