/*
 * Shows a dialog with a grid of profile images built by ImagePerfilAdapter. The adapter reports a
 * tap to onClickImage, which passes the chosen id to the IImagemPerfilCaller given to newInstance
 * and then closes the dialog. The caller is stored in the fragment arguments as a Parcelable, so
 * the dialog must be created through newInstance before its view is built.
 */
package br.coop.unimed.cooperado.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.IImagemPerfilCaller;
import br.coop.unimed.cooperado.adapter.ImagePerfilAdapter;
import br.coop.unimed.cooperado.helper.Globals;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialogo para escolher a imagem de perfil
 */
public class ImagePerfilDialogFragment extends DialogFragment implements IImagemPerfilCaller {

    private Globals mGlobals;

    private GridView mGridView;

    private List<Integer> mImagens;

    private ImagePerfilAdapter mAdapter;

    private IImagemPerfilCaller mCaller;

    public static ImagePerfilDialogFragment newInstance(IImagemPerfilCaller caller) {
        ImagePerfilDialogFragment f = new ImagePerfilDialogFragment();
        Bundle args = new Bundle();
        // The caller is stored under the key "caller", and onCreateView reads it back with the
        // same key.
        args.putParcelable("caller", caller);

        f.setArguments(args);
        return f;
    }

    public ImagePerfilDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image_perfil, container, false);

        // With no arguments, or when validaLogin fails, the bare layout is returned without an
        // adapter, and mCaller stays unset.
        if (getArguments() == null) return view;

        mImagens = new ArrayList<>();

        mGlobals = (Globals) getActivity().getApplicationContext();
        if (!mGlobals.validaLogin()) return view;

        mCaller = getArguments().getParcelable("caller");

        mGridView = (GridView) view.findViewById(R.id.grid_view);
        // The adapter gets this fragment as its listener, so taps arrive in onClickImage below.
        mAdapter = new ImagePerfilAdapter(getActivity(), R.layout.layout_list_image_perfil, mImagens, this);
        mGridView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClickImage(int id) {
        // The caller is told about the choice before dismiss runs, while the dialog is still
        // attached.
        mCaller.onClickImage(id);
        dismiss();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
