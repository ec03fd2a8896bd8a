// Stand-in for the Facebook SDK (sign-in service, not rebuilt): see README.
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET and POST; the Facebook SDK's enum also has DELETE.
     */
    GET, POST
}
