/*
 * Declares an empty class with no fields or methods.
 */
package com.dradevik.user.ui.bean;

public class GroupDinnerShoppingCart {
}
