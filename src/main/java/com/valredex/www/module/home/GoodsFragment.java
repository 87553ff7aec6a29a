package com.valredex.www.module.home;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.gaom.baselib.eventutil.RxBus;
import com.base.gaom.baselib.httputil.INetCallBack;
import com.base.gaom.baselib.view.BaseLoadingPage;
import com.gyf.barlibrary.ImmersionBar;
import com.squareup.picasso.Picasso;
import com.valredex.www.R;
import com.valredex.www.base.BaseFragment;
import com.valredex.www.base.CommentAdapter;
import com.valredex.www.base.CommentViewHolder;
import com.valredex.www.data.GFGoodsData;
import com.valredex.www.event.UpGoodsEvent;
import com.valredex.www.module.SettingActivity;
import com.valredex.www.module.good.GoodsGroupHomeActivity;
import com.valredex.www.module.good.GoodsGroupListActivity;
import com.valredex.www.module.good.GoodsListChangeActivity;
import com.valredex.www.module.good.SelectAllGoodsActivity;
import com.valredex.www.net.HttpService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The shop's goods: a category menu on the left and the goods of the selected category on the
 * right (getShopsManage), reloaded on every UpGoodsEvent. The entries above the lists open
 * category sorting, goods sorting of the selected category, category management, the
 * official goods library and the shop settings.
 */
public class GoodsFragment extends BaseFragment {

    /**
     * Index of the selected category; GoodsListChangeActivity sorts the goods of this one.
     */
    public static int SELECTPOSITION = 0;

    private GFGoodsData gfGoodsData;
    private CommentAdapter<GFGoodsData.DataBean> menuAdapter;
    private CommentAdapter<GFGoodsData.DataBean.AllBean> goodsAdapter;
    private RecyclerView goodsList;
    private Disposable upGoods;

    @Override
    protected void immersionInit() {
        ImmersionBar.with(this).titleBar(R.id.toolbar).statusBarDarkFont(true).init();
    }

    @Override
    protected View initCustomView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_goods, null);
    }

    @Override
    protected void findView(View view) {
        setTitle("商品管理");
        RecyclerView menuList = (RecyclerView) view.findViewById(R.id.goods_menu);
        menuList.setLayoutManager(new LinearLayoutManager(mContext));
        menuList.setAdapter(menuAdapter = new CommentAdapter<GFGoodsData.DataBean>(
                new ArrayList<GFGoodsData.DataBean>(), R.layout.item_menu) {
            @Override
            public void convert(CommentViewHolder holder, GFGoodsData.DataBean item) {
                boolean selected = holder.getAdapterPosition() == SELECTPOSITION;
                holder.setText(R.id.item_menu_text, item.getName());
                ((TextView) holder.getView(R.id.item_menu_text)).setTextColor(ContextCompat.getColor(mContext,
                        selected ? R.color.text_black2b : R.color.text_color_five));
                holder.getView(R.id.black_lay).setBackgroundResource(selected ? R.color.white : R.color.f4);
                holder.getView(R.id.item_menu_view_red).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onItemClick(int position, Object item) {
                SELECTPOSITION = position;
                menuAdapter.notifyDataSetChanged();
                goodsList.scrollToPosition(0);
                goodsAdapter.setmTList(((GFGoodsData.DataBean) item).getData());
            }
        });

        goodsList = (RecyclerView) view.findViewById(R.id.goods_content);
        goodsList.setLayoutManager(new LinearLayoutManager(mContext));
        goodsList.setAdapter(goodsAdapter = new CommentAdapter<GFGoodsData.DataBean.AllBean>(
                new ArrayList<GFGoodsData.DataBean.AllBean>(), R.layout.item_goods) {
            @Override
            public void convert(CommentViewHolder holder, GFGoodsData.DataBean.AllBean item) {
                holder.setText(R.id.name, item.getGoods_name());
                holder.setText(R.id.guige, TextUtils.isEmpty(item.getSpec()) ? "" : item.getSpec());
                holder.setText(R.id.price, "￥" + item.getPrice());
                ImageView image = (ImageView) holder.getView(R.id.image);
                String photo = item.getGoodsphoto();
                if (TextUtils.isEmpty(photo)) {
                    image.setImageResource(R.drawable.icon_good);
                } else {
                    Picasso.with(mContext).load(photo.startsWith("http") ? photo : HttpService.IMG + photo)
                            .placeholder(R.drawable.icon_good)
                            .error(R.drawable.icon_good)
                            .into(image);
                }
            }

            @Override
            public void onItemClick(int position, Object item) {
            }
        });

        view.findViewById(R.id.cate_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(GoodsGroupListActivity.class);
            }
        });
        view.findViewById(R.id.goods_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gfGoodsData == null || gfGoodsData.getData() == null || gfGoodsData.getData().isEmpty()) {
                    showToast("暂无分类");
                    return;
                }
                Intent intent = new Intent(getActivity(), GoodsListChangeActivity.class);
                intent.putExtra("data", gfGoodsData);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.cate_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(GoodsGroupHomeActivity.class);
            }
        });
        view.findViewById(R.id.goods_library).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(SelectAllGoodsActivity.class);
            }
        });
        view.findViewById(R.id.shop_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(SettingActivity.class);
            }
        });
    }

    @Override
    protected void initListener() {
        SELECTPOSITION = 0;
        upGoods = RxBus.getDefault().toObservable(UpGoodsEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpGoodsEvent>() {
                    @Override
                    public void accept(UpGoodsEvent event) {
                        getShopsManage();
                    }
                });
    }

    @Override
    protected void initData() {
        getShopsManage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (upGoods != null) {
            upGoods.dispose();
        }
    }

    private void getShopsManage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("bid", getUid());
        post(HttpService.getShopsManage, map, GFGoodsData.class, false, new INetCallBack<GFGoodsData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(GFGoodsData data) {
                if (getView() == null || data == null) {
                    return;
                }
                showRightPage(BaseLoadingPage.ResultState.STATE_SUCCESS);
                if (data.getCode() != 100 || data.getData() == null) {
                    showToast(data.getInfo());
                    return;
                }
                gfGoodsData = data;
                List<GFGoodsData.DataBean> categories = data.getData();
                // A reload keeps the selected category while it still exists.
                if (SELECTPOSITION >= categories.size()) {
                    SELECTPOSITION = 0;
                }
                menuAdapter.setmTList(categories);
                goodsAdapter.setmTList(categories.isEmpty()
                        ? new ArrayList<GFGoodsData.DataBean.AllBean>()
                        : categories.get(SELECTPOSITION).getData());
            }

            @Override
            public void onError(int errorCode, Exception e) {
                showRightPage(BaseLoadingPage.ResultState.STATE_SUCCESS);
            }

            @Override
            public void onAfter(Object object) {
            }
        });
    }
}
