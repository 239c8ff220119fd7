/*
 * Shows one comment on a theme post, or a form for posting a new one. setInsertMode turns the view
 * into an input form prefilled with the name and email kept in default shared preferences.
 * Submitting checks the fields, swaps the form for a progress bar and sends the comment on a
 * CommonThread, then applies the result on the main looper. On success this view switches itself
 * to display mode through setComment and inserts a fresh input-mode view at index 0 of the
 * parent's comment container, so a new form sits above the posted comment. setComment renders the
 * comment's HTML and starts asynchronous loads for its inline images.
 */
package com.ui.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.manager.CommonThread;
import com.obnorel.lockscreen.lite.R;
import com.net.wp.object.Comment;
import com.net.wp.request.RequestManager;
import com.ui.commonview.TextContentImageLoad;

import java.util.regex.Pattern;

public class ThemeDetailCommentView extends FrameLayout {

    /**
     * Preference keys for the name and email of the last successful submit, read back to prefill
     * the form.
     */
    private static final String KEY_NAME = "ThemeDetailCommentView_Name";
    private static final String KEY_EMAIL = "ThemeDetailCommentView_Email";

    /**
     * Read by the submit callback, which skips every view and preference update while it is true;
     * this class never sets it itself.
     */
    public boolean             mIsDetachedFromWindow = false;
    private ThemeDetailView    mParentView           = null;
    private LinearLayout       mCommentParent        = null;
    private TextView           mNameTextView         = null;
    private TextView           mDateTextView         = null;
    private TextView           mContentTextView      = null;
    private LinearLayout       mInputParent          = null;
    private EditText           mInputName            = null;
    private EditText           mInputEmail           = null;
    private EditText           mInputContent         = null;
    private Button             mCommentSubmit        = null;
    private ProgressBar        mLoadingBar           = null;

    public ThemeDetailCommentView(Context context) {
        super(context);

        // Inflates with attachToRoot true so the findViewById calls below resolve inside this
        // view; each id must exist in that layout or the field stays null.
        LayoutInflater.from(getContext()).inflate(R.layout.theme_detail_comment_view, this, true);

        mLoadingBar = (ProgressBar)this.findViewById(R.id.theme_comment_loading);
        mInputParent = (LinearLayout)this.findViewById(R.id.theme_comment_input_parent);
        mInputName = (EditText)this.findViewById(R.id.theme_input_comment_name);
        mInputEmail = (EditText)this.findViewById(R.id.theme_input_comment_email);
        mInputContent = (EditText)this.findViewById(R.id.theme_input_comment_body);
        mCommentSubmit = (Button)this.findViewById(R.id.theme_comment_submit);
        mCommentParent = (LinearLayout)this.findViewById(R.id.theme_comment_parent);
        mNameTextView = (TextView)this.findViewById(R.id.theme_comment_name);
        mDateTextView = (TextView)this.findViewById(R.id.theme_comment_date);
        mContentTextView = (TextView)this.findViewById(R.id.theme_comment_content);
    }

    /**
     * Puts the view in input mode for the post held by aParentView; the parent's mItem is read
     * when the user submits, not now, so it must be set by then.
     */
    public void setInsertMode(final ThemeDetailView aParentView) {

        mInputName.setText(PreferenceManager.getDefaultSharedPreferences(getContext()).getString(KEY_NAME, ""));
        mInputEmail.setText(PreferenceManager.getDefaultSharedPreferences(getContext()).getString(KEY_EMAIL, ""));
        mCommentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String name = mInputName.getText().toString();
                final String email = mInputEmail.getText().toString();
                final String content = mInputContent.getText().toString();

                // All three fields are required, and any empty one stops here with a toast and no
                // request; whitespace-only input still passes this check.
                if (name.length() == 0 || email.length() == 0 || content.length() == 0) {
                    Toast.makeText(getContext(), R.string.comment_input_error, Toast.LENGTH_LONG).show();
                    return;
                }
                // isEmail trims before matching, so surrounding spaces are accepted, but the
                // untrimmed text is what gets sent and saved.
                if (!isEmail(email)) {
                    Toast.makeText(getContext(), R.string.comment_input_email_check, Toast.LENGTH_LONG).show();
                    return;
                }
                // Closes the keyboard and replaces the form with the progress bar; the comment
                // area becomes INVISIBLE rather than GONE, so it keeps its space while loading.
                final InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mInputName.getWindowToken(), 0);
                mInputParent.setVisibility(View.GONE);
                mCommentParent.setVisibility(View.INVISIBLE);
                mLoadingBar.setVisibility(View.VISIBLE);

                // Handler on the main looper, created before the worker starts, so the result can
                // be applied to views on the UI thread.
                final Handler handler = new Handler(getContext().getMainLooper());
                new CommonThread(new Runnable() {
                    @Override
                    public void run() {

                        // Blocking network call on the worker thread; a null result is treated as
                        // failure.
                        final Comment comment = RequestManager.submitComment(aParentView.mItem.mPost.id, name, email, content);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the view was flagged detached while the request ran, the
                                // result is dropped entirely, including the preference save.
                                if (!mIsDetachedFromWindow) {
                                    // Failure restores the form with the typed text still in it so
                                    // the user can retry.
                                    if (comment == null) {
                                        mCommentParent.setVisibility(View.GONE);
                                        mLoadingBar.setVisibility(View.GONE);
                                        mInputParent.setVisibility(View.VISIBLE);
                                        Toast.makeText(getContext(), R.string.comment_input_fail, Toast.LENGTH_LONG).show();
                                    } else {
                                        // Name and email are saved only after a successful post;
                                        // commit writes synchronously on the UI thread.
                                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(KEY_NAME, name).putString(KEY_EMAIL, email).commit();
                                        mInputParent.setVisibility(View.GONE);
                                        mLoadingBar.setVisibility(View.GONE);
                                        mCommentParent.setVisibility(View.VISIBLE);
                                        mCommentParent.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
                                        // The new input-mode view goes to index 0 of the parent's
                                        // comment container, so the form moves to the top while
                                        // this view becomes the posted comment.
                                        ThemeDetailCommentView commentView = new ThemeDetailCommentView(getContext());
                                        commentView.setInsertMode(aParentView);
                                        aParentView.mContentCommentTextView.addView(commentView, 0);
                                        // Fills this view's text fields from the comment the
                                        // server returned, not from the typed input.
                                        setComment(comment);
                                    }
                                }
                            }
                        });
                    }
                }).start();
            }
        });
        // Starting state of input mode: the form is shown and the comment area takes no space.
        mInputParent.setVisibility(View.VISIBLE);
        mCommentParent.setVisibility(View.GONE);
    }

    /**
     * Fills the name, date and HTML body from aComment, which must be non-null. Each img tag gets
     * a LevelListDrawable holding the no-image placeholder at level 0, handed with the content
     * TextView to TextContentImageLoad for later filling.
     */
    @SuppressWarnings("deprecation")
    public void setComment(Comment aComment) {

        mNameTextView.setText(aComment.name);
        mDateTextView.setText(aComment.date);
        Spanned s = Html.fromHtml(aComment.content, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {

                LevelListDrawable d = new LevelListDrawable();
                Drawable empty = getResources().getDrawable(R.drawable.img_no_img);
                d.addLevel(0, 0, empty);
                // With zero bounds, the placeholder as returned takes no space in the text.
                d.setBounds(0, 0, 0, 0);

                // Sources starting with the site prefix checked here are not fetched and stay as
                // the empty placeholder; every other source starts an async load.
                if (!source.startsWith("http://theme-site.example/")) {
                    new TextContentImageLoad(mContentTextView).execute(source, d);
                }
                return d;
            }
        }, null);
        SpannableStringBuilder sb = new SpannableStringBuilder(s);
        // Html.fromHtml ends a paragraph with two newlines, so the last two characters are cut;
        // for example "<p>Hi</p>" gives "Hi\n\n", shown as "Hi". The cut removes whatever the last
        // two characters are, and text shorter than two is left as is.
        if (sb.length() >= 2) {
            sb.replace(sb.length() - 2, sb.length(), "");
        }
        mContentTextView.setText(sb);
    }

    public static boolean isEmail(String email) {

        if (email == null) {
            return false;
        }
        return Pattern.matches("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+", email.trim());
    }
}
