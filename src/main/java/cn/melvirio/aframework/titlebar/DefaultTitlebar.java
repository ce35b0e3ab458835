package cn.melvirio.aframework.titlebar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.utils.AtyUtils;

/**
 * 默认标题栏：左边返回图标（点击关闭页面），中间标题，右边文字或图片菜单，底部分割线
 */
public class DefaultTitlebar extends BaseTitlebar {
    public ImageView iv_back;
    public TextView tv_title;
    public TextView tv_menu;
    public ImageView iv_menu;
    public View tv_line;

    public DefaultTitlebar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.af_titlebar, this, true);
        iv_back = (ImageView) findViewById(R.id.af_titlebar_back);
        tv_title = (TextView) findViewById(R.id.af_titlebar_title);
        tv_menu = (TextView) findViewById(R.id.af_titlebar_menu_text);
        iv_menu = (ImageView) findViewById(R.id.af_titlebar_menu_image);
        tv_line = findViewById(R.id.af_titlebar_line);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private int backImage;
        private String menuText;
        private int menuImage;
        private OnClickMenuListener menuListener;
        private float lineHeight = 0.5f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** 不设置则没有返回图标 */
        public Builder setBackImage(int backImage) {
            this.backImage = backImage;
            return this;
        }

        public Builder setMenuText(String menuText) {
            this.menuText = menuText;
            return this;
        }

        public Builder setMenuImage(int menuImage) {
            this.menuImage = menuImage;
            return this;
        }

        public Builder setMenuListener(OnClickMenuListener menuListener) {
            this.menuListener = menuListener;
            return this;
        }

        /** 分割线高度（dp），0 为不显示 */
        public Builder setLineHeight(float lineHeight) {
            this.lineHeight = lineHeight;
            return this;
        }

        public DefaultTitlebar create() {
            final DefaultTitlebar titlebar = new DefaultTitlebar(context);
            titlebar.tv_title.setText(title);
            if (backImage != 0) {
                titlebar.iv_back.setImageResource(backImage);
                titlebar.iv_back.setVisibility(VISIBLE);
                titlebar.iv_back.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof AfActivity) {
                            ((AfActivity) context).back(v);
                        } else if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(menuText)) {
                titlebar.tv_menu.setText(menuText);
                titlebar.tv_menu.setVisibility(VISIBLE);
            }
            if (menuImage != 0) {
                titlebar.iv_menu.setImageResource(menuImage);
                titlebar.iv_menu.setVisibility(VISIBLE);
            }
            OnClickListener menuClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        menuListener.onClickMenu(v);
                    }
                }
            };
            titlebar.tv_menu.setOnClickListener(menuClick);
            titlebar.iv_menu.setOnClickListener(menuClick);
            if (lineHeight > 0) {
                titlebar.tv_line.getLayoutParams().height = Math.max(1, AtyUtils.dip2px(context, lineHeight));
            } else {
                titlebar.tv_line.setVisibility(GONE);
            }
            return titlebar;
        }
    }
}
