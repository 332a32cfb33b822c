/*
 * Lets the chat component hand named events with string data to JivoActivity, which implements it.
 */
package br.com.galdavio.android.antifurtow.activity;

public interface JivoDelegate {
    public void onEvent(String name, String data);
}
