/*
 * Shows one health course: its video, name, date, HTML description, a three-column goods grid, the
 * first page of reviews and a collection star, and lets a logged-in user post a review. The course
 * comes in as a serializable extra and supplies every request id and most displayed text. initData
 * starts three independent requests (reviews, goods, collection flag). The review request's
 * onFinish merges the course fields with whatever reviews arrived and renders everything,
 * including the video player. Posting a review clears the input, then reruns that same request
 * with scrolling enabled. The video plays from a cached copy when one exists; otherwise it
 * streams, and a background download fills the cache.
 */
package cn.melvirio.medicine.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.widget.noscroll.NoScrollRecyclerView;
import cn.melvirio.medicine.adapter.AppraiseListAdapter;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.base.CollectionFlag;
import cn.melvirio.medicine.bean.AppraiseList;
import cn.melvirio.medicine.bean.CourseDetails;
import cn.melvirio.medicine.bean.HealthCourseList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.utils.MyUtils;
import cn.melvirio.medicine.widget.FirstGoodsListView;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ConsecutiveScrollerLayout mConsecutiveScrollerLayout;
    private JZVideoPlayerStandard mJZVideoPlayerStandard;
    private TextView tv_course_name;
    private TextView tv_course_date;
    private WebView mWebView;
    private FirstGoodsListView mFirstGoodsListView;
    private TextView tv_course_appraise_count;
    private TextView tv_see_all_appraise;
    private NoScrollRecyclerView rv_appraise_list;
    private AppraiseListAdapter appraiseListAdapter;
    private EditText et_appraise_content;
    private TextView tv_issue_appraise;
    /**
     * Course received from the intent; its id keys every request, and its isCollection flag is
     * kept locally and flipped after a successful collection request.
     */
    private HealthCourseList course;
    private ImageView iv_left_img;
    private ImageView iv_right_img;

    /**
     * HealthCourseList must be Serializable, because initIntent reads it back with
     * getSerializableExtra under the same "data" key.
     */
    public static void actionStart(Context context, HealthCourseList data) {
        context.startActivity(new Intent(context, CourseDetailsActivity.class).putExtra("data", data));
    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        course = (HealthCourseList) intent.getSerializableExtra("data");
        // Every request and view needs course.id and the course fields, so the screen closes when
        // the extra is missing.
        if (course == null) {
            finish();
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_course_details);

        // Sets the player's static media backend before any JZVideoPlayerStandard is set up in
        // initCourseDetailsInfo.
        JZVideoPlayer.setMediaInterface(new JZMediaSystem());
    }

    @Override
    public void initView() {
        super.initView();
        mJZVideoPlayerStandard = findViewById(R.id.mJZVideoPlayerStandard);
        MyUtils.setStatusBarColor(mActivity, R.color.colorWhite);
        // After the status bar is recoloured, the root content view is made to fit system windows,
        // so the layout starts below the status bar.
        ViewGroup content = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
        mConsecutiveScrollerLayout = findViewById(R.id.mConsecutiveScrollerLayout);
        tv_course_name = findViewById(R.id.tv_course_name);
        tv_course_date = findViewById(R.id.tv_course_date);
        mWebView = findViewById(R.id.mWebView);
        mFirstGoodsListView = findViewById(R.id.mFirstGoodsListView);
        tv_course_appraise_count = findViewById(R.id.tv_course_appraise_count);
        tv_see_all_appraise = findViewById(R.id.tv_see_all_appraise);
        rv_appraise_list = findViewById(R.id.rv_appraise_list);
        rv_appraise_list.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_appraise_list.addItemDecoration(new ListItemDecoration(mActivity));
        et_appraise_content = findViewById(R.id.et_appraise_content);
        tv_issue_appraise = findViewById(R.id.tv_issue_appraise);
        tv_see_all_appraise.setOnClickListener(this);
        tv_issue_appraise.setOnClickListener(this);
        // Both response parsers below use this Gson, so initView must run before any response
        // arrives.
        gson = new Gson();
        iv_left_img = findViewById(R.id.iv_left_img);
        iv_right_img = findViewById(R.id.iv_right_img);
        iv_left_img.setOnClickListener(this);
        iv_right_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that FastClickUtil reports as too quick are ignored entirely.
        if (!FastClickUtil.isFastClick()) {
            int id = v.getId();
            if (v.getId() == R.id.tv_see_all_appraise) {
                startActivity(new Intent(mActivity, CourseDetailsAllAppraiseActivity.class).putExtra("id", course.id));
            } else if (v.getId() == R.id.tv_issue_appraise) {
                // Posting a review requires login; otherwise the login screen opens and nothing is
                // sent.
                if (!isLogin()) {
                    toLoginActivity();
                    return;
                }
                issueAppraise();
            }

            // The back arrow closes the screen and the right icon toggles the collection; these
            // checks are separate ifs after the review branches.
            if (v.getId() == R.id.iv_left_img) finish();
            if (id == R.id.iv_right_img) addCollection();
        }
    }

    /**
     * One endpoint serves both adding and removing the collection. On any success, the local flag
     * flips (1 becomes 0, anything else becomes 1) and the icon is redrawn; it does not re-read
     * the server state.
     */
    public void addCollection() {
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("lectureId", course.id);
        ZmOkGo.request(API.saveLectureCollect, params)
                .tag(getRequestTag())
                .execute(new OkGoSuccessListener(this, "添加商品收藏",
                        "正在提交, 请稍后...", 3) {
                    @Override
                    public void onSuccessResponse(String response) {
                        course.isCollection = course.isCollection == 1 ? 0 : 1;
                        setCollectionIcon();
                    }
                });
    }

    private Gson gson;

    /**
     * Latest page of reviews, written by onDatasResponse and read in onFinish. It stays null, or
     * keeps the previous page, when a response fails filterJson.
     */
    private List<AppraiseList> appraiseLists;

    /**
     * A flag of 1 shows the filled icon; any other value shows the empty one.
     */
    private void setCollectionIcon() {
        iv_right_img.setImageDrawable(getDrawable(course.isCollection == 1 ? R.drawable.collection1 : R.drawable.collection0));
    }

    @Override
    public void initData() {
        // The first load renders without scrolling; only a reload after posting a review scrolls.
        getCourseDetailsInfo(false);
        Map<String, String> map = API.getParams("id", course.id);
        map.put("userId", API.getUserId());
        // The goods grid asks for 3 items in 3 columns, filtered by course id and current user id.
        mFirstGoodsListView.getGoodsList(3, new GridLayoutManager(mActivity, 3), map);
        getCollection();
    }

    //   查询是否收藏
    // 只管查询是否收藏已经收藏课程
    public void getCollection() {
        // Reads the "data" array from the response, and the first element's collectFlag becomes
        // the course's collection state and icon.
        Map<String, String> params = API.getParams("lectureId", course.id);
        params.put("userId", API.getUserId());
        ZmOkGo.request(API.getUserCollectLectureFlag, params)
                .tag(getRequestTag())
                .execute(new OkGoDatasListener<CollectionFlag>(this, "查询是否收藏已经收藏课程", CollectionFlag.class) {
                    @Override
                    public void onSuccessResponse(String response) {
                        // The list is parsed only when API.filterJson accepts the response;
                        // otherwise the flag and icon stay unchanged.
                        if (API.filterJson(response)) {
                            JSONArray jsonArray = JSON.parseObject(response).getJSONArray("data");
                            final List<CollectionFlag> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<CollectionFlag>>() {
                            }.getType());
                            onDatasResponse(list);
                        }
                    }

                    @Override
                    public void onDatasResponse(List<CollectionFlag> items) {
                        course.isCollection = items.get(0).collectFlag;
                        setCollectionIcon();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Requests page 1 of reviews with 5 per page. Rendering happens in onFinish, so the course
     * details are shown even when the review request fails. isScrollBottom moves the view to the
     * review area afterwards.
     */
    public void getCourseDetailsInfo(final boolean isScrollBottom) {
        Map<String, String> params = API.getParams("lectureId", course.id);
        params.put("pageNo", "1");
        params.put("pageSize", "5");
        ZmOkGo.request(API.lectureEvaluateList, params)
                .tag(getRequestTag())
                .execute(new OkGoDatasListener<AppraiseList>(this, "获取课程评价列表", AppraiseList.class) {
                    @Override
                    public void onSuccessResponse(String response) {
                        if (API.filterJson(response)) {
                            JSONArray jsonArray = JSON.parseObject(response).getJSONArray("data");
                            final List<AppraiseList> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<AppraiseList>>() {
                            }.getType());
                            onDatasResponse(list);
                        }
                    }

                    @Override
                    public void onDatasResponse(List<AppraiseList> items) {
                        appraiseLists = items;
                    }

                    @Override
                    public void onFinish() {
                        // The course's own fields fill a CourseDetails; formatting the creation
                        // date goes through AtyUtils.getFormatData.
                        final List<CourseDetails> datas = new ArrayList<>();
                        CourseDetails data = new CourseDetails();
                        data.courseImg = course.lectureImg1;
                        data.courseName = course.lectureName;
                        data.courseDate = AtyUtils.getFormatData(course.createDate);
                        data.courseDetails = course.lectureDesc;
                        data.appraiseLists = appraiseLists;
                        // The total count comes from the first review's userAppraiseCount. With no
                        // reviews it stays unset, and initCourseDetailsInfo then shows 0.
                        if (appraiseLists != null && appraiseLists.size() > 0) {
                            data.courseAppraiseCount = appraiseLists.get(0).userAppraiseCount;
                        }
                        datas.add(data);
                        // The list holds exactly the one object just added, so this renders that
                        // object.
                        initCourseDetailsInfo(datas.get(0));

                        if (isScrollBottom) {
                            // Scrolls to the second-to-last child of the scroller; with 6
                            // children, that is index 4.
                            mConsecutiveScrollerLayout.smoothScrollToChild(mConsecutiveScrollerLayout.getChildAt(mConsecutiveScrollerLayout.getChildCount() - 2));
                        }
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void initCourseDetailsInfo(CourseDetails data) {
        // Prefixing "" turns a null image or URL field into the text "null" rather than passing
        // null on.
        MyApplication.imageLoader.loadImage("" + course.lectureImg2, mJZVideoPlayerStandard.thumbImageView);
        // initPath decides between a cached local file and the remote URL; the player gets no
        // title.
        mJZVideoPlayerStandard.setUp(initPath("" + course.lectureUrl), 0, "");

        tv_course_name.setText(data.courseName);
        tv_course_date.setText("时间：" + data.courseDate);
        // The shared prefix MyApplication.add is prepended to the course's HTML, which is loaded
        // with an empty base URL as UTF-8 text/html.
        mWebView.loadDataWithBaseURL("", MyApplication.add + data.courseDetails, "text/html", "UTF-8", null);

        // A count of "12" shows 用户评价（12）; a null or empty count shows 0.
        tv_course_appraise_count.setText("用户评价（" + (TextUtils.isEmpty(data.courseAppraiseCount) ? "0" : data.courseAppraiseCount) + "）");
        // The adapter is created on the first render; later renders only swap its data, so the
        // RecyclerView keeps the same adapter.
        if (appraiseListAdapter == null) {
            appraiseListAdapter = new AppraiseListAdapter(R.layout.item_course_details_appraise_list, data.appraiseLists);
            rv_appraise_list.setAdapter(appraiseListAdapter);
        } else {
            appraiseListAdapter.setNewData(data.appraiseLists);
        }
    }

    private void issueAppraise() {
        // Empty input shows a toast and sends nothing.
        if (AtyUtils.isTextEmpty(et_appraise_content)) {
            AtyUtils.showShort(mActivity, "请输入评论内容", false);
        } else {
            Map<String, String> params = API.getParams("lectureId", course.id);
            params.put("userId", API.getUserId());
            params.put("evInfo", AtyUtils.getText(et_appraise_content));
            ZmOkGo.request(API.saveLectureEvaluate, params)
                    .tag(getRequestTag())
                    .execute(new OkGoSuccessListener(this, "发布评论",
                            "正在发布...", 3, "发布失败，请稍后重试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            et_appraise_content.setText(null);
                            // Reloads the reviews after posting, and scrolls so the new review is
                            // in view.
                            getCourseDetailsInfo(true);
                        }
                    });
        }
    }

    /**
     * An empty URL is returned unchanged. When a cached file named after the URL's last segment
     * exists, its absolute path is played; otherwise the URL is streamed and cacheVideo starts a
     * background download for the next visit.
     */
    private String initPath(String video_url) {
        String path = video_url;
        if (!TextUtils.isEmpty(video_url)) {
            File file = getLocalFile(video_url);
            if (file != null && file.exists()) {
                path = file.getAbsolutePath();
            } else {
                path = video_url;
                cacheVideo(video_url);
            }
        }
        return path;
    }

    /**
     * 缓存网络视频
     */
    private void cacheVideo(String url) {
        // The cache file name is the text after the last "/", e.g. a URL ending in /v/a.mp4 gives
        // a.mp4, the same name getLocalFile looks for. A URL ending in "/" gives an empty name,
        // and nothing is downloaded.
        String filename = url;
        if (!TextUtils.isEmpty(filename) && filename.contains("/")) {
            filename = filename.substring(filename.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(filename)) {
                File file = new File(getVideoCacheDir(), filename);
                // The download runs asynchronously into the cache directory; success and failure
                // are only logged and do not change the path already given to the player.
                PRDownloader.download(url, getVideoCacheDir(), filename).build().start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.e("缓存视频", "缓存视频成功");
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.e("缓存视频", "缓存视频失败");
                    }
                });
            }
        }
    }

    /**
     * 获取网络视频本地缓存文件
     */
    private File getLocalFile(String url) {
        // Only URLs starting with "http" and containing "/" map to a cache file; anything else
        // returns null, so initPath treats it as not cached.
        if (!TextUtils.isEmpty(url) && url.startsWith("http") && url.contains("/")) {
            return new File(getVideoCacheDir(), url.substring(url.lastIndexOf("/") + 1));
        }
        return null;
    }

    /**
     * 获取视频缓存目录
     */
    public String getVideoCacheDir() {
        // Uses the app's external cache when external storage is mounted or not removable;
        // otherwise it uses the internal cache directory.
        return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) ? getExternalCacheDir().getPath() : getCacheDir().getPath();
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the activity stays open; otherwise normal back
        // handling runs.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all players on pause stops playback whenever the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }
}
