// Plain stand-in for the Facebook SDK's error type, which can't be had here: sign-in goes to a
// service this host can't reach.
package com.facebook;

public class FacebookException extends RuntimeException {
}
