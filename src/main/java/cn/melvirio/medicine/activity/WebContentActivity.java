/*
 * Shows one of several HTML pages in an X5WebView, chosen by the integer "type" extra. initIntent
 * reads the extras and initTitlebar picks a title from type. initData then either asks the
 * presenter for app info of that type or builds a WebContent locally. Both paths end in
 * setWebContent, which formats the HTML and loads it. Type 13 instead loads a remote tracking page
 * for logisticalNum.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.WebContent;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.presenter.WebContentPresenter;
import cn.melvirio.medicine.view.WebContentView;
import cn.melvirio.medicine.widget.webview.X5WebView;

public class WebContentActivity extends BaseActivity<WebContentPresenter> implements
		WebContentView {

	/**
	 * Prefix for every non-URL page: it scales images to the view width and opens a div with a
	 * 10px side margin.
	 */
	public static final String addData = "<style> img { max-width:100% ; height:auto;} </style><div style=\"margin:0 10px;\">";

	protected X5WebView mWebView;

	/**
	 * Defaults to 0 when the extra is absent.
	 */
	protected int type;
	protected String id;
	protected String title;
	protected String dataContent;
	protected String logisticalNum;

	@Override
	public void initIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		dataContent = intent.getStringExtra("dataContent");
		logisticalNum = intent.getStringExtra("logisticalNum");
	}

	/**
	 * Relies on type having been read from the intent before the title bar is built. Types without
	 * a case get no title, and type 7 uses the caller's title extra.
	 */
	@Override
	public BaseTitlebar initTitlebar() {
		DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black);
		switch (type) {
			case 0:
			case 8:
				builder.setTitle("详情");
				break;
			case 1:
				builder.setTitle("用户协议");
				break;
			case 2:
				builder.setTitle("隐私政策");
				break;
			case 3:
				builder.setTitle("提现规则");
				break;
			case 4:
				builder.setTitle("分享说明");
				break;
			case 5:
				builder.setTitle("签到说明");
				break;
			case 6:
				builder.setTitle("采购说明");
				break;
			case 7:
				builder.setTitle(title);
				break;
			case 11:
				builder.setTitle("公告详情");
				break;
			case 12:
				builder.setTitle("医院详情");
				break;
			case 13:
				builder.setTitle("物流信息");
				break;
			case 17:
				builder.setTitle("诊所申请协议");
				break;
			case 18:
				builder.setTitle("药店申请协议");
				break;
		}
		return builder.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		mWebView = new X5WebView(mActivity);
		setContent(mWebView);
	}

	@Override
	public void initView() {
		super.initView();
		mWebView.setLongClickable(true);
		// Returning true consumes long presses, so the web view's default long-press handling does
		// not run.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	@Override
	public WebContentPresenter initPresenter() {
		return new WebContentPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		// Type 0 and unlisted values start no load here, so their page stays empty unless
		// setWebContent is called elsewhere. Types 7 and 12 display the dataContent passed by the
		// caller.
		switch (type) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 8:
			case 17:
			case 18:
				mPresenter.getAppInfo(type);
				break;
			case 7:
			case 12:
				WebContent webContent = new WebContent();
				webContent.Contents = dataContent;
				setWebContent(webContent);
				break;
			case 11:
				setWebContent(new WebContent(id));
				break;
			case 13:
				setWebContent(new WebContent(id));
				break;
		}
	}

	@Override
	public void setWebContent(WebContent data) {
		if (data != null) {
			String image = "";
			String url = "";
			String Contents = "";
			// For type 0 the page is built as a title, the add time, the body, one image block per
			// ImgUrlList entry and a link to UrlAddress if present. For types not listed, Contents
			// stays "" and only the addData prefix is loaded.
			switch (type) {
				case 0:
					String addHeader = "<div><font color='#333333' size='5'>"
							+ data.Title + "</font></div><p></p>"
							+ "<div><span><font color='#aaaaaa' size='2'>"
							+ data.AddTime + "</font></span></div><p></p>" ;
					if (data.ImgUrlList != null && data.ImgUrlList.size() > 0) {
						for (int i = 0; i < data.ImgUrlList.size(); i++) {
							image += "<div>" +
									"<img src='" + data.ImgUrlList.get(i) + "' alt='" + data.Title + "'" + "</img>" +
									"</div><br>";
						}
					}
					if (!TextUtils.isEmpty(data.UrlAddress)) {
						url = "<p></p>" + "<a href='" + data.UrlAddress +
								"'>" + data.UrlAddress + "</a>" + "<p></p>";
					}
					Contents = addHeader + data.Contents + image + url;
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 11:
				case 12:
				case 17:
				case 18:
					Contents = data.Contents;
					break;
			}
			// Type 13 uses nothing from data beyond its being non-null. It enables JavaScript only
			// in this branch and appends logisticalNum to the tracking URL.
			if(type == 13){
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.loadUrl("https://page.cainiao.com/guoguo/app-myexpress-taobao/express-detail.html?mailNo="+logisticalNum);
			}else {
				mWebView.loadDataWithBaseURL("https://www.app.example", addData + Contents, "text/html", "UTF-8", null);
			}
		}
	}

}
