/*
 * Builds one styled CharSequence segment by segment: getBuilder starts the first segment, each
 * append starts another, and each set* call adds a span over only the newest segment. So a style
 * goes after the append it belongs to and before the next append. create returns the builder's own
 * SpannableStringBuilder, so later calls keep changing that same object.
 */
package cn.melvirio.aframework.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * 拼接带样式的文字：set* 作用于最后一次 append（或 getBuilder）的那一段
 * <pre>getBuilder("¥ ").setProportion(0.7f).append(price).create()</pre>
 * 使用了 setClickSpan 的文字，TextView 需要 setMovementMethod(LinkMovementMethod.getInstance())。
 */
public class SpannableStringUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private int start;

        private Builder(CharSequence text) {
            append(text);
        }

        /** 开始新的一段 */
        public Builder append(CharSequence text) {
            // Recording start before appending means a null text makes an empty segment, which
            // later set* calls skip.
            start = builder.length();
            if (text != null) {
                builder.append(text);
            }
            return this;
        }

        public Builder setForegroundColor(int color) {
            return setSpan(new ForegroundColorSpan(color));
        }

        /** 字体相对大小 */
        public Builder setProportion(float proportion) {
            return setSpan(new RelativeSizeSpan(proportion));
        }

        public Builder setClickSpan(ClickableSpan clickSpan) {
            return setSpan(clickSpan);
        }

        public SpannableStringBuilder create() {
            return builder;
        }

        private Builder setSpan(Object span) {
            // 空的一段不设置（长度为 0 的 EXCLUSIVE_EXCLUSIVE span 会抛异常）
            if (builder.length() > start) {
                // For getBuilder("¥ ").append("12.5"), start is 2 and length is 6, so the span
                // covers 2..6; the exclusive ends keep later appended text outside it.
                builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }
    }
}
