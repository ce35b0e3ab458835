package cn.melvirio.medicine.presenter;

/**
 * Settings screen: only the version check (the view is a SettingView, i.e. an UpdateVersionView).
 */
public class SettingPresenter extends UpdateVersionPresenter {
}
