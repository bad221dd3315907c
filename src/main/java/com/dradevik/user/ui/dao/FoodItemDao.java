/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.dradevik.user.ui.dao;

public interface FoodItemDao {
}
