/*
 * Contract for list items that report an integer view type.
 */
package com.dalletix.quotes.models;

public interface ItemModel {

    int getType();

}
