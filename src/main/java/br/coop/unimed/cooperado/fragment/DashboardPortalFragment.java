/*
 * Inflates a screen whose banner ImageView takes its drawable resource id from the fragment
 * arguments. When an id is given the image is shown, and tapping it opens a fixed web page in an
 * external app. Otherwise the image is removed from the layout.
 */
package br.coop.unimed.cooperado.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.MainActivity;
import br.coop.unimed.cooperado.R;

public class DashboardPortalFragment extends Fragment {
    public static final int VIEW_FINANCEIRO = 0;
    public static final int VIEW_EXAME = 1;
    public static final int VIEW_AUTORIZACAO = 2;

    private MainActivity mActivity;

    public DashboardPortalFragment() {
        // Required empty public constructor
    }

    /**
     * banner is a drawable resource id; pass 0 to hide the image.
     */
    public static DashboardPortalFragment newInstance(int banner) {
        DashboardPortalFragment fragment = new DashboardPortalFragment();
        Bundle args = new Bundle();
        args.putInt("banner", banner);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard_portal, container, false);

        int banner = getArguments().getInt("banner");

        ImageView imgBanner = view.findViewById(R.id.banner);
        // A missing "banner" argument reads as 0, so only positive ids are loaded as a drawable.
        // Anything else collapses the ImageView with GONE so it takes no space.
        if (banner > 0) {
            imgBanner.setImageDrawable(getResources().getDrawable(banner));
            imgBanner.setVisibility(View.VISIBLE);

            imgBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_VIEW hands the fixed address to whichever installed app handles web
                    // links. startActivity throws ActivityNotFoundException if no such app exists.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.portal.example/pct/index.jsp?cd_canal=53762&cd_secao=53738"));
                    startActivity(intent);
                }
            });

        } else {
            imgBanner.setVisibility(View.GONE);
        }

        return view;
    }

}
