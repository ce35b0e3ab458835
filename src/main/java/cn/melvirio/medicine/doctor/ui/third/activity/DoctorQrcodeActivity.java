/*
 * Displays the user's QR code image and lets it be downloaded into the camera folder on external
 * storage. initData requests user info through the presenter. setUserInfo then loads the qrcode
 * URL into the image and only at that point attaches the download listener, so tapping download
 * before the info arrives does nothing. The download runs through PRDownloader, and a toast
 * reports whether it succeeded or failed.
 */
package cn.melvirio.medicine.doctor.ui.third.activity;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.presenter.UserInfoPresenter;
import cn.melvirio.medicine.view.UserInfoView;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;

/**
 * 医生二维码界面
 */
public class DoctorQrcodeActivity extends BaseActivity<UserInfoPresenter> implements UserInfoView {

	private ImageView iv_qr_code;
	private TextView tv_download;
	/**
	 * URL of the QR image from the most recent non-null user. It is an empty string when the user
	 * has no qrcode.
	 */
	private String qrImg;
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle("我的二维码")
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_doctor_qrcode);
	}

	@Override
	public void initView() {
		super.initView();
		iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
		tv_download = (TextView) findViewById(R.id.tv_download);
	}

	@Override
	public UserInfoPresenter initPresenter() {
		return new UserInfoPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		mPresenter.getUserInfo(mActivity);
	}
	
	@Override
	public void setUserInfo(UserInfo user) {
		if (user != null) {
			qrImg = user.qrcode != null ? user.qrcode : "";
			AfApplication.imageLoader.loadImage(qrImg, iv_qr_code);
			// The listener reads the qrImg field when the button is tapped, so a later setUserInfo
			// call changes which URL gets downloaded.
			tv_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// qrImg is never null here, because a null qrcode becomes an empty string;
					// only an empty value is blocked.
					if (FastClickUtil.isFastClick() || TextUtils.isEmpty(qrImg)) {
						return;
					}
					// The target folder is DCIM/Camera under the external storage root.
					String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
							+ "DCIM/Camera";
					// The file name is the text after the last '/', so ".../img/qr_12.png" saves
					// as "qr_12.png". With no slash, lastIndexOf gives -1 and the whole string is
					// used.
					String filename = qrImg.substring(qrImg.lastIndexOf("/") + 1);
					PRDownloader.download(qrImg, dirPath, filename).build().start(new OnDownloadListener() {
						@Override
						public void onDownloadComplete() {
							// The success toast includes the folder path so the user can find the
							// saved file.
							AtyUtils.showLong(mActivity, "下载成功\n已保存至" + dirPath, false);
						}
						@Override
						public void onError(com.downloader.Error error) {
							AtyUtils.showShort(mActivity, "下载失败", false);
						}
					});
				}
			});
		}
	}
}
