/*
 * Abstract base for the app's fragments: it builds a Retrofit HttpApi client in onCreate and runs
 * subclass setup through three hooks. onCreateView takes the view from initContentView, falling
 * back to the default Fragment view when that returns null. onViewCreated then calls initView
 * followed by initData, so both run after the content view exists, and views found in initView are
 * ready when data is bound.
 */
package com.garmelix.campusnetwork.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmelix.campusnetwork.gson.GsonConverterFactory;
import com.garmelix.campusnetwork.http.HttpApi;

import retrofit2.Retrofit;

public abstract class BaseFragment extends Fragment {

    public HttpApi httpApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment instance builds its own client. Retrofit requires the base URL to end with
        // a slash, and responses are parsed with the project's Gson converter.
        httpApi = new Retrofit.Builder()
                .baseUrl("http://www.campusnet.example/WebApp/UserAPI.aspx/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpApi.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initContentView(inflater);
        return view != null ? view : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData; BusinessHallNativeFragment, for example, finds its
        // grid in initView and sets the grid's adapter in initData.
        initView();
        initData();
    }


    /**
     * 抽象方法初始化视图
     */
    protected abstract void initView();

    /**
     * 抽象方法得到ContentView
     * @param inflater 布局填充器
     * @return contentView
     */
    protected abstract View initContentView(LayoutInflater inflater);

    /**
     * 抽象方法初始化数据
     */
    protected abstract void initData();
}
