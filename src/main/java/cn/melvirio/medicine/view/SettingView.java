package cn.melvirio.medicine.view;

/**
 * Settings screen: only the version check of UpdateVersionView.
 */
public interface SettingView extends UpdateVersionView {
}
