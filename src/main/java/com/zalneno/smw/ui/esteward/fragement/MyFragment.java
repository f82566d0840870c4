/*
 * Profile menu page with two entries that open the user's published questions and followed
 * questions. Each click checks login at that moment and either opens login or starts the matching
 * activity. onCreateView inflates the layout and keeps rootView. findView uses rootView to build
 * the title bar and find both text views, and setListener then binds them to onClick. So
 * onCreateView must run before findView, and findView before setListener.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.AppStateUtil;
import com.zalneno.smw.util.IntentHelper;
import com.zenvania.citysoft.R;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    View rootView;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    private TextView publishTextView;
    private TextView favouriteTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMyFavourite:
                // Login is checked at click time rather than at setup. A user who signs in later
                // can then get through without this fragment being rebuilt.
                if(!AppStateUtil.isLoggedIn()) IntentHelper.gotoLogin(getContext());
                else IntentHelper.startActivity(getContext(),MyFavouriteActivity.class);
                break;
            case R.id.tvMyPublish:
                if(!AppStateUtil.isLoggedIn()) IntentHelper.gotoLogin(getContext());
                else IntentHelper.startActivity(getContext(),MyPublicationActivity.class);
                break;
        }
    }

    @Override
    protected void findView() {
        initTitleBar();

        publishTextView = (TextView) rootView.findViewById(R.id.tvMyPublish);
        favouriteTextView = (TextView) rootView.findViewById(R.id.tvMyFavourite);

    }

    @Override
    protected void setListener() {
        publishTextView.setOnClickListener(this);
        favouriteTextView.setOnClickListener(this);
    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

    private void initTitleBar() {
        // TitleView is built on getView(), so it reads the title bar from this fragment's own
        // inflated layout.
        titleView = new TitleView(getView());
        titleView.setTitleText("我的");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back pops the back stack of the parent fragment's manager, removing the
                // container that holds this page. getParentFragment() must be non-null, so this
                // fragment only works when nested in another fragment.
                FragmentManager fragmentManager = getParentFragment().getFragmentManager();
                fragmentManager.popBackStack();
                fragmentManager.beginTransaction().commitAllowingStateLoss();
            }
        });
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, so this fragment claims none of them.
        return false;
    }


}
