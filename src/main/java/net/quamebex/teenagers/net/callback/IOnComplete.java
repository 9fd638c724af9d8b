/*
 * Callback the managers use to deliver a parsed result, sometimes null.
 */
package net.quamebex.teenagers.net.callback;

public interface IOnComplete {
    void updateUi(Object object);
}
