/*
 * Shows an official goods library as two linked lists: a category menu on the left and the goods
 * of the selected category on the right. A request that answers from cache first and then from the
 * network fills the shared category list, which the menu adapter renders directly, while the
 * content adapter is handed the goods list of the category at the static SELECTPOSITION index.
 * Tapping a menu row moves that index and swaps the content list. Each goods row can open a detail
 * screen, switch its on-sale state through a server call, or edit its price locally in a dialog.
 * The response handler uses both adapters, so they must exist before it runs.
 */
package com.valredex.www.module.good;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valredex.www.R;
import com.valredex.www.app.RWMApplication;
import com.valredex.www.base.BaseFragment;
import com.valredex.www.base.CommentAdapter;
import com.valredex.www.base.CommentViewHolder;
import com.valredex.www.data.AllGoodsData;
import com.valredex.www.data.CommonData;
import com.valredex.www.data.GFGoodsData;
import com.valredex.www.event.UpGoodsEvent;
import com.valredex.www.net.HttpService;
import com.base.gaom.baselib.baseutil.KeyBoardUtils;
import com.base.gaom.baselib.eventutil.RxBus;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.base.gaom.baselib.log.KLog;
import com.base.gaom.baselib.view.BaseLoadingPage;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 商品
 */

public class SelectAllGoodsFragment extends BaseFragment {

    /**
     * Index of the selected category, read by the menu adapter to highlight a row and by
     * getDishListByPosition to pick goods; being static, it outlives any one fragment instance.
     */
    public static int SELECTPOSITION = 0;
    @InjectView(R.id.m_list_menu)
    RecyclerView mRecyclerMenu;
    @InjectView(R.id.m_list_content)
    RecyclerView mRecyclerContent;


    private Context mContext;
    private SelectAllGoodsMenuAdapter mRecyclerViewMenuCommonadapter = null;

    /**
     * Category list shared by reference with the menu adapter; it is cleared and refilled in
     * place, so the adapter shows the new data after notifyDataSetChanged.
     */
    ArrayList<AllGoodsData.DataBean> dishMenuList = new ArrayList<>();

    /**
     * Goods adapter for the right-hand list, created in initAdapter; its list is always replaced
     * whole through setmTList rather than edited.
     */
    private CommentAdapter pullToRefreshAdapter;
    /**
     * One Picasso tag shared by every image load here, so the scroll listener can pause and resume
     * them together.
     */
    Object tag = new Object();
    /**
     * Set once the first cached response has been shown, so later cache callbacks during this
     * fragment's life do not render cached data again.
     */
    private boolean isInitCache;

    /**
     * Holds the price dialog most recently built by getModifyView; its cancel and sure buttons
     * dismiss it through this field.
     */
    AlertDialog modifyPriceDialog;

    @Override
    protected void immersionInit() {
        ImmersionBar.with(this).titleBar(R.id.top).statusBarDarkFont(true).init();
    }

    @Override
    protected void initListener() {
        // Starts each new fragment at the first category, since the static index may still hold a
        // selection from an earlier instance.
        SELECTPOSITION = 0;
    }

    @Override
    protected void findView(View view) {
        // mContext is the host activity; the dialog's dismiss listener later casts it to Activity.
        mContext = getActivity();
        setTitle("从官方商品库选择");
        mRecyclerMenu.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The menu adapter is built before the content adapter, and both must exist before the
        // request's onSuccess calls notifyDataSetChanged and setmTList on them.
        setMenuCommonadapter();
        initAdapter();
    }

    @Override
    protected View initCustomView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_look_all, null);
    }

    @Override
    protected void initData() {
        getGoodsRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Injection runs on the root view returned by the base class, filling the two RecyclerView
        // fields.
        ButterKnife.inject(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected fields; the request callback checks mRecyclerMenu for null before
        // touching any view.
        ButterKnife.reset(this);
    }


    /**
     * Requests the category and goods tree for the current user id. With FIRST_CACHE_THEN_REQUEST,
     * OkGo first delivers any copy cached under the key getShopsLibrary through onCacheSuccess and
     * then the network result through onSuccess, so the lists may render twice, first from cache.
     */
    private void getGoodsRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getUid());
        OkGo.post(HttpService.getShopsLibrary)
                .params(params)
                .tag(this)
                .cacheKey("getShopsLibrary")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new AbsCallback<AllGoodsData>() {
                    @Override
                    public AllGoodsData convertSuccess(Response response) throws Exception {
                        // Reads the body as a single string and maps it with Gson; an OkHttp
                        // response body can only be read once.
                        String s = response.body().string();
                        KLog.e("dbg ", "convertSuccess");
                        return new Gson().fromJson(s, AllGoodsData.class);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e("dbg ", "onError");
                    }

                    @Override
                    public void onCacheSuccess(AllGoodsData homeDate, Call call) {
                        super.onCacheSuccess(homeDate, call);
                        KLog.e("dbg ", "onCacheSuccess");
                        // Cached data is routed through onSuccess only once per instance; the null
                        // call and response are harmless because onSuccess does not read them.
                        if (!isInitCache) {
                            onSuccess(homeDate, null, null);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(AllGoodsData homeDate, Call call, Response response) {
                        //视图已销毁时直接返回
                        if (mRecyclerMenu == null) return;
                        // A null result renders nothing and leaves the progress dialog and loading
                        // page as they were.
                        if (homeDate != null) {
                            // The code is compared as the string 100. On success the categories
                            // are replaced and the content list is reset to the category at
                            // SELECTPOSITION, which must be a valid index: an empty data list
                            // makes the get call throw.
                            if (homeDate.getCode().equals("100")) {
                                dishMenuList.clear();
                                dishMenuList.addAll(homeDate.getData());
                                mRecyclerViewMenuCommonadapter.notifyDataSetChanged();
                                pullToRefreshAdapter.setmTList(getDishListByPosition());
                                dismissDialog();
                                showRightPage(BaseLoadingPage.ResultState.STATE_SUCCESS);
                            } else {
                                showToast(homeDate.getInfo());
                                showRightPage(BaseLoadingPage.ResultState.STATE_SUCCESS);
                                dismissDialog();
                            }
                        }
                    }

                    @Override
                    public void onAfter(AllGoodsData allGoodsData, Exception e) {
                        super.onAfter(allGoodsData, e);
                        KLog.e("dbg ", "onAfter");
                    }

                });
    }

    /**
     * 初始化商品分类
     */
    private void setMenuCommonadapter() {
        // The adapter keeps a reference to dishMenuList, so later clear and addAll calls on that
        // list decide what the menu shows.
        mRecyclerViewMenuCommonadapter = new SelectAllGoodsMenuAdapter(mContext, dishMenuList);
        // 设置menuRecyclerView的适配器
        mRecyclerMenu.setAdapter(mRecyclerViewMenuCommonadapter);
        mRecyclerViewMenuCommonadapter.setOnItemClickListener(new SelectAllGoodsMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The index is stored first because both the menu highlight and
                    // getDishListByPosition read it.
                    SELECTPOSITION = position;
                    // A full refresh redraws every menu row, clearing the old highlight and
                    // marking the new one.
                    mRecyclerViewMenuCommonadapter.notifyDataSetChanged();
                    KLog.e("dbg", "onItemClick0");
                    // Scrolls to the top before the list is swapped, so the new category starts at
                    // its first item.
                    mRecyclerContent.scrollToPosition(0);
                    KLog.e("dbg", "onItemClick1");
                    List<AllGoodsData.DataBean.AllBean> allDish = getDishListByPosition();
                    KLog.e("dbg", "onItemClick2");
                    pullToRefreshAdapter.setmTList(allDish);
                    KLog.e("dbg", "onItemClick3");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Returns the selected category's goods list itself from the shared list, without copying;
     * throws IndexOutOfBoundsException unless SELECTPOSITION is below dishMenuList.size().
     */
    public List<AllGoodsData.DataBean.AllBean> getDishListByPosition() {
        return dishMenuList.get(SELECTPOSITION).getAll();
    }


    private void initAdapter() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerContent.setLayoutManager(llm);
        // setHasFixedSize tells RecyclerView its own size does not depend on the adapter's
        // contents, and the view cache keeps up to 10 offscreen rows for reuse without rebinding.
        mRecyclerContent.setHasFixedSize(true);
        mRecyclerContent.setItemViewCacheSize(10);
        mRecyclerContent.setDrawingCacheEnabled(true);
        mRecyclerContent.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mRecyclerContent.getLayoutManager().setAutoMeasureEnabled(false);

        // The adapter starts with an empty list and is kept in pullToRefreshAdapter, so the
        // request callback and menu clicks can swap its list.
        mRecyclerContent.setAdapter(pullToRefreshAdapter = new CommentAdapter<AllGoodsData.DataBean.AllBean>(
                new ArrayList<AllGoodsData.DataBean.AllBean>(), R.layout.item_look_all_new) {
            @Override
            public void convert(CommentViewHolder holder, final AllGoodsData.DataBean.AllBean dish) {

                KLog.e("dbg", "convert = " + holder.getLayoutPosition());
                // The adapter position is captured at bind time and handed to the price dialog; it
                // is not read again when the click happens.
                final int position = holder.getAdapterPosition();
                holder.setText(R.id.name, dish.getGoods_name());
                holder.setText(R.id.guige, dish.getSpec());
                ImageView imageView = (ImageView) holder.getView(R.id.image);

                holder.getView(R.id.right_dish_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Copies name, photo, spec and market price (as price) into a GFGoodsData
                        // bean, which the detail screen receives under the extra key info.
                        Intent intent = new Intent(getActivity(), GoodInfoActivity.class);
                        GFGoodsData.DataBean.AllBean bean = new GFGoodsData.DataBean.AllBean();
                        bean.setPrice(dish.getMarketprice());
                        bean.setGoodsphoto(dish.getGoods_photo());
                        bean.setGoods_name(dish.getGoods_name());
                        bean.setSpec(dish.getSpec());
                        intent.putExtra("info", bean);
                        startActivity(intent);
                    }
                });

                // Photo rule: an empty value shows the default icon, a value starting with http is
                // used as is, and anything else is treated as a path and prefixed with
                // HttpService.IMG, e.g. goods/1.jpg becomes HttpService.IMG followed by
                // goods/1.jpg.
                if (!TextUtils.isEmpty(dish.getGoods_photo())) {
                    if (dish.getGoods_photo().startsWith("http")) {
                        loadImageForView(imageView, dish.getGoods_photo());
                    } else {
                        loadImageForView(imageView, HttpService.IMG + dish.getGoods_photo());
                    }
                } else {
                    imageView.setImageResource(R.drawable.icon_good);
                }
                final TextView et_money = (TextView) holder.getView(R.id.et_money);
                // is_sale 1 means the item is on sale, so the button offers the opposite action,
                // 下架 (take down); any other value shows 上架 (put up).
                if (dish.getIs_sale().equals("1")) {
                    holder.setText(R.id.et_money, "下架");
                    et_money.setBackgroundResource(R.drawable.bg_stroke_w);
                } else {
                    holder.setText(R.id.et_money, "上架");
                    et_money.setBackgroundResource(R.drawable.bg_send_area);
                }
                // The action is chosen from the label shown at click time rather than from the
                // bean, so it follows the label that commoditGoods updates: 上架 sends type 1,
                // anything else sends type 2.
                holder.getView(R.id.fl_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commoditGoods(et_money.getText().toString().equals("上架") ? "1" : "2", dish, et_money);
                    }
                });

                final View llEt = holder.getView(R.id.ll_et);
                final TextView right_dish_account = (TextView) holder.getView(R.id.right_dish_account);
                // Shows the market price after a yuan sign; tapping the price area opens the edit
                // dialog for this row.
                holder.setText(R.id.right_dish_account, "￥" + dish.getMarketprice());
                llEt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getModifyView(dish, position, right_dish_account);
                    }
                });
            }

            @Override
            public void onItemClick(int position, Object item) {

            }
        });

        // Pauses all tagged image loads while the list is dragging or settling and resumes them
        // once it is idle.
        mRecyclerContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Picasso.with(getActivity()).resumeTag(tag);
                } else {
                    Picasso.with(getActivity()).pauseTag(tag);
                }
            }
        });
    }

    /**
     * Loads through the application context, shows the default icon while loading and on failure,
     * and scales to 150 by 150 pixels with a center crop; the shared tag lets the scroll listener
     * pause the load.
     */
    private void loadImageForView(ImageView imageView, String loadURL) {
        Picasso.with(RWMApplication.getInstance().getApplicationContext()).load(loadURL)
                .placeholder(R.drawable.icon_good)
                .error(R.drawable.icon_good)
                .noFade()
                .resize(150, 150)
                .tag(tag)
                .centerCrop()
                .into(imageView);
    }

    /**
     * 上下架 type 1上架 2下架
     */
    public void commoditGoods(final String type, final AllGoodsData.DataBean.AllBean bean, final TextView et_money) {
        // Shows a progress dialog, then sends the item's current market price (including any local
        // edit from the price dialog), its ids, the requested type and the user id.
        showProgressDialog1();
        HashMap<String, String> params = new HashMap<>();
        params.put("sale_pric", bean.getMarketprice());
        params.put("gid", bean.getId());
        params.put("gc_id", bean.getGc_id());
        params.put("type", type);
        params.put("id", getUid());
        post(HttpService.commoditGoods, params, CommonData.class, false, new INetCallBack<CommonData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final CommonData info) {
                dismissDialog();
                if (info != null) {
                    // Here the code is compared as the number 100; only then do the label,
                    // background and is_sale change, and an UpGoodsEvent is posted on RxBus for
                    // any subscribers.
                    if (info.getCode() == 100) {
                        if (type.equals("1")) {
                            et_money.setText("下架");
                            et_money.setBackgroundResource(R.drawable.bg_stroke_w);
                        } else {
                            et_money.setText("上架");
                            et_money.setBackgroundResource(R.drawable.bg_send_area);
                        }
                        RxBus.getDefault().post(new UpGoodsEvent());
                        // is_sale follows the sent type: 1 after putting up and 2 after taking
                        // down, matching the binding rule where only 1 counts as on sale.
                        bean.setIs_sale(type.equals("1") ? "1" : "2");
                    }
                    // The server's info text is shown for success and failure codes alike.
                    showToast(info.getInfo());
                } else {
                    dismissDialog();
                }
            }

            @Override
            public void onError(int i, Exception ex) {
                // A network failure only closes the progress dialog; the label and bean stay
                // unchanged.
                dismissDialog();
            }

            @Override
            public void onAfter(Object data) {

            }
        });
    }


    /**
     * Builds and shows a price-edit dialog for one goods row. A confirmed price updates only the
     * bean and the row's text, with no server call; commoditGoods later sends it as sale_pric.
     */
    private View getModifyView(final AllGoodsData.DataBean.AllBean bean, final int i, final TextView right_dish_account_tv) {
        final String goods_name = bean.getGoods_name();
        // A null market price starts the field empty.
        final String price = bean.getMarketprice() == null ? "" : bean.getMarketprice();
        View modifyView = LayoutInflater.from(mContext).inflate(R.layout.dialog_modi_price, null);
        modifyPriceDialog = new AlertDialog.Builder(mContext)
                .setView(modifyView)
                .create();
        TextView titleView = (TextView) modifyView.findViewById(R.id.title);
        View add = modifyView.findViewById(R.id.add);
        View delete = modifyView.findViewById(R.id.delete);
        final EditText dialog_et_money = (EditText) modifyView.findViewById(R.id.et_money);
        dialog_et_money.setText(price);
        // Selects the whole prefilled price, so typing replaces it.
        dialog_et_money.setSelection(0, dialog_et_money.length());
        titleView.setText(goods_name);
        final View del = modifyView.findViewById(R.id.del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_et_money.setText("");
            }
        });
        modifyView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPriceDialog.dismiss();
            }
        });
        dialog_et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field has text.
                if (s.length() == 0) {
                    del.setVisibility(View.GONE);
                } else {
                    del.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        modifyView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = dialog_et_money.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    showToast("请输入价格!");
                    return;
                }

                // A trailing dot is dropped before parsing, e.g. 12. becomes 12 and is saved as
                // 12.
                if (price.endsWith(".")) {
                    price = price.substring(0, price.length() - 1);
                }
                try {
                    // Text that does not parse, or a value not above zero such as 0 or -3, shows a
                    // toast and keeps the dialog open.
                    double value = Double.parseDouble(price);
                    if (value <= 0) {
                        showToast("价格需大于0!");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("请输入正确的价格!");
                    return;
                }
                // On a valid price the dialog closes, and the bean and the row text both take the
                // string as typed, e.g. 12.50 stays 12.50.
                modifyPriceDialog.dismiss();
                bean.setMarketprice(price);
                right_dish_account_tv.setText("￥ " + price);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(dialog_et_money.getText().toString())) return;
                // Adds 0.1 through BigDecimal, so e.g. 9.9 becomes 10.0 without binary rounding
                // residue; empty text is ignored.
                double sum = addDouble(Double.valueOf(dialog_et_money.getText().toString()), 0.1);
                dialog_et_money.setText("" + sum);
                dialog_et_money.setSelection(dialog_et_money.length());
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(dialog_et_money.getText().toString())) return;
                double diff = subDouble(Double.valueOf(dialog_et_money.getText().toString()), 0.1);
                // The result of subtracting 0.1 has a floor of 0.1, e.g. 0.15 gives 0.05, which is
                // raised to 0.1, so this button never takes the value to zero or below.
                if (diff < 0.1) {
                    diff = 0.1;
                }
                dialog_et_money.setText("" + diff);
                dialog_et_money.setSelection(dialog_et_money.length());
            }
        });

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the dialog window bring up the soft
        // keyboard.
        modifyPriceDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog_et_money.setFocusableInTouchMode(true);
        dialog_et_money.requestFocus();
        // The keyboard request is delayed 100 ms, so it runs after show() below has put the dialog
        // window on screen.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                InputMethodManager inputManager = (InputMethodManager) dialog_et_money.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(dialog_et_money, 0);
            }

        }, 100);
        modifyPriceDialog.show();
        // Closes the keyboard on every dismissal, whether by cancel, sure or otherwise; mContext
        // must be an Activity for this cast.
        modifyPriceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyBoardUtils.closeKeybord((Activity) mContext);
            }
        });
        return modifyView;
    }

    /**
     * 提供（相对）精确的加法运算。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static double addDouble(double v1, double v2) {
        // Going through Double.toString keeps the short decimal form, so e.g. 0.1 plus 0.2 gives
        // 0.3 instead of 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * Subtracts the same way as addDouble, e.g. 0.3 minus 0.1 gives 0.2 instead of
     * 0.19999999999999998.
     */
    public static double subDouble(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
}
