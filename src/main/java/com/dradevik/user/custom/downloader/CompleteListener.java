/*
 * Callback contract that hands an integer result to its implementer when some work completes.
 */
package com.dradevik.user.custom.downloader;

public interface CompleteListener {
    public void isComplete(int result);
}
