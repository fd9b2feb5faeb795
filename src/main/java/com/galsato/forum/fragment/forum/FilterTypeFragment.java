/*
 * Shows the integer passed in the "POSITION" argument as text after dismissing the base loading
 * view; without arguments the text keeps its layout default.
 */
package com.galsato.forum.fragment.forum;

import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;

import com.galsato.forum.R;
import com.galsato.forum.base.BaseFragment2;

public class FilterTypeFragment extends BaseFragment2{
    @BindView(R.id.tv_text)
    TextView tv_text;
    @Override
    protected void initView() {
        loadingView.dismissLoadingView();
        if(getArguments()!=null){
            // getInt returns 0 when the key is absent but arguments exist.
            int position=getArguments().getInt("POSITION");
            Log.e("FilterTypeFragment","当前:"+position);
            tv_text.setText(position+"");
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_filter_type;
    }
}
