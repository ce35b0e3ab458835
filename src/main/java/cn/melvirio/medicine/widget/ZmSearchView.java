/*
 * A search bar that shows and hides itself and forwards its text to listeners. Each edit of the
 * text field is reported as a query change, skipping repeats of the previous text. The keyboard
 * search action submits the query and then closes the bar. showSearch and closeSearch guard on one
 * open flag, drive the soft keyboard through AtyUtils and notify an optional shown/closed
 * listener.
 */
package cn.melvirio.medicine.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.utils.AnimationUtils;

public class ZmSearchView extends RelativeLayout implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {

    private LinearLayout search_top_bar;
    private ImageView search_close;
    private EditText search_text;

    /**
     * Starts false whatever the view's initial visibility, so closeSearch does nothing until
     * showSearch has run once.
     */
    private boolean mIsSearchOpen = false;
    /**
     * Last text seen by onTextChanged, used to suppress change callbacks when the text is
     * identical.
     */
    private CharSequence mOldQueryText;

    public ZmSearchView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public ZmSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ZmSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.layout_zm_search_view, this);
        search_top_bar = (LinearLayout) view.findViewById(R.id.search_top_bar);
        search_close = (ImageView) view.findViewById(R.id.search_close);
        search_text = (EditText) view.findViewById(R.id.search_text);
        search_close.setOnClickListener(this);
        search_text.setOnEditorActionListener(this);
        search_text.addTextChangedListener(this);
    }

    public void setHint(CharSequence hint) {
        search_text.setHint(hint);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_close) {
            closeSearch();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true, consuming the action, only for IME_ACTION_SEARCH on the search field;
        // other actions return false and fall through to default editor handling.
        boolean res = false;
        if (v.getId() == R.id.search_text) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                if (mOnQueryChangeListener != null) {
                    // The query is submitted while the bar is still open, before closeSearch hides
                    // it. The listener's boolean result is ignored.
                    mOnQueryChangeListener.onQueryTextSubmit(AtyUtils.getText(search_text));
                }

                closeSearch();

                res = true;
            }
        }
        return res;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence newText, int start, int before, int count) {
        // If the text has changed
        if (mOnQueryChangeListener != null && !TextUtils.equals(newText, mOldQueryText)) {
            mOnQueryChangeListener.onQueryTextChange(newText.toString());
        }
        // Updated even when no listener is set, so a listener added later compares against the
        // current text.
        mOldQueryText = newText.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public boolean isSearchOpen() {
        return mIsSearchOpen;
    }

    public void showSearch() {
        // Guard prevents re-running the animation and keyboard request if the bar is already open.
        if (!isSearchOpen()) {
            search_text.requestFocus();
            AnimationUtils.AnimationListener animationListener = new AnimationUtils.AnimationListener() {
                @Override
                public boolean onAnimationStart(View view) {
                    return false;
                }

                @Override
                public boolean onAnimationEnd(View view) {
                    if (mSearchViewListener != null) {
                        // Shown is reported only from the animation-end callback, not when
                        // showSearch returns.
                        mSearchViewListener.onSearchViewShown();
                    }
                    return false;
                }

                @Override
                public boolean onAnimationCancel(View view) {
                    return false;
                }
            };

            // On API 21 and above the whole view is made visible first and then the reveal
            // animation runs on the top bar. Older versions fade in the whole view instead, with a
            // duration argument of 1000.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setVisibility(View.VISIBLE);
                AnimationUtils.reveal(search_top_bar, animationListener);
            } else {
                AnimationUtils.fadeInView(this, 1000, animationListener);
            }
            // Set right away rather than at animation end, so a second showSearch call during the
            // animation is ignored.
            mIsSearchOpen = true;
            AtyUtils.showSoftInput(getContext());
        }
    }

    public void closeSearch() {
        // Closing is immediate, with no animation, and leaves the entered text in place.
        if (isSearchOpen()) {
            this.clearFocus();
            this.setVisibility(View.GONE);
            if (mSearchViewListener != null) {
                // Called before the flag is cleared, so isSearchOpen() still returns true inside
                // onSearchViewClosed.
                mSearchViewListener.onSearchViewClosed();
            }
            mIsSearchOpen = false;
            AtyUtils.closeSoftInput(getContext());
        }
    }

    private SearchViewListener mSearchViewListener;

    public void setOnSearchViewListener(SearchViewListener listener) {
        mSearchViewListener = listener;
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private OnQueryTextListener mOnQueryChangeListener;

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryChangeListener = listener;
    }

    public interface OnQueryTextListener {

        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
}
