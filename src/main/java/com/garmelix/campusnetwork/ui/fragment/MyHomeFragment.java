/*
 * Builds the home tab: it reads the stored user and school ids, fetches one home payload with
 * them, and spreads that payload over a rotating banner, a top grid, two side-by-side images and a
 * bottom grid. getBanner needs the ids set in initContentView, and its success path needs the
 * views bound in initView. Each area keeps its own list, which is cleared and refilled on every
 * successful load, and the click handlers index into those lists by position to choose an intent.
 * A top-grid link of "yingyeting" is handed to the host activity through CallBackValue instead of
 * starting an activity.
 */
package com.garmelix.campusnetwork.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.HomeDownAdapter;
import com.garmelix.campusnetwork.adapter.HomeProductAdapter;
import com.garmelix.campusnetwork.bean.HallListInfo;
import com.garmelix.campusnetwork.bean.HomeBean;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.ui.activity.CampusSpaceActivity;
import com.garmelix.campusnetwork.ui.activity.HallInfoActivity;
import com.garmelix.campusnetwork.ui.activity.LostAndFoundActivity;
import com.garmelix.campusnetwork.ui.activity.PartTimeJobActivity;
import com.garmelix.campusnetwork.ui.activity.PlayVideoActivity;
import com.garmelix.campusnetwork.ui.activity.SecondMarketActivity;
import com.garmelix.campusnetwork.ui.view.Mygradview;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 首页
 */

public class MyHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, OnRefreshListener {
    /**
     * Host activity, cast in onAttach; used only when the top-grid link is "yingyeting".
     */
    CallBackValue callBackValue;
    View mView;
    private ConvenientBanner mCb_fragment_myhome_top;
    private Mygradview mGw_fragment_myhome_top;
    private Mygradview mGw_fragment_myhome_down;
    private ArrayList<HallListInfo> mList = new ArrayList<>();
    /**
     * Last link passed to HallInfoActivity from a grid or image tap; it is read only right after
     * it is set.
     */
    private String mUrl;

   /**
    * Four parallel lists filled by setbanner in the same loop, so entry i of each belongs to
    * banner page i; the banner click handler relies on this alignment.
    */
   ArrayList<String> imags= new ArrayList<>();
    ArrayList<String> homeuplnk= new ArrayList<>();
    ArrayList<String> videolist= new ArrayList<>();
    ArrayList<String> titlelist= new ArrayList<>();
    private String mUserid;
    private String mSchid;
    private ImageView mIv_home_left;
    private ImageView mIv_home_right;
    private RefreshLayout mRefreshLayout_myhome;
    /**
     * Copies of the payload sections behind the top grid, the two middle images and the bottom
     * grid; the click handlers read them by position.
     */
    ArrayList<HomeBean.ImgArrEntity> productList = new ArrayList<>();
    ArrayList<HomeBean.BetweenEntity> imgbet = new ArrayList<>();
    ArrayList<HomeBean.DownEntity> downList = new ArrayList<>();
    @Override
    protected View initContentView(LayoutInflater inflater) {
         // The ids are read at inflation time and reused by every later request, including
         // pull-to-refresh, so a change to them while this view exists is not picked up.
         mView = View.inflate(getContext(), R.layout.fragment_myhome,null);
         mUserid = Utils.getString(getContext(), "USERID");
         mSchid = Utils.getString(getContext(), "SCHOOLID");
        return mView;
    }
    @Override
    protected void initData() {
    	// Loads the home data once the view is set up; pull-to-refresh makes the same call.
    	getBanner();
    }
    @Override
    protected void initView() {
    	 mCb_fragment_myhome_top = (ConvenientBanner)mView.findViewById(R.id.cb_fragment_myhome_top);
    	 mGw_fragment_myhome_top = (Mygradview)mView.findViewById(R.id.gw_fragment_myhome_top);
         mGw_fragment_myhome_down = (Mygradview)mView.findViewById(R.id.gw_fragment_myhome_down);
         mRefreshLayout_myhome = (RefreshLayout)mView.findViewById(R.id.refreshLayout_myhome);
         mIv_home_left = (ImageView)mView.findViewById(R.id.iv_home_left);
        mIv_home_right = (ImageView)mView.findViewById(R.id.iv_home_right);
         // Taps on the top grid and on both images are handled by this fragment's own onItemClick
         // and onClick; the bottom grid gets its own listener below.
         mGw_fragment_myhome_top.setOnItemClickListener(this);
         mIv_home_left.setOnClickListener(this);
        mIv_home_right.setOnClickListener(this);
        mRefreshLayout_myhome.setOnRefreshListener(this);
        mGw_fragment_myhome_down.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard stops a tap that comes before the first successful load from indexing
                // an empty list; after a load, position matches the adapter built over downList.
                if (downList !=null && !downList.isEmpty()){
                    String lnk = downList.get(position).getLnk();
                    mUrl=lnk;
                    Intent intent = new Intent(getContext(), HallInfoActivity.class);
                    intent.putExtra("HALLURL", mUrl);
                    startActivity(intent);
                }
            }
        });
    }

    private void getBanner() {
        // The school id and the user id are sent as query parameters; both come from
        // initContentView.
        String url="http://www.campus-portal.example/WebAPP/appindex.aspx?schoolid="+mSchid+"&userid="+mUserid;
        OkHttpManager.getInstance().getRequest(url, new FileCallBack<HomeBean>(getContext()){

            @Override
            protected void onSuccess(Call call, Response response, HomeBean homeBean) {
                super.onSuccess(call, response, homeBean);
                // Views are updated only while the fragment is attached, because every setter uses
                // getContext() and the bound views.
                if (homeBean !=null && isAdded()){
                    setbanner(homeBean);
                    setProductList(homeBean);
                    setImage(homeBean);
                    setDownList(homeBean);
                }
            }

            @Override
            protected void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // On failure a toast is shown and every area keeps its previous contents.
                ToastUtil.showToast("网络异常");
            }
        });
    }

    private void setDownList(HomeBean homeBean) {
        // Clearing before addAll makes a refresh replace the old entries instead of appending to
        // them; a new adapter is set over the same list each time.
        downList.clear();
        List<HomeBean.DownEntity> down = homeBean.getDown();
        downList.addAll(down);
        HomeDownAdapter homeDownAdapter = new HomeDownAdapter(getContext(), downList);
        mGw_fragment_myhome_down.setAdapter(homeDownAdapter);
    }

    private void setImage(HomeBean homeBean) {
        imgbet.clear();
        List<HomeBean.BetweenEntity> between = homeBean.getBetween();
        imgbet.addAll(between);
        // The first between entry goes to the left image and the second to the right; with one
        // entry only the left image changes, and with none both images keep what they showed.
        if (!imgbet.isEmpty()){
            Glide.with(getContext()).load(imgbet.get(0).getImgurl()).into(mIv_home_left);
            if (imgbet.size() > 1) {
                Glide.with(getContext()).load(imgbet.get(1).getImgurl()).into(mIv_home_right);
            }
        }
    }

    private void setProductList(HomeBean homeBean) {
        productList.clear();
        List<HomeBean.ImgArrEntity> imgArr = homeBean.getImgArr();
        productList.addAll(imgArr);
        HomeProductAdapter homeProductAdapter = new HomeProductAdapter(getContext(), productList);
        mGw_fragment_myhome_top.setAdapter(homeProductAdapter);
    }

    private void setbanner(HomeBean homeBean) {
        final List<HomeBean.UpEntity> up = homeBean.getUp();
        // All four lists are cleared before the loop so that a refresh replaces their contents,
        // and they stay aligned with the new page count.
        imags.clear();
        homeuplnk.clear();
        videolist.clear();
        titlelist.clear();
        for (HomeBean.UpEntity banlist:up) {
            String imgurl = banlist.getImgurl();
            String lnk = banlist.getLnk();
            String video = banlist.getVideo();
            String title = banlist.getTitle();
            imags.add(imgurl);
            homeuplnk.add(lnk);
            videolist.add(video);
            titlelist.add(title);

        }
        // The banner shows one LocalImageHolderView page for each URL in imags; the two indicator
        // drawables mark the current page and the other pages.
        mCb_fragment_myhome_top.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, imags)
                .setPageIndicator(new int[]{R.mipmap.banner_qh, R.mipmap.banner_qh1})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        String lnk = homeuplnk.get(position);
                        String video = videolist.get(position);
                        String title = titlelist.get(position);
                        String image =imags.get(position);
                        // A non-empty video URL opens the player with the title and cover image;
                        // otherwise the link opens in HallInfoActivity. For example, an entry with
                        // video "" and link L goes to HallInfoActivity with HALLURL set to L.
                        if (video !=null && !video.isEmpty()){
                            Intent intent = new Intent(getContext(), PlayVideoActivity.class);
                            intent.putExtra("VIDEOURL", video);
                            intent.putExtra("TITLE", title);
                            intent.putExtra("IMAGEURL", image);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getContext(), HallInfoActivity.class);
                            intent.putExtra("HALLURL", lnk);
                            startActivity(intent);
                        }
                    }
                });
        // The banner scrolls itself every 3000 ms; this is called on each load, after the pages
        // are replaced.
        mCb_fragment_myhome_top.startTurning(3000);
    }

    /**
     * Banner page view: createView makes one ImageView stretched to fill the page, and UpdateUI
     * loads that page's image URL into it with Glide.
     */
    public class LocalImageHolderView implements Holder<String> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
        	 Glide.with(context).load(data).into(imageView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The link is compared against fixed keys to pick a native screen, and any other value is
        // treated as a page address for HallInfoActivity. For example, "jianzhi" opens
        // PartTimeJobActivity, while a link that matches no key is sent as HALLURL.
        if (productList !=null){
            String lnk = productList.get(position).getLnk();
            if (lnk.equals("jianzhi")){
                Intent intent = new Intent(getContext(), PartTimeJobActivity.class);
                startActivity(intent);
            }else if (lnk.equals("activity")){
                Intent intent = new Intent(getContext(), LostAndFoundActivity.class);
                startActivity(intent);
            }else if (lnk.equals("xiaoyuankongjian")){
                Intent intent = new Intent(getContext(), CampusSpaceActivity.class);
                startActivity(intent);
            }else if (lnk.equals("ershoushichang")){
                Intent intent = new Intent(getContext(), SecondMarketActivity.class);
                startActivity(intent);
            }else if (lnk.equals("yingyeting")){
                // This key opens no screen here; the host activity receives the link and decides
                // what to show.
                callBackValue.SendMessageValue(lnk);
            }else {
                mUrl=lnk;
                Intent intent = new Intent(getContext(), HallInfoActivity.class);
                intent.putExtra("HALLURL", mUrl);
                startActivity(intent);
            }


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_home_left:
                // Each image opens the link of the between entry it was loaded from: the left
                // image uses entry 0 and the right image uses entry 1.
                if (imgbet !=null && !imgbet.isEmpty()){
                    String lnk = imgbet.get(0).getLnk();
                    mUrl=lnk;
                    Intent intent = new Intent(getContext(), HallInfoActivity.class);
                    intent.putExtra("HALLURL", mUrl);
                    startActivity(intent);
                }
                break;
            case R.id.iv_home_right:
                if (imgbet !=null && !imgbet.isEmpty()){
                    String lnk = imgbet.get(1).getLnk();
                    mUrl=lnk;
                    Intent intent = new Intent(getContext(), HallInfoActivity.class);
                    intent.putExtra("HALLURL", mUrl);
                    startActivity(intent);
                }
                break;
        }

    }
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reloads all four areas, then closes the refresh indicator; finishRefresh is called as
        // soon as getBanner returns, not from the response callback.
        getBanner();
        refreshlayout.finishRefresh();
    }
    /**
     * Implemented by the host activity to receive links that this fragment does not open itself.
     */
    public interface CallBackValue {
        public void SendMessageValue(String strValue);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CallBackValue, or this cast throws ClassCastException
        // when the fragment attaches.
        callBackValue =(CallBackValue)getActivity();
    }
}
