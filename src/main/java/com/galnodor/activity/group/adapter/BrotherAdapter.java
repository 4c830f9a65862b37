/*
 * Binds JSON group records into list rows showing logo, name with its relation label, and member
 * and featured-post counts. The base quick adapter calls convert for each visible row. convert
 * asks getRalation to turn the record's flag into a label, and hooks a row click that hands the
 * record's grpid to the hosting activity's gotoGroup.
 */
package com.galnodor.activity.group.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class BrotherAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    BaseActivity activity;

    public BrotherAdapter(int layoutResId, List<JSONObject> data, BaseActivity activity) {
        super(layoutResId, data);
        this.activity=activity;

    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject o) {


        ImageUtils.displayImage(o.optString("logo"), (RoundImageView) holder.getView(R.id.logo));
        ((TextView)holder.getView(R.id.nick)).setText(o.optString("name")+"("+getRalation(o.optString("flag"))+")");
        ((TextView)holder.getView(R.id.content)).setText(o.optString("members")+"个群友，"+o.optString("xiangbos")+"篇精选");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.gotoGroup(o.optString("grpid"));
            }
        });


    }

    /**
     * Matches the flag case-insensitively, so Parent and PARENT both give 父群. A missing flag reads
     * as an empty string and falls through to 未知.
     */
    private String getRalation(String flag){
        if("parent".equalsIgnoreCase(flag)){

            return "父群";
        }else if("child".equalsIgnoreCase(flag)){
            return "子群";
        }else if("brother".equalsIgnoreCase(flag)){
            return  "兄弟群";
        }else{
            return "未知";
        }

    }


}
