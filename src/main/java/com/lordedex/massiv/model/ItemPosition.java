package com.lordedex.massiv.model;

/**
 * Position of the current item in a list.
 */
public enum ItemPosition {

    DEFAULT, FIRST, LAST, FIRST_AND_LAST;
}
