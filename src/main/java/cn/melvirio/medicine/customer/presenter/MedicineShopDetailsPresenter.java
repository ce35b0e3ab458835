/*
 * Loads one pharmacy's details, its goods categories and the user's cart for that shop, and
 * follows or unfollows the shop, handing each result to a MedicineShopDetailsView. Every public
 * method returns at once unless onAttach was given a view of that type, because each one checks
 * the stored view first. Each request is grouped under the view's request tag. Each callback
 * checks the view again before using it, since onDetach may have cleared it while the request was
 * in flight. The category and cart loads report null to the view both when API.filterJson rejects
 * the body and on a network error.
 */
package cn.melvirio.medicine.customer.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.customer.bean.MedicineShopCart;
import cn.melvirio.medicine.customer.bean.MedicineShopDetails;
import cn.melvirio.medicine.customer.bean.ShopGoodsCate;
import cn.melvirio.medicine.customer.view.MedicineShopDetailsView;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.HotSearchPresenter;

import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

public class MedicineShopDetailsPresenter extends HotSearchPresenter {

    /**
     * Set only by onAttach and cleared by onDetach. While it is null, every request method here
     * does nothing.
     */
    protected MedicineShopDetailsView mMedicineShopDetailsView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        // A view that does not implement MedicineShopDetailsView is still passed to the parent,
        // but this field stays null, so this class's requests are skipped for it.
        if (view instanceof MedicineShopDetailsView) {
            mMedicineShopDetailsView = (MedicineShopDetailsView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference lets late callbacks see null and skip the view instead of
        // updating a detached screen.
        if (mMedicineShopDetailsView != null) {
            mMedicineShopDetailsView = null;
        }
    }

    // 获取药店详情
    public void getMedicineShopDetails(String id, final boolean isGetCoupon) {
        if (this.mMedicineShopDetailsView != null) {
            Map<String, String> params = API.getParams("id", id);
            params.put("userId", API.getUserId());

            String url = API.yaodianInfo;
            ZmOkGo.request(url, params).tag(mMedicineShopDetailsView.getRequestTag())
                    .execute(new OkGoDatasListener<MedicineShopDetails>(mMedicineShopDetailsView, "药店详情", MedicineShopDetails.class) {
                        @Override
                        public void onDatasResponse(List<MedicineShopDetails> datas) {
                            // The response is a list, but only the first entry is used. An empty
                            // or null list leaves the view untouched, with no error shown here.
                            if (datas != null && datas.size() > 0) {
                                if (mMedicineShopDetailsView != null) {
                                    mMedicineShopDetailsView.setMedicineShopDetails(datas.get(0), isGetCoupon);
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

    // 获取店铺商品分类
    public void getShopGoodsCate(String id) {
        if (this.mMedicineShopDetailsView != null) {
            // The shop id goes out under the key "hsid" here, while the details request sends it
            // as "id".
            Map<String, String> params = API.getParams("hsid", id);

            String url = API.yaopinClassList;
            ZmOkGo.request(url, params).tag(mMedicineShopDetailsView.getRequestTag())
                    .execute(new OkGoDatasListener<ShopGoodsCate>(mMedicineShopDetailsView, "店铺商品分类", ShopGoodsCate.class) {
                        @Override
                        public void onDatasResponse(List<ShopGoodsCate> datas) {
                            if (mMedicineShopDetailsView != null) {
                                mMedicineShopDetailsView.setShopGoodsCate(datas);
                            }
                        }

                        @Override
                        public void onSuccess(Response<String> responses) {
                            // Only bodies accepted by API.filterJson reach the parent's parsing
                            // and onDatasResponse. Any other body skips parsing and gives the view
                            // null, so the view must handle null as "no categories".
                            if (API.filterJson(responses.body())) {
                                super.onSuccess(responses);
                            } else {
                                if (mMedicineShopDetailsView != null) {
                                    mMedicineShopDetailsView.setShopGoodsCate(null);
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> error) {
                            super.onError(error);
                            // The parent's error handling runs first. The view is then given null,
                            // the same value as for a filtered body, so both failure paths clear
                            // the categories the same way.
                            if (mMedicineShopDetailsView != null) {
                                mMedicineShopDetailsView.setShopGoodsCate(null);
                            }
                        }
                    });
        }
    }

    // 获取购物车商品
    public void getMedicineShopCart(String id) {
        if (this.mMedicineShopDetailsView != null) {
            // The cart is per user and per shop: the user id and the shop id are sent together, so
            // the same shop shows a different cart for each user.
            Map<String, String> params = API.getParams("userId", API.getUserId());
            params.put("hospitalId", id);

            String url = API.hisCartList;
            ZmOkGo.request(url, params).tag(mMedicineShopDetailsView.getRequestTag())
                    .execute(new OkGoDatasListener<MedicineShopCart>(mMedicineShopDetailsView, "药店购物车", MedicineShopCart.class) {
                        @Override
                        public void onDatasResponse(List<MedicineShopCart> datas) {
                            if (mMedicineShopDetailsView != null) {
                                mMedicineShopDetailsView.setMedicineShopCart(datas);
                            }
                        }

                        @Override
                        public void onSuccess(Response<String> responses) {
                            // Same filter as for the categories: a body that API.filterJson
                            // rejects makes the view receive null instead of a parsed list.
                            if (API.filterJson(responses.body())) {
                                super.onSuccess(responses);
                            } else {
                                if (mMedicineShopDetailsView != null) {
                                    mMedicineShopDetailsView.setMedicineShopCart(null);
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> error) {
                            super.onError(error);
                            if (mMedicineShopDetailsView != null) {
                                mMedicineShopDetailsView.setMedicineShopCart(null);
                            }
                        }
                    });
        }
    }

    // 关注药店
    public void addCollect(final String id, final boolean isCollect) {
        if (this.mMedicineShopDetailsView != null) {
            // isCollect only chooses the wording of the progress and failure messages, e.g. true
            // gives "正在关注..." and "关注失败，请稍后再试！". The request itself carries only the user id and
            // the shop id.
            final String flag = isCollect ? "关注" : "取消关注";
            Map<String, String> params = API.getParams("bcUserId", API.getUserId());
            params.put("hisId", id);

            String url = API.focusYaodian;
            ZmOkGo.request(url, params).tag(mMedicineShopDetailsView.getRequestTag())
                    .execute(new OkGoSuccessListener(mMedicineShopDetailsView, "收藏药店",
                            "正在" + flag + "...", 3, flag + "失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            if (mMedicineShopDetailsView != null) {
                                // id and isCollect are the final captured arguments, so the view
                                // learns which shop changed and in which direction without reading
                                // the response.
                                mMedicineShopDetailsView.addCollectSuccess(id, isCollect);
                            }
                        }
                    });
        }
    }
}
