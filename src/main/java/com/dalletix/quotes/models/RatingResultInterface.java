/*
 * Declares an empty interface with no methods to implement.
 */
package com.dalletix.quotes.models;

public interface RatingResultInterface {

}
