/*
 * Displays in a ListView the curtidas entries carried by a NoticiaEntity.Data. The item travels as
 * a Serializable fragment argument set in newInstance and is read back in onCreateView, where its
 * list goes to a CurtidasAdapter that also receives this fragment as its ICurtidasAdapterCaller
 * for item callbacks.
 */
package br.coop.unimed.cooperado.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.CurtidasAdapter;
import br.coop.unimed.cooperado.adapter.ICurtidasAdapterCaller;
import br.coop.unimed.cooperado.entity.NoticiaEntity;

import java.util.ArrayList;
import java.util.List;

public class CurtidasFragment extends Fragment implements ICurtidasAdapterCaller {
    private ListView mListView;

    private CurtidasAdapter adapter;

    private NoticiaEntity.Data mNoticia;

    /**
     * Stores the item under the "Noticia" key that onCreateView reads back; a fragment created
     * without these arguments has a null getArguments() and onCreateView would fail.
     */
    public static CurtidasFragment newInstance(NoticiaEntity.Data noticia) {
        CurtidasFragment curtidasFragment = new CurtidasFragment();
        Bundle args = new Bundle();
        args.putSerializable("Noticia", noticia);
        curtidasFragment.setArguments(args);
        return curtidasFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curtidas, container, false);
        mNoticia = (NoticiaEntity.Data) getArguments().getSerializable("Noticia");

        List<NoticiaEntity.Data.Curtidas> mListCurtidas = new ArrayList<>();
        // Falls back to an empty list when the item or its curtidas is null, so the adapter always
        // receives a non-null list and the ListView simply shows no rows.
        if (mNoticia != null && mNoticia.curtidas != null)
            mListCurtidas = mNoticia.curtidas;

        adapter = new CurtidasAdapter(getActivity(), mListCurtidas, this);
        mListView = view.findViewById(R.id.list_curtidas);
        mListView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onClick(NoticiaEntity.Data.Curtidas curtidas) {

    }

    @Override
    public void onClickDelete(NoticiaEntity.Data.Curtidas curtidas) {

    }
}
