/*
 * A popup that edits an album's "name" and "posi" fields, held in a JSONObject supplied by
 * AlbumEditActivity. The fields are prefilled when the object has any keys. "Done" writes both
 * values back into that same object and closes only when albumEdit returns true.
 */
package com.galnodor.activity.popup;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.galnodor.R;
import com.galnodor.activity.album.AlbumEditActivity;

import org.json.JSONObject;

public class AlbumPopup extends BasePopup {

    AlbumEditActivity activity;

    EditText name,posi;

    JSONObject current;

    public AlbumPopup(AlbumEditActivity activity,JSONObject item) {
        super(activity);
        this.activity = activity;
        // The object is kept by reference, so edits change the caller's object even when albumEdit
        // rejects them.
        this.current = item;

        initView();

        // Must run after initView, because it looks up views in the inflated contentView.
        initUI();

        initBase();
    }

    private void initView() {

        contentView = LayoutInflater.from(activity).inflate( R.layout.popup_album, null);
        setContentView(contentView);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setFocusable(true);

        setMenu("完成",
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // put can throw a JSONException. That exception and any from albumEdit are
                        // caught and shown as a toast, and the popup stays open.
                        current.put("name",name.getEditableText().toString());
                        current.put("posi",posi.getEditableText().toString());

                        if(activity.albumEdit(current)){
                            dismiss();
                        }
                    }catch (Exception ex){
                        activity.showToast("未知异常("+ex.getMessage()+")");
                    }
                }
            });

        setTitle("设置专辑");

    }

    private void initUI(){

        name = (EditText)contentView.findViewById(com.galnodor.R.id.name);
        posi = (EditText)contentView.findViewById(com.galnodor.R.id.posi);

        // An empty object, of length 0, leaves both fields blank.
        if(current.length()>0){
            name.setText(current.optString("name"));
            posi.setText(current.optString("posi"));
        }
    }

}
