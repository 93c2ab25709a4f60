package com.pelmelix.Gets.Util;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * An EditText that shows no copy, cut, paste or selection menus and offers no suggestions, so
 * text can only be typed in.
 */
public class MenuHidingEditText extends EditText {

    /** Refuses every action mode, so its menu never opens. */
    private static final ActionMode.Callback NO_MENU = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    };

    public MenuHidingEditText(Context context) {
        super(context);
        init();
    }

    public MenuHidingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuHidingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLongClickable(false);
        setCustomSelectionActionModeCallback(NO_MENU);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The "Paste" bubble shown when the cursor handle is tapped.
            setCustomInsertionActionModeCallback(NO_MENU);
        }
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    /** Ignores cut, copy and paste requests (e.g. from keyboard shortcuts); others go through. */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.cut || id == android.R.id.copy || id == android.R.id.paste
                || id == android.R.id.pasteAsPlainText) {
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
