/*
 * Edits the list of recommended links on a magazine received as the serialized "magazine" extra,
 * and returns the edited magazine with RESULT_OK when done is tapped. Links are shown in a
 * drag-sortable list and can be reordered by dragging, cleared all at once, or added by picking an
 * item on the search screen, which comes back through onActivityResult.
 */
package com.galnodor.activity.classic.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.mobeta.android.dslv.DragSortListView;
import com.galnodor.R;
import com.galnodor.activity.classic.adapter.LinkerAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.SearchXBActivity;
import com.galnodor.beans.SimpleBean;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Linker;

import java.util.ArrayList;

public class LinkerActivity extends BaseActivity {

    /**
     * Request code for the search screen; it is matched in onActivityResult after the request code
     * is reduced to its low 16 bits.
     */
    final int RESULT_RELATIVE = 1004;

    ClassicXB magazine;
    
    LinkerAdapter mAdapter;
    DragSortListView draglistview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        magazine = (ClassicXB) getIntent().getSerializableExtra("magazine");
        // Without a magazine the screen closes at once, and no layout or listeners are set up.
        if (magazine == null) {
            showToast("未传递必须参数");
            finish();
        } else {
            setContentView(R.layout.activity_linker_edit);
            ButterKnife.bind(this);
            initBase();
            initUI();
        }
    }

    private void initUI() {
        setTitle("设置推荐");
        setMenu("完成", new View.OnClickListener() {
            public void onClick(View v) {
                // The adapter's current list, in its displayed order, is written back to the
                // magazine before it is returned.
                magazine.setLinks(mAdapter.getData());
                Intent intent = new Intent();
                intent.putExtra("magazine", magazine);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.menu_add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(LinkerActivity.this, SearchXBActivity.class);
                startActivityForResult(it, RESULT_RELATIVE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        findViewById(R.id.menu_clear).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the adapter's list in place rather than replacing it.
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
            }
        });
        
        mAdapter = new LinkerAdapter(this);
        draglistview = (DragSortListView) findViewById(R.id.draglist);
        draglistview.setDropListener(onDrop);
        draglistview.setRemoveListener(onRemove);
        draglistview.setAdapter(mAdapter);
        
        // The list view starts with the magazine's existing links.
        mAdapter.setData(magazine.getLinks());
        mAdapter.notifyDataSetChanged();

        showToast("长按右侧图标后拖动排序");
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop at the same position changes nothing. Otherwise the item at from is removed
            // and reinserted at to, so to becomes its final index.
            if (from == to) {
                return;
            }

            Linker drag = mAdapter.delete(from);
            mAdapter.insert(drag, to);
            mAdapter.notifyDataSetChanged();
        }
    };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int req = requestCode % 65536;
        switch (req) {
        case RESULT_RELATIVE:
            // Runs only when the search screen returned an item.
            if (data == null || data.getSerializableExtra("item") == null) {
                return;
            }

            SimpleBean sr = (SimpleBean) data.getSerializableExtra("item");
            if (magazine.getLinks() == null) {
                magazine.setLinks(new ArrayList<Linker>());
            }
            // Rejects a pick whose id matches the magazine's own wid, ignoring case, so a magazine
            // cannot recommend itself.
            if (sr.getFkid().equalsIgnoreCase(magazine.getWid())) {
                showToast("不能推荐当前连接");
                return;
            }
            // Copies the picked item's id, cover, path and title into a new link, which is added
            // at the end of the list.
            Linker rela = new Linker();
            rela.setWid(sr.getFkid());
            rela.setCover(sr.getCover());
            rela.setPath(sr.getPath());
            rela.setTitle(sr.getTitle());
            mAdapter.getData().add(rela);
            mAdapter.notifyDataSetChanged();
            break;
        default:
            super.onActivityResult(req, resultCode, data);
            break;
        }
    }

    /**
     * Removes the given link by object equality and refreshes the list.
     */
    public void delete(Linker item) {
        mAdapter.getData().remove(item);
        mAdapter.notifyDataSetChanged();
    }
}
