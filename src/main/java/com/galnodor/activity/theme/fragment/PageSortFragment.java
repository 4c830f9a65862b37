/*
 * Shows the pages of the magazine held by the host ThemeEditActivity in a PageSortLayout. onAttach
 * stores the host. onViewCreated turns each page into a map of thumbnail and index, then passes
 * the list to a PageSortAdapter and attaches it to the layout.
 */
package com.galnodor.activity.theme.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.widget.view.PageSortLayout;
import com.galnodor.R;
import com.galnodor.activity.home.BaseFragment;
import com.galnodor.activity.theme.ThemeEditActivity;
import com.galnodor.activity.theme.adapter.PageSortAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageSortFragment extends BaseFragment {
    ThemeEditActivity activity;
    PageSortAdapter adapter;
    @BindView(R.id.pageLayout)
    PageSortLayout pageLayout;

    @Override
    public int onSetLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.magazine_pagesort;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is attached to any other activity,
        // and onViewCreated relies on this reference.
        this.activity = (ThemeEditActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new PageSortAdapter(getActivity());
        List<Map<String, Object>> list = new ArrayList<>();
        // Maps keep the order of getPages(), so an empty page list gives an empty adapter.
        // pageLayout must already be bound by this point.
        for(int i=0;i<activity.getMagazine().getPages().size();i++){
            Map<String, Object> map=new HashMap<>();
            map.put("image",activity.getMagazine().getPages().get(i).getThumbnail());
            map.put("index",activity.getMagazine().getPages().get(i).getIndex());
            list.add(map);
        }
        adapter.setListData(list);
        pageLayout.setAdapter(adapter);

    }


}
