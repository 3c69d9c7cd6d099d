/*
 * Content kinds; getContentType uses their ordinals, so reordering them changes those numbers
 * (ARTICLE is 3).
 */
package com.dalletix.quotes.models;

public enum ContentType {
    IMAGE, VIDEO, PROFILE, ARTICLE, feed, BLANK
}
