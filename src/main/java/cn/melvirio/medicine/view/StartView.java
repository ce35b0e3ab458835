package cn.melvirio.medicine.view;

import cn.melvirio.medicine.bean.AppVersion;

/**
 * data is null when there is no newer version (or the check failed); start then continues.
 */
public interface StartView extends AppConfigView {

    void setVersion(AppVersion data);
}
