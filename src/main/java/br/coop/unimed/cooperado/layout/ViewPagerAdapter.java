/*
 * Fragment pager adapter that records each fragment the pager instantiates under its page
 * position, and drops it when the pager destroys that page. Callers can then reach the live
 * fragment for a page. The record follows the superclass lifecycle calls, so it holds only pages
 * that are currently instantiated.
 */
package br.coop.unimed.cooperado.layout;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private static final int DEFAULT_VIEW = 0;
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Keyed by position, so a page instantiated again replaces the earlier entry.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position whose fragment is not currently instantiated.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    // Página exibida inicialmente
    public int getDefaultView() {
        return DEFAULT_VIEW;
    }
}
