/*
 * Gives views a line height and a lookup of attribute values by key.
 */
package com.zalbenix.text.views;

public interface ViewAttributes {

    float getLineHeight();


    Object getAttribute(Object key);

}
