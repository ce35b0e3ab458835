/*
 * Hosts a bottom-tab screen of one to four fragments whose class names a subclass supplies through
 * initCanonicalNameList. Checking a radio button calls setTabSelection, which hides every existing
 * fragment and then shows the chosen one, creating it by reflection on first use, all in one
 * transaction. Created fragments are saved in the state bundle under keys "fragment1" to
 * "fragment4" and read back in initView before any tab is checked. initData checks tab 1 to load
 * the first fragment and asks the presenter for user info and the app version, and setVersion may
 * then show an upgrade dialog.
 */
package cn.melvirio.medicine.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.fragment.AfFragment;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.base.BMapLocationActivity;
import cn.melvirio.medicine.bean.AppVersion;
import cn.melvirio.medicine.chat.MyChatService;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.MainPresenter;
import cn.melvirio.medicine.view.MainView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;

import java.util.List;

/**
 * 主界面
 */
public abstract class MainActivity<P extends MainPresenter> extends BMapLocationActivity<P> implements MainView,
		OnCheckedChangeListener {

	protected List<String> canonicalNameList;// fragment类名
	protected Fragment[] fragmentList;
	/**
	 * One-based tab number of the last shown tab, so array access uses index - 1; it stays 0 until
	 * a tab is first selected.
	 */
	protected int index;// 点击下标
	protected RadioButton btn_main_tab1;
	protected RadioButton btn_main_tab2;
	protected RadioButton btn_main_tab3;
	protected RadioButton btn_main_tab4;
	private RadioButton[] radioButtons;
	private Bundle mSavedInstanceState;

	@Override
	public void initContent(Bundle savedInstanceState) {
		// Kept because the restore in initView needs the bundle after initContent has returned.
		mSavedInstanceState = savedInstanceState;
		setContent(R.layout.activity_main);
	}

	@Override
	public void initView() {
		super.initView();
		// The chat service is started only when the login screen's static flag is set.
		if (LoginActivity.isChatOpen) {
			startService(new Intent(this, MyChatService.class));
		}
		canonicalNameList = initCanonicalNameList();
		if (canonicalNameList == null || canonicalNameList.size() == 0) {
			finish();
		}
		// Slots start null and are filled either by the restore below or lazily in
		// setTabSelection.
		fragmentList = new Fragment[canonicalNameList.size()];
		onGetInstanceState(mSavedInstanceState);
		btn_main_tab1 = (RadioButton) findViewById(R.id.btn_main_tab1);
		btn_main_tab2 = (RadioButton) findViewById(R.id.btn_main_tab2);
		btn_main_tab3 = (RadioButton) findViewById(R.id.btn_main_tab3);
		btn_main_tab4 = (RadioButton) findViewById(R.id.btn_main_tab4);
		btn_main_tab1.setOnCheckedChangeListener(this);
		btn_main_tab2.setOnCheckedChangeListener(this);
		btn_main_tab3.setOnCheckedChangeListener(this);
		btn_main_tab4.setOnCheckedChangeListener(this);
		radioButtons = new RadioButton[] { btn_main_tab1, btn_main_tab2, btn_main_tab3, btn_main_tab4 };
		// Falls through on purpose: a size of 3 makes tabs 3, 2 and 1 visible, while tab 4 keeps
		// its layout visibility.
		switch (canonicalNameList.size()) {
		case 4:
			btn_main_tab4.setVisibility(View.VISIBLE);
		case 3:
			btn_main_tab3.setVisibility(View.VISIBLE);
		case 2:
			btn_main_tab2.setVisibility(View.VISIBLE);
		case 1:
			btn_main_tab1.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// 库模块中的R.id不是常量，不能用于switch
			int id = buttonView.getId();
			if (id == R.id.btn_main_tab1) {
				setTabSelection(1);
			} else if (id == R.id.btn_main_tab2) {
				setTabSelection(2);
			} else if (id == R.id.btn_main_tab3) {
				// For app type 1, a tab 3 labelled as the cart sends a logged-out user to login,
				// and index is not updated here.
				if (API.getAppType(mActivity) == 1 && btn_main_tab3.getText().toString().equals("购物车") && !isLogin()) {
					toLoginActivity();
				} else {
					setTabSelection(3);
				}
			} else if (id == R.id.btn_main_tab4) {
				setTabSelection(4);
			}
		}
	}

	@Override
	protected void toLoginCancel() {
		if (API.getAppType(mActivity) == 1) {
			// index still holds the tab shown before the redirect, so re-checking its button puts
			// the selection back on that tab.
			radioButtons[index - 1].setChecked(true);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The default of 0 matches no case, so an intent without "index" leaves the current tab as
		// it is.
		int index = intent.getIntExtra("index", 0);
		switch (index) {
		case 1:
			btn_main_tab1.setChecked(true);
			break;
		case 2:
			btn_main_tab2.setChecked(true);
			break;
		case 3:
			btn_main_tab3.setChecked(true);
			break;
		case 4:
			btn_main_tab4.setChecked(true);
			break;
		}
	}

	/**
	 * 设置点击下标，隐藏所有fragment，显示点击下标的fragment
	 */
	protected void setTabSelection(int index) {
		this.index = index;
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		// A fragment that already exists is shown again and never recreated, so its state survives
		// tab switches.
		Fragment currentFragment = fragmentList[index - 1];
		if (currentFragment == null) {
			try {
				// Needs a public no-arg constructor; on failure the trace is printed and the
				// commit still hides every fragment, which leaves the container empty.
				Class<?> clazz = Class.forName(canonicalNameList.get(index - 1));
				fragmentList[index - 1] = (Fragment) clazz.newInstance();
				transaction.add(R.id.fl_main_fragment, fragmentList[index - 1]);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		} else {
			transaction.show(currentFragment);
			// Only AfFragment subclasses are told to refresh when shown again.
			if (currentFragment instanceof AfFragment) {
				((AfFragment) currentFragment).notifyData();
			}
		}
		// Allows the commit even after state is saved, for example when onNewIntent switches tabs,
		// but such a change can be lost.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏所有fragment
	 */
	protected void hideFragments(FragmentTransaction transaction) {
		if (transaction != null) {
			for (int i = 0; i < fragmentList.length; i++) {
				Fragment currentFragment = fragmentList[i];
				if (currentFragment != null) {
					transaction.hide(currentFragment);
				}
			}
		}
	}

	protected void onGetInstanceState(Bundle savedInstanceState) {
		// Restores only when the array was sized from the same list; a key with no saved fragment
		// gives a null slot, which is created later.
		if (savedInstanceState != null && canonicalNameList != null && canonicalNameList.size() > 0
				&& fragmentList != null && fragmentList.length == canonicalNameList.size()) {
			switch (canonicalNameList.size()) {
			case 4:
				fragmentList[3] = mFragmentManager.getFragment(savedInstanceState, "fragment4");
			case 3:
				fragmentList[2] = mFragmentManager.getFragment(savedInstanceState, "fragment3");
			case 2:
				fragmentList[1] = mFragmentManager.getFragment(savedInstanceState, "fragment2");
			case 1:
				fragmentList[0] = mFragmentManager.getFragment(savedInstanceState, "fragment1");
				break;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		for (int i = 0; i < fragmentList.length; i++) {
			Fragment currentFragment = fragmentList[i];
			if (currentFragment != null) {
				// Key numbers are one-based to match the restore; tabs never opened are skipped.
				mFragmentManager.putFragment(outState, "fragment" + (i + 1), currentFragment);
			}
		}
	}

	protected abstract List<String> initCanonicalNameList();

	@Override
	public P initPresenter() {
		return (P) new MainPresenter();
	}

	@Override
	public void onAttachView() {
		if (mPresenter != null) {
			mPresenter.onAttach(this);
		}
	}

	@Override
	public void initData() {
		if (API.isLogin()) {
			mPresenter.getUserInfo(mActivity);
		}
		// Version checking is skipped for app type 3.
		if (API.getAppType(mActivity) != 3) {
			mPresenter.getVersion();
		}
		// Checking tab 1 fires onCheckedChanged, so this needs the listeners from initView to be
		// set.
		btn_main_tab1.setChecked(true);
	}

	@Override
	public void setVersion(final AppVersion appversion) {
		if (appversion != null) {
			int ver = appversion.getAndroidVersion();
			// Only a server version code above the installed one shows the dialog; an equal code
			// does nothing.
			if (ver > AtyUtils.getVersionCode(mActivity)) {
				DefaultHintDialog upgradeDialog = new DefaultHintDialog(mActivity);
				upgradeDialog.dialog.setCancelable(false);
				upgradeDialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// The dialog cannot be cancelled, and when androidisupdate is "1", any
						// dismissal closes the activity.
						if (TextUtils.equals(appversion.androidisupdate, "1")) {
							finish();
						}
					}
				});
				upgradeDialog.showHintDialog2("暂不更新", "立即更新", appversion.androidtitle,
						appversion.androidcontents, new ConfirmHintDialogListener() {

							@Override
							public void clickConfirmButton() {
								AtyUtils.openBrowser(mActivity, appversion.androidfilepath);
							}
						});
			}
		}
	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {

	}

	@Override
	public boolean enableSliding() {
		// Swipe navigation is turned off for this screen.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The back press is consumed here, and the app exits only on a second press within
			// 2000 ms.
			doubleClickExit(2000, "再按一次返回键退出程序");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
