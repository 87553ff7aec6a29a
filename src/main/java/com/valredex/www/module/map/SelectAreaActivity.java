/*
 * Lets the user pick a set of places on an AMap map and returns the chosen set to the caller. The
 * device is located once, the camera centres on that fix, and POIs within 1000 m of the map centre
 * are listed; each later camera stop reruns that nearby search at the new centre. A keyword panel
 * searches by text instead. Picks from either result list go into selectedPoiList, which is shown
 * in a third list, and the three lists are kept in step by comparing detail addresses. An incoming
 * "info" extra seeds the selection, and the save button packs the selection into a QuData and
 * returns it. The camera listener is attached only after the first zoom-in finishes, so no
 * camera-driven search runs before a location fix.
 */
package com.valredex.www.module.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.valredex.www.R;
import com.valredex.www.base.BaseActivity;
import com.valredex.www.data.QuData;
import com.base.gaom.baselib.baseutil.KeyBoardUtils;
import com.base.gaom.baselib.log.KLog;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaActivity extends BaseActivity implements AMap.OnCameraChangeListener, View.OnClickListener {
    private MapView mapView;
    private AMap aMap;
    /**
     * All three descriptors are loaded from the same drawable in initAmap. The icon swaps in
     * setMovingMarker and at the end of the marker animation therefore keep the same look.
     */
    private BitmapDescriptor chooseDescripter;
    private BitmapDescriptor movingDescriptor;
    private BitmapDescriptor successDescripter;
    /**
     * Recreated by addChooseMarker after aMap.clear(). The camera callbacks check it for null.
     */
    private Marker centerMarker;
    /**
     * Set only on a successful location fix. The myLocation button animates the camera back to
     * this point.
     */
    private LatLng myLocation = null;
    private LatLng selectLocation = null;
    private View empty, load;
    /**
     * The three lists are nearby results, keyword results and the current selection. An entry is
     * matched across lists by getDetailAddress() equality, never by object identity. The selected
     * flag on a result row mirrors whether that address is in selectedPoiList.
     */
    private List<PoiAddressBean> pois = new ArrayList<PoiAddressBean>(); //接收搜索到的数据
    private List<PoiAddressBean> searchPoiList = new ArrayList<PoiAddressBean>(); //接收搜索到的数据
    private List<PoiAddressBean> selectedPoiList = new ArrayList<PoiAddressBean>(); //已选择的数据
    /**
     * The latest query objects are kept so each search callback can drop a result whose query is
     * not the current one.
     */
    private PoiSearch.Query query, keywordQuery;
    private PoiSearch poiSearch, keywordPoiSearch;
    RecomandAdapter poiAdapter;
    RecomandAdapter poiSearchAdapter;
    ListSelectAdapter listSelectAdapter;
    /**
     * Created when the activity is constructed. It is used only to delay the zoom-in after a fix
     * by 1000 ms.
     */
    private Handler handler = new Handler();
    /**
     * True while the camera is moving and the moving icon has already been set. setMovingMarker
     * skips work while it is true, and animMarker clears it at each camera stop.
     */
    private boolean isMovingMarker = false;
    /**
     * Built once on the first camera stop and restarted on later ones. Its pixel range is fixed
     * from the map height at the time it was built.
     */
    private ValueAnimator animator = null;
    private ListView listview_poi;
    @InjectView(R.id.loadview2)
    LinearLayout loadview2;
    @InjectView(R.id.empty2)
    LinearLayout empty2;
    @InjectView(R.id.searchLL)
    View searchLL;
    @InjectView(R.id.back)
    View back;
    @InjectView(R.id.et_search)
    EditText etSearch;
    @InjectView(R.id.fl_select)
    View fl_select;
    @InjectView(R.id.fl_poi_list)
    View fl_poi_list;
    @InjectView(R.id.ll_pi)
    View ll_pi;
    @InjectView(R.id.service)
    TextView service;
    @InjectView(R.id.task)
    TextView task;
    @InjectView(R.id.service_line)
    View service_line;
    @InjectView(R.id.task_line)
    View task_line;
    @InjectView(R.id.listview_select)
    ListView listview_select;
    @InjectView(R.id.address_search2)
    ListView address_search2;
    @InjectView(R.id.ll_nodata)
    View ll_nodata;
    @InjectView(R.id.empty3)
    LinearLayout empty3;

    AMapLocation aMapLocation;
    /**
     * String forms of the fix coordinates, set in locationSuccess. Save returns them and they stay
     * null until a fix arrives.
     */
    String lng;
    String lat;
    Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // mapView is assigned only in initUI, which initViews calls. initViews must therefore have
        // run during super.onCreate, or mapView is still null here.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_area;
    }

    /**
     * Makes the status bar rebind to topview2 only the first time the search panel is opened.
     */
    private boolean isFirstIn;
    private boolean isFirstInAct;

    /**
     * Holds the selection passed in through the "info" extra. The save button replaces it with a
     * freshly built object.
     */
    private QuData quData;

    @Override
    protected void initViews() {
        setTitle("选择覆盖小区");
        if (getIntent().getSerializableExtra("info") != null) {
            quData = (QuData) getIntent().getSerializableExtra("info");
        }
        listview_poi = (ListView) findViewById(R.id.listview_poi);
        empty = findViewById(R.id.empty);
        load = findViewById(R.id.load);
        ImmersionBar.with(this).titleBar(R.id.topview).statusBarDarkFont(true, 0.2F).init();

        // Later updates clear and refill this same instance and then notify poiAdapter; the code
        // never swaps in a new list.
        pois = new ArrayList<PoiAddressBean>();
        poiAdapter = new RecomandAdapter(SelectAreaActivity.this, pois);
        listview_poi.setAdapter(poiAdapter);
        // Opening the search panel the first time also moves the status-bar padding to the panel's
        // own title bar, topview2.
        ll_pi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLL.setVisibility(View.VISIBLE);
                if (!isFirstIn) {
                    isFirstIn = true;
                    ImmersionBar.with(SelectAreaActivity.this).reset();
                    ImmersionBar.with(SelectAreaActivity.this).titleBar(R.id.topview2).statusBarDarkFont(true, 0.2F).init();
                }
            }
        });
        listview_poi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows count in position, so they are subtracted to index pois. For
                // example, with one header the row at position 3 is pois index 2.
                int nListPosition = position - listview_poi.getHeaderViewsCount();
                PoiAddressBean poiAddressBean = pois.get(nListPosition);
                // The flag is set before the check. If the address is already selected, the branch
                // below turns the flag back off, so a tap acts as a toggle.
                poiAddressBean.setSelected(true);
                for (int j = 0; j < selectedPoiList.size(); j++) {
                    // Only the first selected entry with an equal detail address is removed. The
                    // flag on the matching keyword row is cleared too, and the return skips the
                    // empty-state update below.
                    if (selectedPoiList.get(j).getDetailAddress().equals(poiAddressBean.getDetailAddress())) {
                        listSelectAdapter.removePoi(poiAddressBean);
                        poiAddressBean.setSelected(false);
                        poiAdapter.notifyDataSetChanged();

                        //同时移除搜索的：
                        for (int i = 0; i < searchPoiList.size(); i++) {
                            if (searchPoiList.get(i).getDetailAddress().equals(poiAddressBean.getDetailAddress())) {
                                searchPoiList.get(i).setSelected(false);
                                poiSearchAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        return;
                    }
                }
                poiAdapter.notifyDataSetChanged();
                listSelectAdapter.addPoi(poiAddressBean);

                // This empty-state switch between ll_nodata and listview_select is repeated after
                // every change to the selection.
                if (listSelectAdapter.getPois().size() == 0) {
                    ll_nodata.setVisibility(View.VISIBLE);
                    listview_select.setVisibility(View.GONE);
                } else {
                    ll_nodata.setVisibility(View.GONE);
                    listview_select.setVisibility(View.VISIBLE);
                }
            }
        });

        searchPoiList = new ArrayList<PoiAddressBean>();
        poiSearchAdapter = new RecomandAdapter(SelectAreaActivity.this, searchPoiList);
        address_search2.setAdapter(poiSearchAdapter);
        address_search2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header adjustment here, so the position indexes searchPoiList directly.
                // Keyword results cannot be toggled off; a repeat pick is rejected with a toast.
                PoiAddressBean poiAddressBean = searchPoiList.get(position);
                for (int j = 0; j < selectedPoiList.size(); j++) {
                    if (selectedPoiList.get(j).getDetailAddress().equals(poiAddressBean.getDetailAddress())) {
                        showToastError("小区已选择!");
                        return;
                    }
                }

                // The flag is also mirrored onto the first nearby row with the same address, so
                // both result lists mark the pick.
                poiAddressBean.setSelected(true);
                poiSearchAdapter.notifyDataSetChanged();
                for (int i = 0; i < pois.size(); i++) {
                    if (pois.get(i).getDetailAddress().equals(poiAddressBean.getDetailAddress())) {
                        pois.get(i).setSelected(true);
                        poiAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                // Closing the keyboard and hiding the panel returns the user to the screen where
                // the new entry appears.
                KeyBoardUtils.closeKeybord(SelectAreaActivity.this);
                searchLL.setVisibility(View.GONE);
                listSelectAdapter.addPoi(poiAddressBean);
                if (listSelectAdapter.getPois().size() == 0) {
                    ll_nodata.setVisibility(View.VISIBLE);
                    listview_select.setVisibility(View.GONE);
                } else {
                    ll_nodata.setVisibility(View.GONE);
                    listview_select.setVisibility(View.VISIBLE);
                }
            }
        });


        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the result from the current selectedPoiList only. Whatever came in
                // through "info" and was not kept is dropped.
                quData = new QuData();
                ArrayList<QuData.Data> dataList = new ArrayList<>();
                // s collects the addresses with a trailing comma that is trimmed afterwards. For
                // example, picks A and B give "A,B," and then "A,B". s is only logged.
                String s = "";
                // n always ends equal to selectedPoiList.size() and is sent as a string extra.
                int n = 0;
                for (int i = 0; i < selectedPoiList.size(); i ++) {
                    QuData.Data data = new QuData.Data();
                    s = s + selectedPoiList.get(i).getDetailAddress() + ",";
                    data.setName(selectedPoiList.get(i).getDetailAddress());
                    data.setLat(selectedPoiList.get(i).getLatitude());
                    data.setLng(selectedPoiList.get(i).getLongitude());
                    data.setCitycode(selectedPoiList.get(i).getCityCode());
                    dataList.add(data);
                    n ++;
                }
                quData.setDataList(dataList);
                Log.e("gaom  s =  ", s);
                Log.e("gaom  n =  ", "" + n);
                // The guard matters when nothing is selected: s stays "", and substring(0, -1)
                // would throw.
                if (!TextUtils.isEmpty(s)) {
                    s = s.substring(0, s.length() - 1);
                }
                // The result carries the fix coordinates, the QuData and the count as a string.
                // Callers must check for result code 222.
                Intent intent = new Intent();
                intent.putExtra("lng", lng);
                intent.putExtra("lat", lat);
                intent.putExtra("info", quData);
                intent.putExtra("n", "" + n);
                setResult(222, intent);
                finish();
            }
        });

        // The order matters: initUI assigns mapView, initAmap needs it and starts location, and
        // setUpLocationStyle needs aMap.
        initUI();
        initAmap();
        setUpLocationStyle();


        // Any editor action on the search field runs the search. Returning true in both branches
        // consumes the action.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                InputMethodManager imm = (InputMethodManager)
                        etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                String keyword = etSearch.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    showToast("请输入搜索内容!");
                    return true;
                }
                doKeywordSearchQuery(keyword);
                return true;
            }
        });


        //展示之前选择的！
        if (quData != null && quData.getDataList() != null) {
            for (int i = 0; i < quData.getDataList().size(); i ++) {
                // The saved name goes into the third constructor slot, which search results fill
                // with the POI title, and the next four text fields are empty. Matching these
                // entries against fresh results depends on getDetailAddress agreeing for both
                // forms.
                PoiAddressBean poiAddressBean = new PoiAddressBean(quData.getDataList().get(i).getLng(),
                        quData.getDataList().get(i).getLat(),
                        quData.getDataList().get(i).getName(),
                        "", "", "", "",
                        quData.getDataList().get(i).getCitycode());
                selectedPoiList.add(poiAddressBean);
            }
        }

        // Must be created after the restore loop so it starts with the restored entries. It shares
        // selectedPoiList, so direct removals from that list need notifyDataSetChanged.
        listSelectAdapter = new ListSelectAdapter(SelectAreaActivity.this, selectedPoiList, ll_nodata, listview_select);
        listview_select.setAdapter(listSelectAdapter);
        listSelectAdapter.setOnItemClickLitener(new ListSelectAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(final int position) {
                // The bean is read before remove(position) so its address can clear the first
                // matching flag in each result list.
                PoiAddressBean poiAddressBean = selectedPoiList.get(position);
                //同时移除查询结果
                for (int j = 0; j < pois.size(); j++) {
                    if (pois.get(j).getDetailAddress().equals(poiAddressBean.getDetailAddress())) {
                        pois.get(j).setSelected(false);
                        poiAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                for (int j = 0; j < searchPoiList.size(); j++) {
                    if (searchPoiList.get(j).getDetailAddress().equals(poiAddressBean.getDetailAddress())) {
                        searchPoiList.get(j).setSelected(false);
                        poiSearchAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                selectedPoiList.remove(position);
                listSelectAdapter.notifyDataSetChanged();
                if (listSelectAdapter.getPois().size() == 0) {
                    ll_nodata.setVisibility(View.VISIBLE);
                    listview_select.setVisibility(View.GONE);
                } else {
                    ll_nodata.setVisibility(View.GONE);
                    listview_select.setVisibility(View.VISIBLE);
                }
            }
        });

        // Shows the empty state or the restored entries as soon as the screen opens.
        if (listSelectAdapter.getPois().size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
            listview_select.setVisibility(View.GONE);
        } else {
            ll_nodata.setVisibility(View.GONE);
            listview_select.setVisibility(View.VISIBLE);
        }

        // The screen opens on the selected-entries tab.
        setViewVisible(true);

    }

    protected RecyclerView.LayoutManager layoutManager() {
        return new GridLayoutManager(this, 3);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    //************************地图相关**************************
    private void initUI() {
        mapView = (MapView) findViewById(R.id.mapview);
        if (mapView == null) {
            KLog.e("mapView == null");
        }
    }

    /**
     * getMap is asked only when aMap is unset. A null here is logged, but the next line still
     * dereferences aMap.
     */
    private void initAmap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        if (aMap == null) {
            KLog.e("aMap == null");
        }

        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 设置定位的类型为定位模式
        aMap.setMyLocationType(1);
        // The camera starts at zoom 15. A location fix later animates it to zoom 17.
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(15);
        aMap.moveCamera(cameraUpdate);
        movingDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_loc_center);
        chooseDescripter = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_loc_center);
        successDescripter = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_loc_center);
        // Location starts last because the fix callback animates the camera and adds a marker, so
        // aMap must be ready first.
        initLocation();
    }

    /**
     * 开始搜索周边
     *
     * @param lon
     * @param lat
     * @param city
     */
    protected void doSearchQuery(double lon, double lat, String city) {
        // Shows the loader and hides both the list and the empty view until the callback decides
        // which one to show.
        load.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        listview_poi.setVisibility(View.GONE);
        // A page of 0 makes the callback clear pois before adding results, so each nearby search
        // replaces the list.
        currentPage = 0;
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
        query = new PoiSearch.Query(
                "", "120000", city);

        // At most 50 results are returned and only the first page is requested.
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        // LatLonPoint takes latitude first, while this method's parameters come in the order lon,
        // lat. The search is limited to a 1000 m radius around that point.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat,
                lon), 1000));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rcode) {

            }

            @Override
            public void onPoiSearched(PoiResult result, int rcode) {
                KLog.e("gaom i=", rcode + "");
                if (result != null && result.getQuery() != null) {// 搜索poi的结果
                    KLog.e("gaom  result", "result != null");
                    // A newer call replaces query, so a late callback from an earlier search
                    // compares unequal and is ignored.
                    if (result.getQuery().equals(query)) {// 是否是同一条
                        List<PoiItem> poiItems = result.getPois();// 取得搜索到的poiitems
                        ArrayList<PoiAddressBean> poiAddresses = new ArrayList<>();
                        for (PoiItem tempPInfo : poiItems) {
                            LatLonPoint gpoint = tempPInfo.getLatLonPoint();
                            double longitude = gpoint.getLongitude();
                            double latitude = gpoint.getLatitude();
                            String shortaddress = tempPInfo.getTitle();
                            String address = tempPInfo.getSnippet();
                            String province = tempPInfo.getProvinceName();
                            String city = tempPInfo.getCityName();
                            String district = tempPInfo.getAdName();
                            String cityCode = tempPInfo.getCityCode();
                            KLog.e("gaom cityCode=", tempPInfo.getCityCode());
                            PoiAddressBean poiAddressBean = new PoiAddressBean(
                                    String.valueOf(longitude),
                                    String.valueOf(latitude), shortaddress,
                                    address, province, city, district, cityCode);
                            poiAddresses.add(poiAddressBean);
                        }
                        load.setVisibility(View.GONE);
                        // With zero results, pois keeps its previous content and only the list's
                        // visibility changes.
                        if (poiAddresses.size() > 0) {
                            if (currentPage == 0) {
                                pois.clear();
                            }
                            pois.addAll(poiAddresses);

                            //与选择的对比：
                            for (int j = 0; j < selectedPoiList.size(); j++) {
                                for (int i = 0; i < pois.size(); i++) {
                                    if (selectedPoiList.get(j).getDetailAddress().equals(pois.get(i).getDetailAddress())) {
                                        pois.get(i).setSelected(true);
                                    }
                                }
                            }

                            poiAdapter.notifyDataSetChanged();
                            // Scrolls back to the top so a new centre's results start at the first
                            // row.
                            listview_poi.setSelection(0);
                            listview_poi.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);
                        } else {
                            empty.setVisibility(View.VISIBLE);
                            listview_poi.setVisibility(View.GONE);

                        }
                    }
                }
            }
        });
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 开始搜索
     *
     * @param keyWord
     */
    protected void doKeywordSearchQuery(String keyWord) {
        KeyBoardUtils.closeKeybord(this);
        KLog.e("gaom keyWord=", keyWord);
        loadview2.setVisibility(View.VISIBLE);
        empty2.setVisibility(View.GONE);
        empty3.setVisibility(View.GONE);
        address_search2.setVisibility(View.GONE);
        // Unlike the nearby search, no bound is set, so matches come from the whole city string,
        // or from an empty one before a fix.
        keywordQuery = new PoiSearch.Query(keyWord, "", aMapLocation == null ? "" : aMapLocation.getCity());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
        keywordQuery.setPageSize(50);// 设置每页最多返回多少条poiitem
        keywordQuery.setPageNum(0);// 设置查第一页
        keywordPoiSearch = new PoiSearch(this, keywordQuery);
        keywordPoiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rcode) {

            }

            @Override
            public void onPoiSearched(PoiResult result, int rcode) {
                if (result != null && result.getQuery() != null) {// 搜索poi的结果
                    if (result.getQuery().equals(keywordQuery)) {// 是否是同一条
                        List<PoiItem> poiItems = result.getPois();// 取得搜索到的poiitems
                        KLog.e("gaom poiItems size=", poiItems.size());
                        ArrayList<PoiAddressBean> poiAddresses = new ArrayList<>();
                        for (PoiItem tempPInfo : poiItems) {
                            LatLonPoint gpoint = tempPInfo.getLatLonPoint();
                            double longitude = gpoint.getLongitude();
                            double latitude = gpoint.getLatitude();
                            String shortaddress = tempPInfo.getTitle();
                            String address = tempPInfo.getSnippet();
                            String province = tempPInfo.getProvinceName();
                            String city = tempPInfo.getCityName();
                            String district = tempPInfo.getAdName();
                            String cityCode = tempPInfo.getCityCode();
                            KLog.e("gaom cityCode=", tempPInfo.getCityCode());
                            PoiAddressBean poiAddressBean = new PoiAddressBean(
                                    String.valueOf(longitude),
                                    String.valueOf(latitude), shortaddress,
                                    address, province, city, district, cityCode);
                            poiAddresses.add(poiAddressBean);
                        }
                        loadview2.setVisibility(View.GONE);
                        if (poiAddresses.size() > 0) {
                            // Results replace searchPoiList wholesale. An empty response leaves
                            // the old entries in place and hidden behind empty2.
                            searchPoiList.clear();
                            searchPoiList.addAll(poiAddresses);
                            //与选择的对比：
                            for (int j = 0; j < selectedPoiList.size(); j++) {
                                for (int i = 0; i < searchPoiList.size(); i++) {
                                    if (selectedPoiList.get(j).getDetailAddress().equals(searchPoiList.get(i).getDetailAddress())) {
                                        searchPoiList.get(i).setSelected(true);
                                    }
                                }
                            }

                            poiSearchAdapter.notifyDataSetChanged();
                            address_search2.setSelection(0);
                            address_search2.setVisibility(View.VISIBLE);
                            empty2.setVisibility(View.GONE);
                        } else {
                            empty2.setVisibility(View.VISIBLE);
                            address_search2.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        keywordPoiSearch.searchPOIAsyn();// 异步搜索
    }


    /**
     * 设置一些amap的属性
     */
    private void setUpLocationStyle() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.img_location_now));
        // A zero stroke and transparent fill leave only the custom icon, with no visible accuracy
        // circle.
        myLocationStyle.strokeWidth(0f);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        aMap.setMyLocationStyle(myLocationStyle);
    }


    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // The map view needs each activity lifecycle call forwarded to keep its state in step.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map and the location client are released before super.onDestroy.
        mapView.onDestroy();
        destroyLocation();
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    //---------高德定位
    private AMapLocationClient locationClient = null;
    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                KLog.e("lat onLocationChanged getErrorCode = " + amapLocation.getErrorCode());
                // The client stops on its first successful fix, so the camera is not pulled back
                // to the device on later updates.
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    stopLocation();
                    KLog.e("lat getLatitude", amapLocation.getLatitude());
                    KLog.e("lat getLongitude", amapLocation.getLongitude());
                    myLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    CameraUpdate mCameraUpdate = CameraUpdateFactory.changeLatLng(myLocation);
                    aMap.animateCamera(mCameraUpdate);
                    // addChooseMarker clears every overlay on the map and schedules the zoom that
                    // later enables camera-driven searches.
                    addChooseMarker(myLocation);

                    // This is the only place aMapLocation is set. Both the keyword search and
                    // onCameraChangeFinish read its city; before a fix they search without one.
                    aMapLocation = amapLocation;
                    selectLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    locationSuccess(amapLocation);
                } else if (amapLocation.getErrorCode() == AMapLocation.ERROR_CODE_SERVICE_FAIL) {
                    KLog.e("gaom getErrorCode", amapLocation.getErrorCode());
                    stopLocation();
                } else {
                    KLog.e("gaom null != location");
                }
            }
        }
    };

    private void stopLocation() {
        locationClient.stopLocation();
    }

    /**
     * Stores the coordinate strings and runs the first nearby search with the fix's city. Any
     * exception is printed and swallowed.
     */
    private void locationSuccess(AMapLocation loc) {
        if (null == loc) {
            return;
        }
        try {
            KLog.e("gaom getLocationType", loc.getLocationType());
            // 读取省市区
            String city = loc.getCity();

            Log.e("getLongitude", loc.getLongitude() + "");
            Log.e("getLatitude", loc.getLatitude() + "");

            lng = loc.getLongitude() + "";
            lat = loc.getLatitude() + "";

            KLog.e("gaom ", " getProvince="+loc.getProvince() + ", getCity="+loc.getCity()
                    + ", getDistrict="+loc.getDistrict() + ", getAddress="+loc.getAddress()
                    + ", getCountry="+loc.getCountry() + ", getPoiName loc_title ="+loc.getPoiName()
             + ", getRoad="+loc.getRoad() + ", getStreet="+loc.getStreet() + ",");
            doSearchQuery(loc.getLongitude(), loc.getLatitude(), loc.getCity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //-------------定位相关--------------
    //声明mLocationOption对象
    private AMapLocationClientOption locationOption = null;

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // The null check and reset make a second call do nothing.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 默认定位参数
     *
     * @return
     */
    private AMapLocationClientOption getDefaultOption() {
        // Continuous mode with a 2000 ms interval is used, but the listener stops the client after
        // the first success. The HTTP timeout is 30000 ms, or 30 s.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //高精度
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);//不优先使用GPS
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间，单位毫秒
        mOption.setInterval(2000);          //设置发起定位请求的时间间隔，连续定位才生效，单位毫秒
        // Address data is required because locationSuccess and both searches read the fix's city.
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//连续定位
        mOption.setOnceLocationLatest(false);
        // setLocationProtocol is static, so it applies to every location client in the process,
        // not just this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        mOption.setSensorEnable(false);            //设置是否使用传感器
        mOption.setWifiScan(true);          //开启wifi扫描
        mOption.setLocationCacheEnable(true);        //设置是否使用缓存定位
        return mOption;
    }


    /**
     * 设置中心点和地图大小成比例。
     */
    private void addChooseMarker(LatLng latLng) {
        KLog.e("gaom ", "addChooseMarker");
        // Overlays are cleared first so only one centre marker exists.
        MarkerOptions centerMarkerOptions= new MarkerOptions().position(latLng).icon(chooseDescripter);
        aMap.clear();
        centerMarker = aMap.addMarker(centerMarkerOptions);
        // The marker is pinned at the map view's pixel centre, so it stays at screen centre while
        // the map pans beneath it.
        centerMarker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
        // After 1000 ms the camera zooms to 17 over 1000 ms. Only when that finishes does the
        // activity start receiving camera changes. If the zoom is cancelled, onCancel does nothing
        // and no listener is set.
        handler.postDelayed(new Runnable() {
            public void run() {
                CameraUpdate mCameraUpdate = CameraUpdateFactory.zoomTo(17);
                aMap.animateCamera(mCameraUpdate, 1000,
                        new AMap.CancelableCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onFinish() {
                                aMap.setOnCameraChangeListener(SelectAreaActivity.this);
                            }
                        });
            }
        }, 1000);
    }

    private int currentPage;

    @Override
    @OnClick({R.id.back, R.id.cancel, R.id.head_back, R.id.myLocation, R.id.ll_poi, R.id.ll_select})
    public void onClick(View v) {
        // Dispatches by view id for the six views bound in the injector.
        switch (v.getId()) {
            case R.id.back:
                hideSearchPanel();
                break;
            case R.id.cancel:
                String keyword = etSearch.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    showToast("请输入搜索内容!");
                    return;
                }
                doKeywordSearchQuery(keyword);
                break;
            case R.id.head_back:
                finish();
                break;
            case R.id.myLocation:
                KLog.e("gaom ", "myLocation");
                // myLocation is set only by a successful fix.
                CameraUpdate mCameraUpdate = CameraUpdateFactory.changeLatLng(myLocation);
                aMap.animateCamera(mCameraUpdate);
                break;
            case R.id.ll_poi:
                setViewVisible(false);
                break;
            case R.id.ll_select:
                setViewVisible(true);
                break;
        }
    }

    private void hideSearchPanel() {
        searchLL.setVisibility(View.GONE);
        KeyBoardUtils.closeKeybord(etSearch, SelectAreaActivity.this);
    }

    /**
     * true shows the selected-entries pane with service highlighted; false shows the nearby list
     * with task highlighted.
     */
    private void setViewVisible(boolean visible) {
        if (visible) {
            fl_select.setVisibility(View.VISIBLE);
            fl_poi_list.setVisibility(View.GONE);
            task_line.setVisibility(View.GONE);
            service_line.setVisibility(View.VISIBLE);
            task.setTextColor(ContextCompat.getColor(SelectAreaActivity.this, R.color.text_color_five));
            service.setTextColor(ContextCompat.getColor(SelectAreaActivity.this, R.color.text_black2b));
        } else {
            fl_select.setVisibility(View.GONE);
            fl_poi_list.setVisibility(View.VISIBLE);
            task_line.setVisibility(View.VISIBLE);
            service_line.setVisibility(View.GONE);
            task.setTextColor(ContextCompat.getColor(SelectAreaActivity.this, R.color.text_black2b));
            service.setTextColor(ContextCompat.getColor(SelectAreaActivity.this, R.color.text_color_five));
        }

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // This is called repeatedly while the camera moves. setMovingMarker swaps the icon only on
        // the first call of each move.
        if (centerMarker != null) {
            setMovingMarker();
        }
    }

    @Override
    /*已经不再移动，可以做开始搜索别的了*/
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Every camera stop makes the new centre the selected point and reruns the nearby search,
        // replacing pois.
        LatLonPoint latLonPoint = new LatLonPoint(
                cameraPosition.target.latitude,
                cameraPosition.target.longitude);
        selectLocation = new LatLng(
                latLonPoint.getLatitude(),
                latLonPoint.getLongitude());
        KLog.e("lat getLatitude", selectLocation.latitude);
        KLog.e("lat getLongitude", selectLocation.longitude);

        if (centerMarker != null) {
            animMarker();
        }

        doSearchQuery(latLonPoint.getLongitude(), latLonPoint.getLatitude(), aMapLocation == null ? "" : aMapLocation.getCity());
    }

    private void animMarker() {
        // The flag is cleared so the next drag swaps the icon again.
        isMovingMarker = false;
        if (animator != null) {
            animator.start();

            return;
        }

        // The marker rises 30 px and then returns over 150 ms each way, because repeat count 1
        // with REVERSE mode plays it back. With an 800 px map, y goes 400 to 370 to 400 in 300 ms.
        animator = ValueAnimator.ofFloat(mapView.getHeight() / 2,
                mapView.getHeight() / 2 - 30);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(150);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator
                                                  animation) {
                float value = (Float) animation.getAnimatedValue();
                centerMarker.setPositionByPixels(mapView.getWidth() / 2,
                        Math.round(value));

            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The choose icon is restored after the bounce ends.
                centerMarker.setIcon(chooseDescripter);
            }

        });
        animator.start();
    }

    private void setMovingMarker() {
        if (isMovingMarker) {
            return;
        }
        isMovingMarker = true;
        centerMarker.setIcon(movingDescriptor);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.e("ww", "server=dispatchKeyEvent");
        // When the search panel is visible, pressing back closes the panel and consumes the key.
        // Otherwise back falls through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (searchLL.getVisibility() == View.VISIBLE) {
                hideSearchPanel();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
