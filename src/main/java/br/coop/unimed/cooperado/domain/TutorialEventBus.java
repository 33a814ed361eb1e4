/*
 * Immutable holder for one close flag, fixed at construction and read through getClose.
 */
package br.coop.unimed.cooperado.domain;

public class TutorialEventBus {
    private boolean close;

    public TutorialEventBus(boolean close) {
        this.close = close;
    }

    public boolean getClose() {
        return close;
    }
}
