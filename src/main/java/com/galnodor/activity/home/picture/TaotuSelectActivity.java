/*
 * Shows one picture set, passed in through XBApplication.object1, as a header and a grid of its
 * pictures, and lets the user like the set. The runtime type of XBApplication.object2 picks which
 * of the four SelectTaotu adapters is built, bound to the grid and fed the set's "pics". That same
 * type check is repeated in the ImageManager recycle callback and in loadImage, so each call
 * reaches the one adapter that exists. Scroll events record the visible item range, and when
 * scrolling stops that range is handed to the adapter. If object2 matches none of the four types,
 * no adapter is set and the grid stays empty.
 */
package com.galnodor.activity.home.picture;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.classic.loader.ImageManager;
import com.galnodor.activity.classic.other.CoverEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.adapter.SelectTaotuAdapter1;
import com.galnodor.activity.home.adapter.SelectTaotuAdapter2;
import com.galnodor.activity.home.adapter.SelectTaotuAdapter3;
import com.galnodor.activity.home.adapter.SelectTaotuAdapter4;
import com.galnodor.activity.video.VideoEditActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class TaotuSelectActivity extends BaseActivity {

    /**
     * Only the adapter whose type matches object2 is created in initUI, and the other three stay
     * null.
     */
    SelectTaotuAdapter1 mAdapter1;
    SelectTaotuAdapter2 mAdapter2;
    SelectTaotuAdapter3 mAdapter3;
    SelectTaotuAdapter4 mAdapter4;
    /**
     * Shared by the adapter and the recycle callback. It is built with 20 and a callback that is
     * told the key of each recycled image.
     */
    ImageManager photoManager;

    JSONObject taotu = null;

    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    @BindView(R.id.gridview)
    GridViewForScrollView gridview;
    @BindView(R.id.layout_scrollview)
    ScrollView scrollView;

    @BindView(R.id.avatar)
    RoundImageView avatar;
    @BindView(R.id.nick)
    TextView nick;
    @BindView(R.id.bn_like)
    ImageView btnLike;
    @BindView(R.id.content)
    TextView content;

    public int max_counts = 30;
    public int width = 320;
    public int height = 320;

    /**
     * First and one-past or last visible grid positions. onScroll writes them and the idle scroll
     * state reads them.
     */
    int start_index = 0;
    int end_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_taotu_select);
        ButterKnife.bind(this);

        // object1 is a shared slot on the application, so whoever starts this activity has to fill
        // it first.
        taotu = (JSONObject)XBApplication.getInstance().object1;
        if (taotu == null) {
            showToast("未传递必须参数");
            finish();
            return;
        }

        initBase();
        initUI();
    }

    private void initUI() {
        try {
            setTitle("选择图片");
            setMenu("完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backClick();
                }
            });

            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeTaotu();
                }
            });

            ImageUtils.displayImage(taotu.optString("avatar"), avatar);
            nick.setText(taotu.optString("nick"));
            if (taotu.optInt("copyright") == 10) {
                content.setText("原创作品，收到"+taotu.optInt("likes")+"个喜欢");
            } else {
                content.setText("转载作品，收到"+taotu.optInt("likes")+"个喜欢");
            }

            layoutBody.setBackgroundColor(getResources().getColor(R.color.lightgray));

            // The callback routes the recycled key to the adapter chosen by the same object2 type
            // test used below.
            photoManager = new ImageManager(20, new ImageManager.RecycleCallback() {
                @Override
                public void imageRecycled(String key) {
                    if (XBApplication.getInstance().object2 instanceof PictureSelect) {
                        mAdapter1.recyclePhoto(key);
                    } else if (XBApplication.getInstance().object2 instanceof ClassicEditActivity) {
                        mAdapter2.recyclePhoto(key);
                    } else if (XBApplication.getInstance().object2 instanceof VideoEditActivity) {
                        mAdapter3.recyclePhoto(key);
                    } else if (XBApplication.getInstance().object2 instanceof CoverEditActivity) {
                        mAdapter4.recyclePhoto(key);
                    }
                }
            });

            gridview = (GridViewForScrollView) findViewById(R.id.gridview);
            if (XBApplication.getInstance().object2 instanceof PictureSelect) {
                mAdapter1 = new SelectTaotuAdapter1(TaotuSelectActivity.this, new ArrayList<String>(), photoManager);
            } else if (XBApplication.getInstance().object2 instanceof ClassicEditActivity) {
                mAdapter2 = new SelectTaotuAdapter2(TaotuSelectActivity.this, new ArrayList<String>(), photoManager);
            } else if (XBApplication.getInstance().object2 instanceof VideoEditActivity) {
                mAdapter3 = new SelectTaotuAdapter3(TaotuSelectActivity.this, new ArrayList<String>(), photoManager);
            } else if (XBApplication.getInstance().object2 instanceof CoverEditActivity) {
                mAdapter4 = new SelectTaotuAdapter4(TaotuSelectActivity.this, new ArrayList<String>(), photoManager);
            }

            gridview.setSelector(android.R.color.transparent); // 去掉GridView选中时的背景
            // With both flags true, Universal Image Loader pauses loading while the grid scrolls
            // or flings, and passes every event on to the inner listener.
            gridview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    // Images are loaded for the range last seen in onScroll only once the grid
                    // settles, not on every scroll step.
                    if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        loadImage(start_index, end_index);
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    start_index = firstVisibleItem;
                    end_index = firstVisibleItem + visibleItemCount;
                    // This clamps the end to the last index. For example, first 6, visible 9 and
                    // total 12 gives 15, which becomes 11. An empty grid gives -1.
                    if (end_index >= totalItemCount) {
                        end_index = totalItemCount - 1;
                    }
                }
            }));
            if (XBApplication.getInstance().object2 instanceof PictureSelect) {
                gridview.setAdapter(mAdapter1);
                mAdapter1.setImageList(JsonUtils.array2ListString(taotu.optJSONArray("pics")));
                mAdapter1.notifyDataSetChanged();
            } else if (XBApplication.getInstance().object2 instanceof ClassicEditActivity) {
                gridview.setAdapter(mAdapter2);
                mAdapter2.setImageList(JsonUtils.array2ListString(taotu.optJSONArray("pics")));
                mAdapter2.notifyDataSetChanged();
            } else if (XBApplication.getInstance().object2 instanceof VideoEditActivity) {
                gridview.setAdapter(mAdapter3);
                mAdapter3.setImageList(JsonUtils.array2ListString(taotu.optJSONArray("pics")));
                mAdapter3.notifyDataSetChanged();
            } else if (XBApplication.getInstance().object2 instanceof CoverEditActivity) {
                gridview.setAdapter(mAdapter4);
                mAdapter4.setImageList(JsonUtils.array2ListString(taotu.optJSONArray("pics")));
                mAdapter4.notifyDataSetChanged();
            }
            // Moves focus onto the outer scroll view once the grid has been filled.
            scrollView.setFocusable(true);
            scrollView.setFocusableInTouchMode(true);
            scrollView.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常(" + e.getMessage() + ")");
        }
    }

    /**
     * Sends auid to like this set. On SUCCESS the local likes count is raised by one and the
     * label rebuilt, without reloading the set.
     */
    private void likeTaotu() {
        HttpClient.getInstance().likeTaotu(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                // Only a reply that passes check goes on to the code test.
                if (check(json)) {
                    if (json.optInt("code") == Constants.SUCCESS) {
                        try {
                            // optInt gives 0 when likes is missing, so the count becomes 1. Any
                            // JSONException from put lands in the catch below.
                            taotu.put("likes", taotu.optInt("likes")+1);

                            if (taotu.optInt("copyright") == 10) {
                                content.setText("原创作品，收到"+taotu.optInt("likes")+"个喜欢");
                            } else {
                                content.setText("转载作品，收到"+taotu.optInt("likes")+"个喜欢");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            TaotuSelectActivity.this.showToast("未知异常(" + e.getMessage() + ")");
                        }
                    } else {
                        // When the code is not success, the server's msg is shown and the count
                        // stays as it was.
                        TaotuSelectActivity.this.showToast(json.optString("msg"));
                    }
                }
            }
        }, taotu.optString("auid"));
    }

    /**
     * Passes the visible range to the active adapter's recyclePhoto. The end can be -1 when the
     * grid is empty.
     */
    private void loadImage(int begin, int end) {
        if (XBApplication.getInstance().object2 instanceof PictureSelect) {
            mAdapter1.recyclePhoto(begin, end);
        } else if (XBApplication.getInstance().object2 instanceof ClassicEditActivity) {
            mAdapter2.recyclePhoto(begin, end);
        } else if (XBApplication.getInstance().object2 instanceof VideoEditActivity) {
            mAdapter3.recyclePhoto(begin, end);
        } else if (XBApplication.getInstance().object2 instanceof CoverEditActivity) {
            mAdapter4.recyclePhoto(begin, end);
        }
    }

}
