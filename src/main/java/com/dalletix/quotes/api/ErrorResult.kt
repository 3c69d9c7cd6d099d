/*
 * Mutable holder for a nullable numeric result and error message.
 */
package com.dalletix.quotes.api

class ErrorResult {
    var result: Int? = null
    var error: String? = null
}
