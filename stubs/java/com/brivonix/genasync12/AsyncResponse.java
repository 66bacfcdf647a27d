/*
 * Stand-in for the genasync12 library (not served by any registry): the callback of
 * PostResponseAsyncTask, called on the main thread with the reply body.
 */
package com.brivonix.genasync12;

public interface AsyncResponse {
    void processFinish(String output);
}
