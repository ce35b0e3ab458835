/*
 * Callback that gives the view the web content to show.
 */
package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.WebContent;

public interface WebContentView extends IBaseView {

    void setWebContent(WebContent data);
}
