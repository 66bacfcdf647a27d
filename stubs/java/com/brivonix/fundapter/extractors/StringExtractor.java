/*
 * Stand-in for the FunDapter library (not served by any registry): gives the text of one field.
 */
package com.brivonix.fundapter.extractors;

public interface StringExtractor<T> {
    String getStringValue(T item, int position);
}
