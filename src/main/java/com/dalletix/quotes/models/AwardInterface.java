/*
 * Contract for award objects that expose a single integer value.
 */
package com.dalletix.quotes.models;

public interface AwardInterface {
    int getValue();
}
