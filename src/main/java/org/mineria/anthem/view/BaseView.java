/*
 * Serves as a vertical LinearLayout base for screens built with a LayoutMaker, holding the Face,
 * the LayoutMaker and a FaceData on the SOHdb database for subclasses. Subclasses call createView
 * first and then add rows, using addLine for rules, setButtonEvent for clicks and getString for
 * named string resources.
 */
package org.mineria.anthem.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import grandroid.action.Action;
import grandroid.database.FaceData;
import grandroid.view.Face;
import grandroid.view.LayoutMaker;

public class BaseView extends LinearLayout {

    protected FaceData fd;

    protected LinearLayout lt;

    protected Face face;

    protected LayoutMaker mk;

    public BaseView(Face face, LayoutMaker mk) {
        super(face);
        this.face = face;
        this.fd = new FaceData(face, "SOHdb");
        this.mk = mk;
    }

    public void createView() {
        setOrientation(LinearLayout.VERTICAL);

    }

    /**
     * Appends a full-width image as a rule lineWidth high, filled with color cr.
     */
    public void addLine(int cr, int lineWidth) {
        ImageView iv = mk.createImage(ImageView.class, 0);
        iv.setBackgroundColor(cr);
        addView(iv, mk.layAbsolute(0, 0, LayoutParams.MATCH_PARENT, lineWidth));
    }

    /**
     * Sets the clicked view as the action's source before running it, then returns btn so calls
     * can be chained.
     */
    protected <T extends View> T setButtonEvent(T btn, final Action act) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                act.setSrc(clickedView);
                act.execute();
            }
        });

        return btn;
    }

    protected String getString(String aString) {
        String packageName = face.getPackageName();
        int resId = face.getResources().getIdentifier(aString, "string",
                packageName);
        return face.getString(resId);
    }
}
