/*
 * Holds the fixed request addresses the app's network code uses to reach its REST services. Each
 * of two host constants gets a "/rest/" suffix to form a base prefix, URL or URL2. Every other
 * constant, apart from IMAGE_URL and VIDEO_URL, joins one of those prefixes to an operation name
 * that matches the field's own name. The prefix chosen for each field is the only thing that
 * decides which host serves that call. All members are public static final Strings built from
 * literals and other constants, so nothing here changes after class initialisation and no state is
 * shared beyond these values.
 */
package cn.melvirio.medicine.net;

/**
 * Extends APIUtils, so whatever that parent exposes is reachable through API too; the class itself
 * declares only static fields, so callers read them without creating an instance.
 */
public class API extends APIUtils {
	/**
	 * Only the scheme and host are given here, with no trailing slash, because URL appends its own
	 * slash-prefixed path; changing this value moves every URL-based endpoint at once.
	 */
	public static final String IP = "https://www.medshop.example";
	
	/**
	 * Second host; every endpoint built on URL2 is sent here, so the app talks to two servers and
	 * each field's prefix picks which one receives the request.
	 */
	public static final String IP2 = "https://c.medshop.example";
	
	/**
	 * The order of concatenation matters: IP ends without a slash and "/rest/" supplies both the
	 * separator and the closing slash, so a bare operation name can be appended directly. For
	 * example, getBannerList becomes the first host, then /rest/, then getBannerList.
	 */
	public static final String URL = IP + "/rest/";
	/**
	 * Same layout as URL but on the second host, so the same operation name under URL and URL2
	 * gives two different addresses.
	 */
	public static final String URL2 = IP2 + "/rest/";
	
	public static final String IMAGE_URL = "";
	public static final String VIDEO_URL = "";

	/**
	 * Each constant here is a constant expression, so Java folds the concatenation, and other
	 * classes that name the field embed the resulting text; after editing a host or a name, those
	 * classes must be recompiled to see the change.
	 */
	public static final String getBannerList = URL + "getBannerList";// 获取轮播广告
	public static final String getGoodsCouponList = URL + "getGoodsCouponList";// 获取商品优惠券列表
	public static final String getGoodsClassList = URL + "getGoodsClassList";// 商品分类列表
	public static final String getGoodsInfo = URL + "getGoodsInfo";// 商品详情信息
	public static final String getGoodsPinjInfo = URL + "getGoodsPinjInfo";// 品牌介绍
	public static final String goodsDosageList = URL + "goodsDosageList";// 获取商品包装用量列表
	public static final String goodsCollectList = URL + "goodsCollectList";// 商品收藏列表
	/**
	 * First URL2 entry in the list: the yaopin and medicines goods calls go to the second host,
	 * while the goods calls just above use URL.
	 */
	public static final String yaopinList = URL2 + "yaopinList";// 获取商品列表
	public static final String yaopinInfo = URL2 + "yaopinInfo";// 处方汇总-商品详情信息
	public static final String yaopinCouponList = URL2 + "yaopinCouponList";// 处方汇总-获取商品优惠券列表
	public static final String yaopinClassList = URL2 + "yaopinClassList";// 处方汇总-商品分类列表
	public static final String medicinesClassList = URL2 + "medicinesClassList";// 处方汇总-药品分类列表
	/**
	 * Coupon claiming is split by host: this field uses URL2, while addSysUserCoupon on the next
	 * line uses URL, so a caller must pick the field that matches the coupon's mall.
	 */
	public static final String addHisUserCoupon = URL2 + "addHisUserCoupon";// 优惠券-领取优惠券
	public static final String addSysUserCoupon = URL + "addSysUserCoupon";// 普通商城优惠券-领取优惠券
	public static final String addBGoodsCart = URL + "addBGoodsCart";// 购物车-加入购物车
	public static final String getBCartCount = URL + "getBCartCount";// 获取普通商城购物车商品数量
	public static final String getArticlesList = URL + "getArticlesList";// 获取文章列表
	public static final String getSysconfig = URL + "getSysconfig";// 获取系统配置信息
	public static final String getUserCollectLectureFlag = URL + "getUserCollectLectureFlag";// 获取我是否已经收藏过课程
	public static final String saveLectureCollect = URL + "saveLectureCollect";// 收藏课程
	public static final String userCollectLectureList = URL + "userCollectLectureList";// 我收藏的课程列表
	public static final String deleteUserCollectLecture = URL + "deleteUserCollectLecture";// 删除收藏的课程
	public static final String lectureGoodsList = URL + "lectureGoodsList";// 我的讲座-获取课程列表
	public static final String lectureClassList = URL + "lectureClassList";// 我的讲座-课程分类列表
	public static final String lectureList = URL + "lectureList";// 我的讲座-获取讲座列表
	public static final String goodsTySearchList = URL + "goodsTySearchList";// 普通商城搜索-商品列表
	public static final String getJigAndBrandList = URL + "getJigAndBrandList";// 获取单位和品牌列表
	public static final String getJigList = URL + "getJigList";// 获取单位列表
	public static final String getOrderCouponList = URL + "getOrderCouponList";// 结算优惠券列表
	public static final String delBGoodsCart = URL + "delBGoodsCart";// 删除购物车
	/**
	 * The checkout flow takes several separate calls, each with its own field: a coupon list, this
	 * settlement page, a confirmation and then payment. All of them here are on URL.
	 */
	public static final String jiesuanyh = URL + "jiesuanyh";// 我要购买-跳转结算页面
	public static final String bGoodsCartList = URL + "bGoodsCartList";// 我的购物车-商品列表
	public static final String czOrder = URL + "czOrder";// 结算-充值
	public static final String xiadanyhUpdate = URL + "xiadanyhUpdate";// 普通商城-确认结算订单
	/**
	 * jiesuanyw and xiadanywUpdate are grouped with the prescription-summary checkout by their
	 * comments, yet they are built on URL, not URL2; the prefix, not the comment, decides the
	 * host.
	 */
	public static final String jiesuanyw = URL + "jiesuanyw";//处方汇总-去结算页面
	public static final String xiadanywUpdate = URL + "xiadanywUpdate";//确认结算订单
	public static final String getOrderShiftFee = URL + "getOrderShiftFee";//获取订单运费
	public static final String getOrderGoodsPinjList = URL + "getOrderGoodsPinjList";//获取订单商品品牌列表
	/**
	 * Refund and return requests for the plain mall stay on URL; their URL2 counterparts,
	 * hisOrderTuihList, addHisOrdertuih and addHisOrdertuik, appear much further down.
	 */
	public static final String getbOrdertuihList = URL + "getbOrdertuihList";// 普通商城退款单列表
	public static final String addbOrdertuih = URL + "addbOrdertuih";// 普通商城-申请退货
	public static final String addbOrdertuik = URL + "addbOrdertuik";// 普通商城-申请退款
	public static final String getMyCouponCount = URL + "getMyCouponCount";// 获取普通商城我的优惠券数量
	public static final String getMyCouponList = URL + "getMyCouponList";// 获取普通商城我的优惠券列表
	public static final String getBOrderCount = URL + "getBOrderCount";// 获取普通商城各订单数量
	public static final String getBcUserAddr = URL + "getBcUserAddr";// 获取我在普通商城的收货地址
	public static final String pointGoodsList = URL + "pointGoodsList";// 积分商城-商品列表
	public static final String userRegist = URL + "userRegist";// 用户注册接口
	public static final String getEvaluateCount = URL + "getEvaluateCount";//获取评价列表数量
	/**
	 * setScheduling is one of the few URL2 fields in this run of URL constants; getScheduling
	 * further down reads from the same host.
	 */
	public static final String setScheduling = URL2 + "setScheduling";//设置排班信息
	public static final String userLogin = URL + "userLogin";// 用户登录接口
	public static final String yewyCartsList = URL + "yewyCartsList";//购物车列表
	public static final String pointOrderTj = URL + "pointOrderTj";//提交订单积分兑换
	public static final String getUserById = URL + "getUserById";// 根据用户ID获取用户信息
	public static final String userSignIn = URL + "userSignIn";// 用户签到接口
	public static final String userInviteList = URL + "userInviteList";// 用户邀请信息
	public static final String saveUserAddress = URL + "saveUserAddress";// 保存收货地址
	public static final String userAddressList = URL + "userAddressList";// 收货地址列表
	public static final String deleteUserAddress = URL + "deleteUserAddress";// 删除收货地址
	public static final String updateDefaultAddress = URL + "updateDefaultAddress";// 设置默认收货地址
	public static final String updatePassWord = URL + "updatePassWord";// 用户修改密码
	public static final String tiXianList = URL + "tiXianList";// 提现列表
	public static final String addTiXian = URL + "addTiXian";// 提现功能
	public static final String updatePhone = URL + "updatePhone";// 修改绑定手机接口
	public static final String updateUserImg = URL + "updateUserImg";// 修改用户头像
	public static final String feedBackTypeList = URL + "feedBackTypeList";// 用户意见反馈-反馈类型列表
	public static final String saveFeedBack = URL + "saveFeedBack";// 保存反馈信息
	public static final String officeNoticeList = URL + "officeNoticeList";// 系统消息（读、未读、全部）
	public static final String userMsgList = URL + "userMsgList";// 用户消息列表
	public static final String getNotReadCount = URL + "getNotReadCount";// 获取未读消息数量
	public static final String indexActivityList = URL + "indexActivityList";// 获取提供商活动列表
	public static final String indexLoveList = URL + "indexLoveList";// 首页猜你喜欢列表
	public static final String lectureEvaluateList = URL + "lectureEvaluateList";// 获取课程单品评价
	public static final String saveLectureEvaluate = URL + "saveLectureEvaluate";// 保存课程评价
	/**
	 * The missing space before + makes no difference; the value is still URL2 followed by the
	 * name, like its neighbours.
	 */
	public static final String saveUserCollectMedicine = URL2+ "saveUserCollectMedicine";// 处方汇总-保存或取消商品收藏
	public static final String listUserCollectMedicine = URL2+ "listUserCollectMedicine";// 处方汇总-获取我的商品收藏列表
	public static final String delUserCollectMedicine = URL2+ "delUserCollectMedicine";// 处方汇总-删除商品收藏
	public static final String checkUserPhoneCode = URL + "checkUserPhoneCode";// 验证码修改密码
	public static final String getUserPhoneCode = URL + "getUserPhoneCode";// 发送手机验证码
	public static final String forgetPassWord = URL + "forgetPassWord";// 忘记密码
	public static final String indexActivitySearchList = URL + "indexActivitySearchList";// 提供商活动详情
	public static final String ywkhCenter = URL + "ywkhCenter";// 获取有味考核中心信息
	public static final String cnPosList = URL + "cnPosList";// 中药采购-采购区列表
	public static final String cnZoneGoodsList = URL + "cnZoneGoodsList";// 中药采购-采购区商品列表
	public static final String cnPosGoodsList = URL + "cnPosGoodsList";// 中药采购-采购位商品列表
	public static final String cnMedicinList = URL + "cnMedicinList";// 中药采购-补货
	public static final String clinicPosList = URL + "clinicPosList";// 门诊补货-采购区列表
	public static final String clinicZoneGoodsList = URL + "clinicZoneGoodsList";// 门诊补货-采购区商品列表
	public static final String clinicPosGoodsList = URL + "clinicPosGoodsList";// 门诊补货-采购位商品列表
	/**
	 * The prescription-basket calls addywCart, yewyUpdateCart and yewyDelCart are built on URL,
	 * unlike hisCartList and removeHisCart, which use URL2.
	 */
	public static final String addywCart = URL + "addywCart";// 处方开具-加入处方篮
	public static final String yewyUpdateCart = URL + "yewyUpdateCart";//处方开具-修改处方篮数据（増加，减少，清空）
	public static final String yewyDelCart = URL + "yewyDelCart";//处方开具-处方篮点删
	public static final String ywIncomeList = URL + "ywIncomeList";//有味考核-销售记录
	public static final String ywSearchGoodsList = URL + "ywSearchGoodsList";//处方开具-考试中心搜索
	public static final String ywkhInfo = URL + "ywkhInfo";//中药考核考试信息
	public static final String ywkhJianCaiList = URL + "ywkhJianCaiList";//中药考核检测记录
	public static final String ywzdCenter = URL + "ywzdCenter";//中药轮询主页信息
	public static final String userKuCunList = URL + "userKuCunList";//用户库存列表
	public static final String getbOrderRefundList = URL + "getbOrderRefundList";//获取商城申请退款订单列表
	public static final String searchZtGoodsList = URL + "searchZtGoodsList";//根据条形码搜索整套商品
    /**
     * The mixed indentation from here on has no effect on the values; this block continues with
     * URL and URL2 fields interleaved, so check each prefix rather than assuming a run shares one
     * host.
     */
    public static final String updateHgywCart = URL + "updateHgywCart";//处方开具-医生手工完成采购位
    public static final String updateHgbCart = URL + "updateHgbCart";//普通商城-医生手工完成采购位
    /**
     * xfOrderList and ywIncomeList above are both on URL, so the spending and sales records come
     * from the same host.
     */
    public static final String xfOrderList = URL + "xfOrderList";//有味考核-消费记录
    public static final String addGoodsPinj = URL + "addGoodsPinj";//商品品牌收藏或取消
    public static final String ptOrderList = URL + "ptOrderList";//普通售卖-订单列表
    public static final String ptOrderInfo = URL + "ptOrderInfo";//普通售卖-订单详情
    public static final String placeList = URL + "placeList";//药房-药房列表
    public static final String placeClassList = URL + "placeClassList";//药房-药房分类列表
    public static final String goodsEvaluateList = URL + "goodsEvaluateList";//获取单个商品评价列表
    public static final String getScheduling = URL2 + "getScheduling";//查看排班
    public static final String saveBcBuyApply = URL + "saveBcBuyApply";//申请购买
    public static final String pointGoodsInfo = URL + "pointGoodsInfo";//积分商品详情
    public static final String pointShopCategeryList = URL + "pointShopCategeryList";//获取积分商品类型
    public static final String userPointList = URL + "userPointList";//积分流水记录列表接口
    public static final String userSignLogInfo = URL + "userSignLogInfo";//用户签到记录信息
    public static final String userPointShopOrderList = URL + "userPointShopOrderList";//用户积分订单列表接口
    public static final String userPointShopOrderInfo = URL + "userPointShopOrderInfo";//积分兑换详情
    public static final String verifyUserPoint = URL + "verifyUserPoint";//用户核销积分码接口
    public static final String pointOrderShuohuo = URL + "pointOrderShuohuo";//确认收货、领奖接口
    public static final String unBindUserKaihu = URL + "unBindUserKaihu";//用户注销开户
    public static final String updateUserKaihu2 = URL + "updateUserKaihu2";//绑定已有用户开户接口
    public static final String updateUserKaihu = URL + "updateUserKaihu";//用户绑定开户
    public static final String getJigInfo = URL + "getJigInfo";//获取详细商品信息
    /**
     * czHisOrder is on URL2, while czOrder earlier, also a recharge by its comment, is on URL.
     */
    public static final String czHisOrder = URL2 + "czHisOrder";//处方汇总-充值
    public static final String getOrderMinMoney = URL + "getOrderMinMoney";
    /**
     * This field has no description; it is on URL2, together with the department, doctor and
     * prescription queries that follow.
     */
    public static final String appointRegistration = URL2 + "appointRegistration";
    public static final String departmentList = URL2 + "departmentList";//查询科室级别
    public static final String doctorPage = URL2 + "doctorPage";//查询医生分页数据
    public static final String chuFangPage = URL2 + "chuFangPage";//处方汇总列表
    public static final String cancleWenzhen = URL2 + "cancleWenzhen";//取消问诊
    public static final String ListHisRegistrationEvaluate = URL2 + "ListHisRegistrationEvaluate";//处方汇总-查询挂号信息评价接口
    public static final String yaodianInfo = URL2 + "yaodianInfo";//处方汇总-药店详情
    public static final String focusYaodian = URL2 + "focusYaodian";//处方汇总-关注或取消关注药店
    public static final String hotSearchList = URL2 + "hotSearchList";//处方汇总-热门搜索
    /**
     * orderPay is the URL-based payment call; hisOrderPay, much further down on URL2, is its
     * counterpart for the other host.
     */
    public static final String orderPay = URL + "orderPay";//普通商城-订单支付
    public static final String submitHisOrder = URL2 + "submitHisOrder";//处方汇总-下单
    public static final String hisOrderInfo = URL2 + "hisOrderInfo";//处方汇总-订单详情
    public static final String hisCartList = URL2 + "hisCartList";//处方汇总-购物车列表
    public static final String removeHisCart = URL2 + "removeHisCart";//处方汇总-从购物车中移除商品
    public static final String hisOrderList = URL2 + "hisOrderList";//处方汇总-订单列表
    public static final String hisOrderRefundList = URL2 + "hisOrderRefundList";//处方汇总-获取退款列表
    public static final String getQuanziPostList = URL + "getQuanziPostList";//获取问题列表
    public static final String thumbQuanziPost = URL + "thumbQuanziPost";//话题点赞
    public static final String buyAgain = URL + "buyAgain";//普通商城-订单再次购买
    public static final String evalWenzhen = URL2 + "evalWenzhen";//处方汇总-评价问诊
    public static final String listHisWenzhenEvaluate = URL2 + "listHisWenzhenEvaluate";//处方汇总-查询问诊挂号信息评价接口
    public static final String listQuanZiClasss = URL + "listQuanZiClasss";//获取话题分类
    public static final String getQuanziPostInfo = URL + "getQuanziPostInfo";//获取话题详情
    public static final String saveUserQuanZiPost = URL + "saveUserQuanZiPost";//针对话题进行回答
    public static final String saveUserCollect = URL + "saveUserCollect";//保存用户收藏
    public static final String deleteUserCollect = URL + "deleteUserCollect";//删除用户收藏
    public static final String getPostMsgList = URL + "getPostMsgList";//话题回答内容列表
    public static final String replyToPostMsg = URL + "replyToPostMsg";//回复别人发的信息
    public static final String replyUserPostMsg = URL + "replyUserPostMsg";//回复用户发的信息
    public static final String thumbUserPostMsg = URL + "thumbUserPostMsg";//给别人回复的信息点赞
    public static final String wenzhenOrder = URL2 + "wenzhenOrder";//根据问诊编号查询问诊订单信息接口
    public static final String listMedicineEvaluate = URL2 + "listMedicineEvaluate";//查询商品评论
    /**
     * These four fields carry no description; all of them are built on URL2.
     */
    public static final String checkHasHospital = URL2 + "checkHasHospital";
    public static final String listClinics = URL2 + "listClinics";
    public static final String saveHospital = URL2 + "saveHospital";
    public static final String doctorDetail = URL2 + "doctorDetail";
    public static final String saveWenda = URL + "saveWenda";//在线问答提问
    public static final String wendaList = URL + "wendaList";//在线问答列表
    public static final String wendaClassList = URL + "wendaClassList";//获取问答分类列表
    public static final String saveWendaThumb = URL + "saveWendaThumb";//问答点赞或取消点赞
    public static final String wendaReplyList = URL + "wendaReplyList";//问答回复列表
    public static final String saveWendaReply = URL + "saveWendaReply";//保存问答回复（同时处理问答回复点赞）
    public static final String delWenda = URL + "delWenda";//删除问答
    public static final String delWendaReply = URL + "delWendaReply";//删除问答回复
    /**
     * Deleting or rating consultations and registrations goes to URL2, while confirmReceipt just
     * after goes to URL.
     */
    public static final String delWenzhen = URL2 + "delWenzhen";//删除问诊
    public static final String delRegistration = URL2 + "delRegistration";//删除挂号
    public static final String evalRegistration = URL2 + "evalRegistration";//评价挂号
    public static final String confirmReceipt = URL + "confirmReceipt";//确认收货
    public static final String getOneTopOrBestPost = URL + "getOneTopOrBestPost";//某一问题下的精选回答信息
    public static final String delUserCollectDoctor = URL2 + "delUserCollectDoctor";//取消收藏医生
    public static final String addUserCollectDoctor = URL2 + "addUserCollectDoctor";//收藏医生
    public static final String listUserCollectDoctor = URL2 + "listUserCollectDoctor";//我收藏的医生列表
    public static final String updateRead = URL + "updateRead";//资讯阅读行为
    public static final String getQuznziInfo = URL + "getQuznziInfo";//获取对应问题详情
    /**
     * The coupon queries from here through getHisOrderCouponList all use URL2, alongside the
     * URL-based getMyCouponList, getMyCouponCount and getOrderCouponList.
     */
    public static final String getHisMyCouponList = URL2 + "getHisMyCouponList";//获取处方汇总我的优惠卷列表
    public static final String getHisCouponCount = URL2 + "getHisCouponCount";//获取处方汇总我的优惠卷数量
    public static final String storeCouponList = URL2 + "storeCouponList";//获取处方汇总药点优惠卷列表
    public static final String addHisStoreUserCoupon = URL2 + "addHisStoreUserCoupon";//领取优惠卷（商家/处方通用）
    public static final String getHisCartCount = URL2 + "getHisCartCount";//获取处方汇总购物车中商品数量
    public static final String addHisGoodsCart = URL2 + "addHisGoodsCart";//购物车-加入购物车或修改购物车中商品数量
    public static final String getHisOrderCouponList = URL2 + "getHisOrderCouponList";//获取处方汇总结算订单时的优惠卷列表
    /**
     * The app info, version and city lookups are on URL, so they reach the first host whatever the
     * user's section.
     */
    public static final String getAppInfo = URL + "getAppInfo";//获取应用信息
    public static final String getAppVersion = URL + "getAppVersion";//获取应用版本信息
    public static final String getCitys = URL + "getCitys";//获取城市数据
    public static final String listUseMedicineInfo = URL2 + "listUseMedicineInfo";//获取用药人列表
    public static final String delUseMedicineInfo = URL2 + "delUseMedicineInfo";//删除用药人
    public static final String addAndUpdateUseMedicineInfo = URL2 + "addAndUpdateUseMedicineInfo";//编辑用药人
    public static final String getUserTypeDict = URL + "getUserTypeDict";//获取可开通考核中心的类型
    public static final String hisOrderTuihList = URL2 + "hisOrderTuihList";//处方汇总-商品售后
    public static final String addHisOrdertuih = URL2 + "addHisOrdertuih";//处方汇总-商品售后申请退货
    public static final String addHisOrdertuik = URL2 + "addHisOrdertuik";//处方汇总-商品售后申请退款
    public static final String hisOrderPay = URL2 + "hisOrderPay";//处方汇总-订单余额支付
    public static final String hisMedicineEvaluateInfo = URL2 + "hisMedicineEvaluateInfo";//处方汇总-查询单品评论信息
    public static final String hisOrderItemEvaluateList = URL2 + "hisOrderItemEvaluateList";//处方汇总- 查询一条订单内所有商品评论信息
    public static final String hisOrderShouHuo = URL2 + "hisOrderShouHuo";//处方汇总-确认收货
    public static final String hisOrderBuy = URL2 + "hisOrderBuy";//处方汇总-订单再次购买
    public static final String addMedicineEvaluate = URL2 + "addMedicineEvaluate";//处方汇总-新增或更新订单商品评价
    public static final String clubList = URL + "clubList";//俱乐部列表
    public static final String clinicInfo = URL2 + "clinicInfo";//诊所信息

    /**
     * The doubled space before + has no effect; the value is URL joined to the name, as elsewhere.
     */
    public static final String addUserPostMsg = URL  + "addUserPostMsg";//回复话题

	//--------------------处方汇总------------
	public static final String physicianWenzhenPage  = URL2 + "physicianWenzhenPage";//查询医生问诊数据接口
	/**
	 * The patient and physician queue fields in this marked block are all built on URL2; the extra
	 * spaces before = change nothing.
	 */
	public static final String patientWenzhenPage   = URL2 + "patientWenzhenPage";//查询患者问诊数据接口
	public static final String patientRegistrationPage   = URL2 + "patientRegistrationPage";//查询患者挂号数据接口
	public static final String patientIncomeList   = URL2 + "patientIncomeList";//患者收入列表
	public static final String cancleRegistration   = URL2 + "cancleRegistration";//处方汇总-取消挂号接口
	public static final String crossSignRegistration   = URL2 + "crossSignRegistration";//处方汇总-过号，再等号
	public static final String physicianRegistrationPage   = URL2 + "physicianRegistrationPage";//查询医生挂号数据接口(分页)
	/**
	 * Starting and ending a registration visit are separate requests, each with its own field, so
	 * callers send them one at a time.
	 */
	public static final String beginRegistration   = URL2 + "beginRegistration";//处方汇总-开始接诊
	public static final String endRegistration   = URL2 + "endRegistration";//处方汇总-结束接诊

	/**
	 * The consultation calls from appointWenzhen to crossSignWenzhen use URL2, in the same way as
	 * the registration calls in the block above.
	 */
	public static final String appointWenzhen = URL2 + "appointWenzhen";//问诊预约信息保存
	public static final String beginWenzhen = URL2 + "beginWenzhen";//开始问诊
	public static final String endWenzhen = URL2 + "endWenzhen";//结束问诊
	public static final String crossSignWenzhen = URL2 + "crossSignWenzhen";//问诊过号，再等号
	public static final String listTuijianHospital = URL2 + "listTuijianHospital";//推荐医院
	public static final String listTuijianMedicine = URL2 + "listTuijianMedicine";//推荐药品
	public static final String myPatientIdPage = URL2 + "myPatientIdPage";//我的患者
	public static final String updateMyPatient = URL2 + "updateMyPatient";//编辑我的患者
	/**
	 * Last field; any endpoint added after it needs an explicit choice of URL or URL2, since
	 * nothing else in the class routes a name to a host.
	 */
	public static final String listBcUserWithdrawRecord = URL2 + "listBcUserWithdrawRecord";//处方汇总-查询店铺提现记录

}
