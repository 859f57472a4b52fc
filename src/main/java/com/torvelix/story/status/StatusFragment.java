/*
 * Hosts an Images tab and a Videos tab over a ViewPager, and hides the main search menu item while
 * it is shown. onCreateView binds the views, adds the two tabs and builds a StatusPagerAdapter
 * sized by the tab count. It then links pager and tabs both ways: swiping updates the selected
 * tab, and tapping a tab moves the pager. The unbinder kept from onCreateView is released in
 * onDestroyView.
 */
package com.torvelix.story.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.torvelix.story.R;

public class StatusFragment extends Fragment {
    
    private Unbinder unbinder;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }
    
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    
    @BindView(R.id.pager)
    ViewPager mPager;
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        // Binding must come first, because the tab and pager calls below use the bound fields.
        unbinder = ButterKnife.bind(this, view);
        
        mTabLayout.addTab(mTabLayout.newTab().setText("Images"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Videos"));
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        
        // The tab count is read after both tabs are added, so the adapter receives 2.
        final StatusPagerAdapter mAdapter = new StatusPagerAdapter(getChildFragmentManager(), mTabLayout.getTabCount());
        mPager.setAdapter(mAdapter);
        
        // This keeps the tab indicator in step when the user swipes pages.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
            }
            
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            
            }
            
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            
            }
        });
        
        return view;
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs each time the menu is prepared and relies on the host menu containing main_search.
        menu.findItem(R.id.main_search).setVisible(false);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields once the view is gone; the next onCreateView binds again to the
        // new view.
        unbinder.unbind();
    }
}
