/*
 * Shows a two-choice confirmation dialog: a header with an icon and the given title, a rule, then
 * one row split into a delete button and a cancel button. setupMask lays this out through the
 * supplied LayoutMaker. It binds each button to an action that runs the caller's Action, if one
 * was given, and then dismisses the dialog. setupMask and getString read face, which only the
 * five-argument constructor sets.
 */
package org.mineria.anthem.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import grandroid.action.Action;
import grandroid.action.ContextAction;
import grandroid.dialog.DialogMask;
import grandroid.dialog.GDialog;
import grandroid.view.Face;
import grandroid.view.LayoutMaker;
import grandroid.view.StyledText;

import org.mineria.anthem.Config;
import org.mineria.anthem.R;

public class ConfirmDialog extends DialogMask {
    /**
     * Runs before dismissal when the delete button is tapped; may be null.
     */
    protected Action delAct;

    /**
     * Runs before dismissal when the cancel button is tapped; may be null.
     */
    protected Action cancelAct;

    protected Face face;

    protected String title;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Face face, Action delAct, Action cancelAct,
            Context context, String title) {
        super(context);
        this.face = face;
        this.delAct = delAct;
        this.cancelAct = cancelAct;
        this.title = title;

    }

    public boolean setupMask(final Context context, GDialog.Builder b, LayoutMaker mk)
            throws Exception {
        // Sizes below are in a 1080-wide design space, so the 1014-wide column holds two 505-wide
        // buttons around a 4-wide divider: 505 + 4 + 505 = 1014.
        mk.setDrawableDesignWidth(face, 1080);
        mk.getLastLayout().setBackgroundColor(Color.WHITE);
        mk.addColLayout(false, mk.layAbsolute(0, 0, 1014, 310));
        mk.addRowLayout(false, mk.layAbsolute(0, 0, LayoutParams.MATCH_PARENT, 152)).setGravity(
                Gravity.LEFT | Gravity.CENTER);
        mk.addImage(R.drawable.delete_4, mk.layAbsolute(40, 0, 52, 55));
        TextView tv = mk.createStyledText(title)
                .color(Config.COLOR_PLAYLIST_SUBFONT)
                .size(StyledText.Unit.Auto, Config.FONT_SIZE_52).get();

        mk.add(tv, mk.layFW());
        mk.setScalablePadding(tv, 40, 0, 0, 0);
        mk.escape();
        mk.addImage(0, mk.layAbsolute(0, 0, LayoutParams.MATCH_PARENT, 8)).setBackgroundColor(
                Config.COLOR_LINE);
        mk.addRowLayout(false, mk.layAbsolute(0, 0, LayoutParams.MATCH_PARENT, 152)).setGravity(
                Gravity.LEFT | Gravity.CENTER);

        // The delete button is a whole row, so a tap on its icon, its label or the space between
        // them triggers it.
        LinearLayout rowDel = mk.addRowLayout(false,
                mk.layAbsolute(0, 0, 505, LayoutParams.MATCH_PARENT));
        rowDel.setGravity(Gravity.LEFT | Gravity.CENTER);

        mk.addImage(R.drawable.delete_2, mk.layAbsolute(40, 0, 49, 42));
        tv = mk
                .createStyledText(getString("soh_deldlg_del"))
                .color(Config.COLOR_PLAYLIST_SUBFONT)
                .size(StyledText.Unit.Auto, Config.FONT_SIZE_52).get();
        mk.setScalablePadding(tv, 40, 0, 0, 0);
        mk.add(tv, mk.layFW());
        mk.escape();
        mk.addImage(0, mk.layAbsolute(0, 0, 4, LayoutParams.MATCH_PARENT)).setBackgroundColor(
                Config.COLOR_LINE);
        LinearLayout rowCancel = mk.addRowLayout(false,
                mk.layAbsolute(0, 0, 505, LayoutParams.MATCH_PARENT));
        rowCancel.setGravity(Gravity.LEFT | Gravity.CENTER);
        mk.addImage(R.drawable.delete_3, mk.layAbsolute(40, 0, 42, 42));
        tv = mk.createStyledText(getString("soh_list_cancel"))
                .color(Config.COLOR_PLAYLIST_SUBFONT)
                .size(StyledText.Unit.Auto, Config.FONT_SIZE_52).get();
        mk.setScalablePadding(tv, 47, 0, 0, 0);
        mk.add(tv, mk.layFW());
        mk.escape();
        // delAct runs before dismiss, while the dialog is still showing; with a null delAct a tap
        // only closes the dialog.
        setButtonEvent(rowDel, new ContextAction(context) {
            public boolean execute(Context context) {
                if (delAct != null) {
                    delAct.execute();
                }
                dialog.dismiss();
                return true;
            }
        });
        setButtonEvent(rowCancel, new ContextAction(context) {
            public boolean execute(Context context) {
                if (cancelAct != null)
                    cancelAct.execute();
                dialog.dismiss();
                return true;
            }
        });
        // With the three earlier escapes, these pair with the five addColLayout and addRowLayout
        // calls, stepping out of the button row and then the column.
        mk.escape();
        mk.escape();
        return true;
    }

    /**
     * Looks up a string resource by name in the app package; an unknown name gives identifier 0,
     * which getString rejects with Resources.NotFoundException.
     */
    protected String getString(String aString) {
        String packageName = face.getPackageName();
        int resId = face.getResources().getIdentifier(aString, "string",
                packageName);
        return face.getString(resId);
    }
}
