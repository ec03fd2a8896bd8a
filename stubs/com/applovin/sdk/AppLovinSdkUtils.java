// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): see README.
package com.applovin.sdk;

import android.content.Context;
import android.content.res.Configuration;

public class AppLovinSdkUtils {

    public static class Size {
        private final int m_width;
        private final int m_height;

        public Size(int width, int height) {
            m_width = width;
            m_height = height;
        }

        public int getWidth() {
            return m_width;
        }

        public int getHeight() {
            return m_height;
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
