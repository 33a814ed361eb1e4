/*
 * Abstract fragment base that only declares salvarDados, loadView and pularTela for subclasses to
 * implement.
 */
package br.coop.unimed.cooperado.layout;

import androidx.fragment.app.Fragment;

public abstract class CustomFragment extends Fragment {

    public abstract boolean salvarDados(boolean validando);
    public abstract void loadView();
    public abstract boolean pularTela();
}
