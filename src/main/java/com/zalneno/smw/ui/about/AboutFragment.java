/*
 * A fragment showing the app version and a service phone number for the city code saved in shared
 * preferences. Tapping the number starts a direct call, and the title bar's back button pops the
 * fragment. onCreateView inflates the layout by resource name. findView then fills the views and
 * builds the title bar. findView must run before setListener, because it assigns telView.
 */
package com.zalneno.smw.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.utils.ColorUtils;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.CityListDbAdapter;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set only in onCreateView; findView looks up every child view through it.
     */
    View rootView;

    private TextView telView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("about_fragment"), container, false);
        return rootView;
    }

    @Override
    protected String statisticalPageCode() {
        return "m0524";
    }

    @Override
    protected String statisticalPageName() {
        return "关于详情页面";
    }

    @Override
    protected void findView() {
        telView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_tel"));
        TextView version = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_version"));
        //版本
        version.setText(ColorUtils.getVersionName(mContext));

        //电话
        CityListDbAdapter adapter = CityListDbAdapter.getInstance(getActivity());
        // The city record is found by the code saved in shared preferences, and its service number
        // is read straight from the result.
        String tel = adapter.searchSingleCityByCode(SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE))
                .getServiceTel();
        // A null value, an empty string or the literal text "null" all count as having no number,
        // so the fixed number is shown instead.
        if(tel != null && !tel.equals("") && !tel.equals("null")) {
            telView.setText(tel);
        }
        else {
            telView.setText("010-55501234");
        }

        initTitle();
    }

    @Override
    protected void setListener() {
        telView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == telView) {
            // The URI is built from the text on screen, so it dials either the city's number or
            // the fallback. ACTION_CALL places the call at once rather than opening the dialer,
            // and Android requires the CALL_PHONE permission for it.
            Uri tel = Uri.parse("tel:" + telView.getText());
            Intent intent = new Intent(Intent.ACTION_CALL, tel);
            startActivity(intent);
        }
        else if(v == titleView.getBtnBack()) {
            popBack();
        }
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false, so this fragment handles no key presses itself.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initTitle() {
        // Built on getView(), which is the root that onCreateView returned.
        titleView = new TitleView(getView());
        titleView.setTitleText("关于我们");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }
}
