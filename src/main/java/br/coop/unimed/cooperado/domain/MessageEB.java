/*
 * Wraps a single android Address, kept in resultMessage and exposed through getResultAddress and
 * setResultAddress.
 */
package br.coop.unimed.cooperado.domain;

import android.location.Address;

public class MessageEB {
    private Address resultMessage;

    public Address getResultAddress(){
        return resultMessage;
    }

    public void setResultAddress(Address address) {
        this.resultMessage = address;
    }

}
