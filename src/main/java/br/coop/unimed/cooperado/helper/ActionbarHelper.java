/*
 * Static helpers that install a toolbar from a layout as the support action bar and style it: the
 * back drawable as the up indicator, up navigation on and the built-in title hidden. The toolbar
 * is looked up by id, either in the activity or in a fragment's view, so each call needs that
 * layout already inflated. A separate method colors the window status bar.
 */
package br.coop.unimed.cooperado.helper;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.R;

public class ActionbarHelper {

    public static void setCustomToolbar(AppCompatActivity activity, int idActionbar, String titulo) {
        Toolbar toolbar = (Toolbar) activity.findViewById(idActionbar);
        activity.setSupportActionBar(toolbar);
        ActionBar actionbar = activity.getSupportActionBar();
        actionbar.setHomeAsUpIndicator(R.drawable.ic_toolbar_back);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
    }

    public static void setCustomToolbar(Fragment activity, View view, int idActionbar, String titulo) {
        Toolbar toolbar = (Toolbar) view.findViewById(idActionbar);
        ((AppCompatActivity) activity.getActivity()).setSupportActionBar(toolbar);
        // The fragment's host activity is cast to AppCompatActivity, so it must be one, and the
        // bar is read back from it after setSupportActionBar.
        ActionBar actionbar = ((AppCompatActivity) activity.getActivity()).getSupportActionBar();
        actionbar.setHomeAsUpIndicator(R.drawable.ic_toolbar_back);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
    }

    public static void setColorStatusBar(AppCompatActivity activity, int cor) {
        Window window = activity.getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only API 23 and up gets a color; here cor is a color resource id resolved through
            // getResources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(activity.getResources().getColor(cor));
            }
        }
    }

    public static void setCustomToolbar(AppCompatActivity activity, int idActionbar, String titulo, int cor, boolean backColor) {
        Toolbar toolbar = (Toolbar) activity.findViewById(idActionbar);
        activity.setSupportActionBar(toolbar);
        ActionBar actionbar = activity.getSupportActionBar();

        // Here cor is used as a color value itself, not a resource id; backColor true keeps the
        // default back drawable, false uses the white one.
        ColorDrawable colorActionBar = new ColorDrawable(cor);
        actionbar.setBackgroundDrawable(colorActionBar);

        if (backColor)
            actionbar.setHomeAsUpIndicator(R.drawable.ic_toolbar_back);
        else
            actionbar.setHomeAsUpIndicator(R.drawable.ic_toolbar_back_white);

        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
    }
}
