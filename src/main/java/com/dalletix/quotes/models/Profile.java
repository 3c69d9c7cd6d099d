package com.dalletix.quotes.models;

/**
 * A feed/profiles item: a content item of type "profile", read the same way as ContentData.
 */
public class Profile extends ContentData {
}
