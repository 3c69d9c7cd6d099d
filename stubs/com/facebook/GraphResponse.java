// Plain stand-in for the Facebook Graph API response, which can't be had here: the Graph API is a
// service this host can't reach.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
