/*
 * Base fragment for header pages that share a MainHeaderView. Subclasses supply refresh() and
 * loadData(), and becoming visible triggers refresh().
 */
package com.galmeto.meshow.main.liveroom;

import android.support.v4.app.Fragment;

import com.galmeto.meshow.main.MainHeaderView;

public abstract class BaseHeaderFragment extends Fragment{

    public abstract void refresh();

    protected MainHeaderView headerView;

    public BaseHeaderFragment(MainHeaderView headerView){
        this.headerView = headerView;
    }

    public void onVisibilityChanged(boolean visible){
        if(visible){
            refresh();
        }
    }

    public abstract void loadData();

}
