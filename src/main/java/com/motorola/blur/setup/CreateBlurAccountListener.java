/*
 * Callbacks reporting whether a login or an account creation succeeded.
 */
package com.motorola.blur.setup;

public interface CreateBlurAccountListener {
    public void onLoginFinished(boolean success, String googleUsername);
    public void onCreationFinished(boolean success);
}
