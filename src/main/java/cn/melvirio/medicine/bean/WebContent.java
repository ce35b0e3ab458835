/*
 * Web article holder whose fields keep capitalised names: Contents, Title, AddTime, UrlAddress and
 * ImgUrlList.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;
import java.util.List;

public class WebContent implements Serializable {

    public String Contents;
    public String Title;
    public String AddTime;
    public String UrlAddress;
    public List<String> ImgUrlList;

    public WebContent() {
    }

    /**
     * Sets only Contents; the other fields stay null.
     */
    public WebContent(String contents) {
        this.Contents = contents;
    }
}
