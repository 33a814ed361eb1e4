/*
 * Callback contract that supplies a Context and receives a long user id through
 * onPrivateConversation.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;

public interface IChatAdapterCaller {

    Context getContext();
    void onPrivateConversation(long userId);

}
