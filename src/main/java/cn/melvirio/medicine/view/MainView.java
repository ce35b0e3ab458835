package cn.melvirio.medicine.view;

/**
 * Main screen: only the version check of UpdateVersionView.
 */
public interface MainView extends UpdateVersionView {
}
