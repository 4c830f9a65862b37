/*
 * Lists the pages of a ClassicEditActivity as editable rows. Each row shows the page thumbnail at
 * 128x128, and either the page text passed through the activity's formatHtml or a placeholder.
 * Tapping the picture, text or link control calls back into the activity. The delete control opens
 * a confirmation dialog that is stored in the activity's alertDialog field. The page list passed
 * in is kept, not copied, so remove and insert change the caller's list directly.
 */
package com.galnodor.activity.classic.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.galnodor.R;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.beans.magazine.classic.Page;
import com.galnodor.utils.StringUtils;

import java.util.List;

public class ClassicEditAdapter extends BaseAdapter {


    /**
     * The list is edited in place. setPages swaps it, and getPages returns this same instance.
     */
    List<Page> pages;
    ClassicEditActivity activity;


    public ClassicEditAdapter(List<Page> pages, ClassicEditActivity act) {
        this.pages = pages;
        activity = act;
    }

    public List<Page> getPages() {
        return pages;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Page getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    /**
     * Later pages shift down by one. This does not refresh the view; the delete handler below
     * calls notifyDataSetChanged itself.
     */
    public Page remove(int index) {
        return pages.remove(index);
    }

    public void insert(Page page, int index) {
        pages.add(index, page);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is never reused. The check below
        // therefore holds whenever inflation succeeds, and each row gets its own new holder.
        View view = LayoutInflater.from(activity).inflate(R.layout.classic_edit_item, null);

        if (view != convertView && view != null) {
            ViewHolder holder = new ViewHolder();
            holder.pic = (ImageView) view.findViewById(R.id.pic);
            holder.txt = (TextView) view.findViewById(R.id.txt);
            holder.btn_del = (ImageView) view.findViewById(R.id.btn_del);
            holder.drag_handle = (ImageView) view.findViewById(R.id.drag_handle);
            holder.btn_link = (ImageView) view.findViewById(R.id.btn_link);
            view.setTag(holder);
        }

        // Final so the click handlers can use it. The handlers keep the page and position from
        // when the row was bound.
        final Page page = getItem(position);

        final ViewHolder holder = (ViewHolder) view.getTag();


        ImageLoader.getInstance().displayImage(page.getSurl(), holder.pic, new ImageSize(128, 128));


        // A page with empty text shows a fixed placeholder prompt instead.
        if (StringUtils.isEmpty(page.getTxt())) {
            holder.txt.setText("点击添加文字");
        } else {
            holder.txt.setText(activity.formatHtml(page.getTxt()));
        }

        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(R.mipmap.icon_toushu1);
                builder.setTitle("提示");
                builder.setMessage("将删除图片和文字，要继续删除么");
                // One button only closes the dialog; the other closes it, removes the page and
                // refreshes the list.
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        activity.alertDialog.dismiss();
                    }
                });
                builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        activity.alertDialog.dismiss();
                        // Uses the position captured at bind time. notifyDataSetChanged rebinds
                        // every row after a delete, so the captured positions match the list
                        // again.
                        remove(position);
                        notifyDataSetChanged();
                    }
                });
                // Stored on the activity so that the button handlers, which run later, can reach
                // and dismiss this dialog. setCancelable(false) means the user must press one of
                // the two buttons to close it.
                activity.alertDialog = builder.create();
                activity.alertDialog.setCancelable(false);
                activity.alertDialog.show();
            }
        });

        holder.btn_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.linkPage(page);
            }
        });
        //替换图片
        holder.pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The activity receives the row position rather than the Page object.
                activity.goReplace(holder.pic, position);
            }

        });
        //编辑文字
        holder.txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the link handler, which uses the page captured at bind time, this handler
                // reads the page again through getItem when tapped.
                activity.goEdit(holder.txt, getItem(position));
            }

        });
        return view;
    }

    /**
     * Holds the row's child views. They are looked up once per inflated row and kept in that row's
     * tag.
     */
    private class ViewHolder {
        public ImageView pic;
        public TextView txt;
        public ImageView btn_del;
        public ImageView btn_link;
        public ImageView drag_handle;

    }
}
