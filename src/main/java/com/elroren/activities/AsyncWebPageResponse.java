/*
 * Declares a single callback that receives a string result.
 */
package com.elroren.activities;

public interface AsyncWebPageResponse {
    void processFinish(String output);
}
