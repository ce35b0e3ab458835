/*
 * Holds one share's content, set once by the constructor; the fields are public and unchecked, so
 * any of them may be null, and both a local path and an image URL may be given.
 */
package cn.melvirio.medicine.share;

import android.graphics.Bitmap;

/**
 * 分享内容
 */
public class ShareData {
    public String title;
    public String text;
    public String imagePath;
    public String imageUrl;
    public Bitmap logo;
    public String url;

    public ShareData(String title, String text, String imagePath, String imageUrl, Bitmap logo, String url) {
        this.title = title;
        this.text = text;
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
        this.logo = logo;
        this.url = url;
    }
}
