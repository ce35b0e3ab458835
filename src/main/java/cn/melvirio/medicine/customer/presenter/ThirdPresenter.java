/*
 * Loads the data for one screen: a single banner image, a first page of recommended pharmacies
 * near the user, and a list of categories, each passed to an attached ThirdView. onAttach stores
 * the view only if it implements ThirdView, and every request returns without doing anything while
 * that reference is null. The three loads are independent and may be called in any order. An empty
 * or null response never reaches the view, so whatever it showed before stays.
 */
package cn.melvirio.medicine.customer.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.bean.BannerList;
import cn.melvirio.medicine.customer.bean.HotSearchList;
import cn.melvirio.medicine.customer.bean.MedicineShopList;
import cn.melvirio.medicine.customer.bean.ThirdCategory;
import cn.melvirio.medicine.customer.view.ThirdView;
import cn.melvirio.medicine.net.API;

import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThirdPresenter extends PullToRefreshOkGoPresenter {

    /**
     * Non-null only between onAttach with a ThirdView and onDetach. Callbacks re-check it because
     * a response can arrive after detach.
     */
    protected ThirdView mThirdView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof ThirdView) {
            mThirdView = (ThirdView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mThirdView != null) {
            mThirdView = null;
        }
    }

    // 获取闪电购药轮播图
    public void getBannerList() {
        if (this.mThirdView != null) {
            Map<String, String> params = API.getParams();

            String url = API.hotSearchList;
            ZmOkGo.request(url, params).tag(mThirdView.getRequestTag())
                    .execute(new OkGoDatasListener<HotSearchList>(mThirdView, "闪电购药轮播图", HotSearchList.class) {
                        @Override
                        public void onDatasResponse(List<HotSearchList> datas) {
                            // An empty or null list means setBannerList is never called, so the
                            // view keeps any banner it had.
                            if (datas != null && datas.size() > 0) {
                                if (mThirdView != null) {
                                    HotSearchList hotSearchList = datas.get(0);

                                    BannerList bannerList = new BannerList();
                                    // Only bannerImg is filled. Other BannerList fields keep their
                                    // defaults.
                                    bannerList.bannerImg = hotSearchList.img3;

                                    List<BannerList> list = new ArrayList<>();
                                    list.add(bannerList);

                                    mThirdView.setBannerList(list);
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> error) {
                            super.onError(error);
                        }
                    });
        }
    }

    // 获取推荐药店
    public void getMedicineShopList() {
        if (this.mThirdView != null) {
            Map<String, String> params = API.getParams("type", "1");
            // The location is read from MyApplication's static fields when the request is built,
            // so a later location change needs a new call to take effect.
            params.put("hlat", String.valueOf(MyApplication.latitude));
            params.put("hlong", String.valueOf(MyApplication.longitude));
            // The page is fixed at 1 with size 10, so this always returns at most the first ten
            // recommended shops. Pull-to-refresh paging does not change these values here.
            params.put("pageNo", "1");
            params.put("pageSize", "10");

            String url = API.listTuijianHospital;
            ZmOkGo.request(url, params).tag(mThirdView.getRequestTag())
                    .execute(new OkGoDatasListener<MedicineShopList>(mThirdView, "推荐药店", MedicineShopList.class) {
                        @Override
                        public void onDatasResponse(List<MedicineShopList> datas) {
                            // An empty result is not forwarded, so the view is never told that the
                            // list became empty.
                            if (datas != null && datas.size() > 0) {
                                if (mThirdView != null) {
                                    mThirdView.setMedicineShopList(datas);
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> error) {
                            super.onError(error);
                        }
                    });
        }
    }

    // 获取1按类购药2日常护理分类
    public void getThirdCategory() {
        if (this.mThirdView != null) {
            Map<String, String> params = API.getParams();

            String url = API.medicinesClassList;
            ZmOkGo.request(url, params).tag(mThirdView.getRequestTag())
                    .execute(new OkGoDatasListener<ThirdCategory>(mThirdView, "1按类购药2日常护理", ThirdCategory.class) {
                        @Override
                        public void onDatasResponse(List<ThirdCategory> datas) {
                            // Only a non-empty list reaches setThirdCategory. The view gets no
                            // callback when there are no categories.
                            if (datas != null && datas.size() > 0) {
                                if (mThirdView != null) {
                                    mThirdView.setThirdCategory(datas);
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> error) {
                            super.onError(error);
                        }
                    });
        }
    }

}
