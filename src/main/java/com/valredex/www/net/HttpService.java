/*
 * Holds the server host and every request URL the app uses, each built once by string
 * concatenation when the class is initialized. The host comes from the system property
 * valredex.host or a fixed default, and the static block copies it into IP_s. Every endpoint
 * constant is that host plus a server path, grouped by a module prefix such as /api/,
 * /index.php/App/, /public/business/ or /public/applet/. Static initializers run top to bottom, so
 * the block must stay ahead of the first constant that reads IP_s, and the property must be set
 * before the class is first used.
 */
package com.valredex.www.net;

public class HttpService {
    /**
     * Read only once, at class initialization. Assigning a new value to this public field later
     * leaves every URL constant below unchanged, because those strings were already concatenated.
     * When the property is unset, the default is used.
     */
    public static String IP_Host = System.getProperty("valredex.host", "http://203.0.113.10");
    public static String IP_OLD="http://www.task-league.example";
    public static String IP_s;

    static {
        // Java runs static field initializers and static blocks in source order. This assignment
        // therefore happens after IP_Host is set and before IMG and the endpoint constants read
        // IP_s. Moved below them, it would leave IP_s null at that point, and each URL would start
        // with the text null.
        IP_s=IP_Host;
    }
    /**
     * Bare host with no path, unlike the other constants. It holds the same value as IP_Host once
     * the block above has run.
     */
    public static final String IMG=IP_s;
    /**
     * These two and AppUpload read IP_Host directly rather than IP_s. Both fields hold the same
     * string after the static block, so the resulting URLs are identical either way.
     */
    public static final String bibledetails_url=IP_Host+"/public/business/Secret/getSecertBooksInfo";
    public static final String moneybible_url=IP_Host+"/public/business/Secret/getSecertBooksList";
    //官网
    public static final String contactus_url = "https://www.task-league-org.example/public/static/html/content.html";//"联系我们"链接
    /**
     * These page links are absolute and on separate domains, so they never follow the
     * valredex.host property. If those pages move, they must be edited here.
     */
    public static final String agreement_url="https://www.task-league-org.example/public/static/html/agreement.html";//用户协议
    public static final String aboutus_url="https://www.task-league-org.example/public/static/html/about.html";//关于我们的地址
    public static final String letterorder_url="https://www.shop-front.example/public/static/html/letterorder.html";//函证单与出函单说明
    //应用版本更新
    public static final String AppUpload =  IP_Host+"/index.php/App/User/AppUpload/appup_type/2";

    /*
    * 公用请求接口
    * */
    public static final String getStartup =   IP_s+"/index.php/App/Advert/getStartup";//引导页和闪屏页
    public static final String qrcodeCallBack=IP_s+"/index.php/App/Login/qrcodeCallBack";//扫码授权登录



    //门口商店授权接口
    public static final String getShopsLibrary = IP_s+"/public/business/Goods/getShopsLibrary";//拉取库存
    /**
     * The /public/business/ prefix names a different server module from the /api/ group below. The
     * prefix is part of the route, so a path cannot be moved between groups without changing which
     * server code answers.
     */
    public static final String getHotGoods = IP_s+"/public/business/Goods/getHotGoods";//热门商品
    public static final String editGoodsPrice = IP_s+"/public/business/Goods/editGoodsPrice";//商品改价
    /*
    *享免单
    * */
    public static final String applyFreeTrial=IP_s+"/api/Adv/applyFreeTrial";//申请免单
    /**
     * The /api/Adv/ constants share one controller path, and only the final segment selects the
     * action.
     */
    public static final String getInformation=IP_s+"/api/Adv/getInformation";//获取提资人信息
    public static final String getFreeTrialList=IP_s+"/api/Adv/getFreeTrialList";//提资列表
    public static final String details=IP_s+"/api/Adv/details";//提资详情
    /*
    *主页
    * */
    public static final String uploadHead=IP_s+"/api/User/uploadHead";//上传头像
    public static final String getUserInfo=IP_s+"/api/User/getUserInfo";//获取用户信息
    public static final String myWallet=IP_s+"/api/User/myWallet";//获取用户金额
    public static final String logOut=IP_s+"/api/User/logOut";//退出登录
    public static final String withdrawLogList=IP_s+"/api/Withdraw/withdrawLogList";//提现记录
    public static final String drawMoney=IP_s+"/api/Withdraw/drawMoney";//提现
    public static final String transferRecord=IP_s+"/api/Transfer/transferRecord";//转让记录
    public static final String getMyTeamnum=IP_s+"/api/User/getMyTeam";//获取我的团队
    public static final String toTransfer=IP_s+"/api/Transfer/toTransfer";//转让
    public static final String withdrawLogDetails=IP_s+"/api/Withdraw/withdrawLogDetails";//提现详情
    public static final String getMyTaskNumToday=IP_s+"/api/Task/getMyTaskNumToday";//今日任务，赚取的金额接口
    public static final String newsList=IP_s+"/api/Adv/newsList";//资讯信息
    /*
    *任务模块
    * */
    public static final String acceptTask=IP_s+"/api/Task/acceptTask";//接任务
    public static final String finishTask=IP_s+"/api/Task/finishTask";//放弃任务
    public static final String getMyAcceptTaskList=IP_s+"/api/Task/getMyAcceptTaskList";//接过的任务
    public static final String getTaskLog=IP_s+"/api/Task/getTaskLog";//任务明细
    /**
     * Listed among the task constants but routed to the Adv controller, like the free-trial
     * constants above.
     */
    public static final String getMyFreeTrialList=IP_s+"/api/Adv/getMyFreeTrialList";//获取还呗的订单
    public static final String getTaskList=IP_s+"/api/Task/getTaskList";//获取任务列表
    public static final String myMemberList=IP_s+"/api/User/myMemberList";//我的成员列表
    public static final String getMyMember=IP_s+"/api/User/getMyMember";//我的团队金额
    public static final String checkoutToken=IP_s+"/api/Index/checkoutToken";//我的检测用户
    public static final String getTaskInfo=IP_s+"/api/Task/getTaskInfo";//获取任务详情
    public static final String uploadTaskImg=IP_s+"/api/Task/uploadTaskImg";//上传任务图片
    public static final String sendTask=IP_s+"/api/Task/sendTask";//提交任务
    public static final String getPersonal=IP_s+"/api/User/getPersonal";//获取个人信息
    public static final String createOrder=IP_s+"/api/Alipay/createOrder";//创建订单
    public static final String openVip=IP_s+"/api/User/openVip";//开通vip
    public static final String upVersion=IP_s+"/api/Version/upVersion";//获取app版本
    public static final String myCode=IP_s+"/api/User/myCode";//我的二维码
    public static final String setPersonal=IP_s+"/api/User/setPersonal";//修改个人信息
    public static final String login=IP_s+"/api/Index/login";//登录
    /**
     * register and the later Register differ only in letter case, and they point to different
     * modules: /api/Index/ versus /public/business/Login/. Java treats them as distinct names, so
     * mixing them up still compiles but calls a different server action.
     */
    public static final String register=IP_s+"/api/Index/register";//注册
    public static final String sendCode=IP_s+"/api/Index/sendCode";//发送短信
    public static final String resetPwd=IP_s+"/api/Index/resetPwd";//重置密码
    public static final String getAdvBannerList=IP_s+"/api/Adv/getAdvBannerList";//获取广告
    //门店接口
    public static final String downloadShopCodeUrl = IP_s+"/public/business/Wxhelp/downloadShopCodeUrl";
    public static final String sendVoiceCode = IP_s+"/public/business/Login/sendVoiceCode";//语音验证码
    public static final String Register = IP_s+"/public/business/Login/Register";//注册
    public static final String checkTel = IP_s+"/public/business/Login/checkTel";//检测手机号
    public static final String forgetPwd = IP_s+"/public/business/Login/forgetPwd";//忘记密码
    public static final String apply=IP_s+"/public/business/Enter/apply";//提交申请
    public static final String upImgBphoto=IP_s+"/public/business/Goods/upImgBphoto";//上传图片营业执照
    public static final String upImgLicense=IP_s+"/public/business/Goods/upImgLicense";//上传图片依据执照
    public static final String upImg=IP_s+"/public/business/Goods/upImg";//上传图片
    public static final String getSet=IP_s+"/public/business/Mine/getSet";//获取设置信息
    public static final String set=IP_s+"/public/business/Mine/set";//设置基本信息
    public static final String handUpGoods=IP_s+"/public/business/Goods/handUpGoods";//商品上架
    public static final String scanGoods=IP_s+"/public/business/Goods/scanGoods";//扫码商品
    public static final String commoditGoods=IP_s+"/public/business/Goods/commoditGoods";//修改商品
    public static final String saoGoodsInfo=IP_s+"/public/business/Goods/saoGoodsInfo";//扫码商品详情
    public static final String getCate=IP_s+"/public/business/Goods/getCate";//获取分类
    public static final String goodsGroundingAll=IP_s+"/public/business/Goods/goodsGroundingAll";//商品全部下架
    public static final String getShopsManage=IP_s+"/public/business/Goods/getShopsManage";//管理后台首页
    public static final String modifyGood=IP_s+"/public/business/Goods/modifyGood";//商品修改接口
    public static final String getCount=IP_s+"/public/business/Goods/getCount";//商品搜索接口
    public static final String stock=IP_s+"/public/business/Goods/stock";//商品库存接口
    public static final String updateRecom=IP_s+"/public/business/Goods/updateRecom";//商品推荐接口
    public static final String delGood=IP_s+"/public/business/Goods/delGood";//商品删除接口
    public static final String getOrderList=IP_s+"/public/business/Order/getOrderList";//获取商户订单
    public static final String findOrderInfo=IP_s+"/public/business/Order/findOrderInfo";//订单详情
    public static final String finshOrder=IP_s+"/public/business/Order/finshOrder";//订单详情授权确认
    public static final String revenueInfo=IP_s+"/public/business/Order/revenueInfo";//收益
    public static final String revenueMonth =IP_s+"/public/business/Order/revenueMonth";//收益明细
    public static final String revenueHis=IP_s+"/public/business/Order/revenueHis";//收益月份统计
    public static final String getNearLogin=IP_s+"/public/business/Login/getNearLogin";//获取附近登陆
    public static final String accOrder=IP_s+"/public/business/Order/accOrder";//接单
    public static final String findAccountMoney=IP_s+"/public/business/Order/findAccountMoney";//提现获取总额
    public static final String setTel=IP_s+"/public/business/Mine/setTel";//修改手机号
    public static final String safeTelphone=IP_s+"/public/business/Mine/safeTelphone";//安全中心获取手机号
    public static final String checkPhone=IP_s+"/public/business/Mine/checkPhone";//验证手机号
    public static final String getAdvert=IP_s+"/public/business/Advert/getAdvert";//轮播图接口
    public static final String getStatus=IP_s+"/public/business/Enter/getStatus";//入驻申请状态
    /**
     * From here through withdraw the paths sit under /public/applet/ rather than
     * /public/business/, split between the Wxpay and Alipay controllers.
     */
    public static final String refund=IP_s+"/public/applet/Wxpay/refund";//退款
    public static final String aliAuth=IP_s+"/public/applet/Alipay/aliAuth";//绑定支付宝
    public static final String getPhone=IP_s+"/public/applet/Alipay/getPhone";//获取手机号
    public static final String setAliAuth=IP_s+"/public/applet/Alipay/setAliAuth";//设置交易密码
    public static final String relieveAliAuth=IP_s+"/public/applet/Alipay/relieveAliAuth";//解除支付宝账号
    /**
     * Ends in the same segment as checkPhone but lives under /public/applet/Alipay/, hence its
     * separate constant name.
     */
    public static final String checkPhoneAlipay=IP_s+"/public/applet/Alipay/checkPhone";//验证手机号
    public static final String checkoutAliAuth=IP_s+"/public/applet/Alipay/checkoutAliAuth";//验证支付宝认证
    public static final String withdraw=IP_s+"/public/applet/Alipay/withdraw";//提现申请
    public static final String modifyPwd=IP_s+"/public/business/Mine/modifyPwd";//修改密码
    /**
     * Carries the same comment as forgetPwd but routes to the Mine controller rather than Login,
     * so the two are not interchangeable.
     */
    public static final String findPwd=IP_s+"/public/business/Mine/findPwd";//忘记密码
    public static final String getNumGoods=IP_s+"/public/business/Goods/getNumGoods";//商品剩余数量
    public static final String downGoodsMeny=IP_s+"/public/business/Goods/downGoodsMeny";//商品菜单
    public static final String addCate=IP_s+"/public/business/Goods/addCate";//商品菜单添加
    public static final String delCate=IP_s+"/public/business/Goods/delCate";//商品菜单删除
    public static final String upCate=IP_s+"/public/business/Goods/upCate";//商品菜单名称修改
    public static final String trimGoodsPric=IP_s+"/public/business/Goods/trimGoodsPric";//修改商品价格
    public static final String showGoodsPric=IP_s+"/public/business/Goods/showGoodsPric";  //获取商品详情
    public static final String goodsGroundingHot=IP_s+"/public/business/Goods/goodsGroundingHot";//商品上架
    public static final String trimCateOrd=IP_s+"/public/business/Goods/trimCateOrd";//修改分类排序
    public static final String trimGoodsOrd=IP_s+"/public/business/Goods/trimGoodsOrd";//修改商品排序
    /**
     * Holds exactly the same string as getCate, so the two names reach one endpoint.
     */
    public static final String getCateById=IP_s+"/public/business/Goods/getCate";//获取分类
    public static final String getMyCate=IP_s+"/public/business/Goods/getMyCate";//获取分类
    public static final String getOrderAdvert=IP_s+"/public/business/Advert/getOrderAdvert";//订单轮播
    public static final String statusShop=IP_s+"/public/business/Goods/statusShop";//判断是否开店
    public static final String getIsBind=IP_s+"/public/business/Wxhelp/getIsBind";//是否绑定
    public static final String openShop=IP_s+"/public/business/Goods/openShop";//开店
    public static final String closeShop=IP_s+"/public/business/Goods/closeShop";//关店
    public static final String getMyRank=IP_s+"/public/business/Rank/getMyRank";//获取个人业绩
    public static final String getRankList=IP_s+"/public/business/Rank/getRankList";//获取周月日排行榜
    /**
     * Uses the same Secret controller as bibledetails_url and moneybible_url but is built from
     * IP_s; the host part is identical.
     */
    public static final String indexSecret=IP_s+"/public/business/Secret/index";
    public static final String wx_auth_tool=IP_s+"/public/business/Wxtool/wx_auth_tool";  //微信授权登录
    public static final String setCity=IP_s+"/public/business/Login/setCity";//获取地区信息
    public static final String relieveWxAuth=IP_s+"/public/business/Wxtool/relieveWxAuth";//解除用户微信授权
    public static final String getParam=IP_s+"/public/business/Paramset/getParam";//商户参数获取
    /**
     * Both delivery-fee settings go to the Mine controller, the same one that serves getSet and
     * set above.
     */
    public static final String setThirdDistribution=IP_s+"/public/business/Mine/setThirdDistribution";//设置整方配送费
    public static final String setFeeType=IP_s+"/public/business/Mine/setFeeType";//设置配送费类型



    //取消骑手
    public static final String cancelRider = IP_s+"/public/business/Order/cancelRider";
}
