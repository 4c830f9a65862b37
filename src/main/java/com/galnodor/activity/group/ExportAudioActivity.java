/*
 * Lets the user reorder recorded clips by dragging, join them into one MP3, then share the file
 * through a chooser or upload it and save its details on the server. The clips arrive as JSON
 * objects in the application's object1 field; each clip's URL sits at content.url and is mapped to
 * a local copy through the "cachedata" store, with missing copies downloaded first. Joined files
 * come back through an IConvertCallback or as a handler message, and both paths end in showNotify;
 * a successful upload leads to editInfo and then, via the handler, to ResourceAudioActivity.
 */
package com.galnodor.activity.group;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import butterknife.ButterKnife;

import com.mobeta.android.dslv.DragSortListView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.group.adapter.ExportAudioAdapter;
import com.galnodor.activity.group.adapter.VoicePlayer;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.recite.FFMpegHelper;
import com.galnodor.activity.recite.ResourceAudioActivity;
import com.galnodor.activity.recite.callback.IConvertCallback;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.beans.TokenBean;
import com.galnodor.beans.chat.Group;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.network.http.DownloadCallback;
import com.galnodor.network.http.SyncHttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class ExportAudioActivity extends BaseActivity
{
	Group group;
	List<JSONObject> items;//原始录音
	ExportAudioAdapter mAdapter;
    DragSortListView draglistview;
    /**
     * Handler message code for a successful save of the upload details; handlerMessage answers it
     * by opening ResourceAudioActivity, while the concat result uses the separate code 100011.
     */
    static final int UPDATE_ACTION=10003;
    @Override protected void onCreate(Bundle state)
	{
		super.onCreate(state);
		group = (Group) getIntent().getSerializableExtra("group");
		// The recording list comes through a shared application field, not the intent. If it is
		// missing, the screen closes; the party's caller (PartyAudioActivity) sends wid, no group.
		items = (List<JSONObject>)XBApplication.getInstance().object1;
		if(items==null)
		{
			showToast("未传递必须参数");
			finish();
		}
		else
		{
			setContentView(R.layout.activity_export_audio);
			ButterKnife.bind(this);
			initBase();
			initUI();
		}
	}
    private void initUI()
    {
    	setMenu("导出", new View.OnClickListener()
		{@Override public void onClick(View v)
		{exportAudio();}});
    	setTitle("音频排序");
    	mAdapter = new ExportAudioAdapter(this);
        draglistview =(DragSortListView)findViewById(R.id.draglist);
        // The drop listener rearranges the adapter's list, so mAdapter.getData() at export time
        // returns the clips in the order the user dragged them into.
        draglistview.setDropListener(onDrop);
        draglistview.setRemoveListener(onRemove);
        draglistview.setAdapter(mAdapter);
        mAdapter.setData(items);
        mAdapter.notifyDataSetChanged();
        showToast("长按右侧图标后拖动排序");
    }
    // 设置标题
 	@Override protected void setTitle(String title)
 	{
 		// Both overrides look their views up by ID and skip any this layout lacks, so neither
 		// fails when the title bar views are absent.
 		if (findViewById(R.id.title_txt) != null)
 			((TextView) findViewById(R.id.title_txt)).setText(title);
 	}
 	// 设置菜单
 	@Override protected void setMenu( String caption, View.OnClickListener listener)
 	{
 		if (findViewById(R.id.menu_right) != null)
 		{
 			((TextView) findViewById(R.id.menu_right)).setText(caption);
 			// The click target is the wider menu_right_layout when present, otherwise the
 			// menu_right text itself; either way the text is made visible.
 			if (findViewById(R.id.menu_right_layout) != null)
 				findViewById(R.id.menu_right_layout).setOnClickListener(listener);
 			else
 				findViewById(R.id.menu_right).setOnClickListener(listener);
 			findViewById(R.id.menu_right).setVisibility(View.VISIBLE);
 		}
 	}
    private void exportAudio()
    {
    	final List<JSONObject> selected = mAdapter.getData();
    	// With up to five clips the user chooses between a merged export and a sequential one;
    	// with six or more the dialog is skipped and the clips are joined end to end.
    	if(selected.size()<=5)
    	{
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle("确认");
    		builder.setMessage("如为多人齐声合诵，请选择合诵导出，其他情况选顺序导出。");
    		builder.setPositiveButton("合诵导出", new DialogInterface.OnClickListener() 
 			{
 				public void onClick(DialogInterface dialogInterface, int i) 
 				{
 					exportMerge(selected);
 					dialogInterface.dismiss();
 				}
 			});
         	builder.setNegativeButton("顺序导出", new DialogInterface.OnClickListener() 
         	{
         		public void onClick(DialogInterface dialogInterface, int i) 
         		{
         			exportAdd(selected);
         			dialogInterface.dismiss();
         		}
         	});
    		builder.setNeutralButton("取消返回",new DialogInterface.OnClickListener()
        	{
     				public void onClick(DialogInterface dialogInterface, int i)
     				{
     					dialogInterface.dismiss();
     				}
     		});
    		builder.create().show();
        }
        else
        	exportAdd(selected);//超出5个只提供底层连接
    }
    /**
	 * 多段录音合併
	 */
	private void exportMerge(final List<JSONObject> selected)//我的创作合并
    {
		// Each pass walks the clips in order and stops at the first without an existing local
		// file: it starts that download and returns, and the download's success callback calls
		// exportMerge again with the same list. Because downloadMP3 records each new path under
		// "cachedata", every pass gets further, so with three uncached clips the method runs four
		// times before composing. A failed download only shows a toast and ends the chain.
		String[] files=new String[selected.size()];
		for (int i = 0; i < selected.size(); i++)
		{
			JSONObject reply = selected.get(i);
			String url =reply.optJSONObject("content").optString("url");
			String path = getLocalData("cachedata", url, "");
			if(StringUtils.isEmpty(path)||!new File(path).exists())
			{
				// The counter shows which clip is being fetched out of the total, e.g. "(2/3)"
				// when the second of three is missing.
				loadingDialog.show("下载中("+(i+1)+"/"+files.length+")...");
				downloadMP3(url, System.currentTimeMillis()+".mp3", new IProcessCallback()
				{@Override public void onSuccess(String result)
				{exportMerge(selected);}	
				@Override public void onFailure(Exception e)
				{showToast("未知异常("+e.getMessage()+")");}});
				return;
			}
			else
				files[i] = path;
		}
		// Reached only once files holds a path for every clip; the merged file goes on to
		// showNotify.
		FFMpegHelper.composeFiles(files, true, ExportAudioActivity.this,new IConvertCallback()
		{
			@Override public void onSuccess(File convertedFile)
			{showNotify(convertedFile); }
			@Override public void onFailure(Exception error)
			{error.printStackTrace();showToast("未知异常("+error.getMessage()+")");}
		});
    }
    /**
	 * 多段录音合併
	 */
	private void exportAdd(final List<JSONObject> selected)//我的创作合并
    {
		// Same download-then-retry loop as exportMerge, but the joined result is delivered to
		// handlerMessage under code 100011 rather than through a callback.
		String[] files=new String[selected.size()];
		for (int i = 0; i < selected.size(); i++)
		{
			JSONObject reply = selected.get(i);
			String url =reply.optJSONObject("content").optString("url");
			String path = getLocalData("cachedata", url, "");
			if(StringUtils.isEmpty(path)||!new File(path).exists())
			{
				loadingDialog.show("下载中("+(i+1)+"/"+files.length+")...");
				downloadMP3(url, System.currentTimeMillis()+".mp3", new IProcessCallback()
				{@Override public void onSuccess(String result)
				{exportAdd(selected);}	
				@Override public void onFailure(Exception e)
				{showToast("未知异常("+e.getMessage()+")");}});
				return;
			}
			else
				files[i] = path;
		}
		FFMpegHelper.concatMp3(files,getHandler(),ExportAudioActivity.this,100011);
    }
	/**
     * 推荐打开的方式
     */
    private void showNotify(final File nfile)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("录音下载完毕，请确认后续操作。");
        builder.setPositiveButton("本地导出",new DialogInterface.OnClickListener() 
		 {
			 public void onClick(DialogInterface dialogInterface, int i) 
			 {
				 // Local export names the shared file after the group, or after the "wid" intent
				 // extra when no group was passed.
				 exportMP3(nfile.getAbsolutePath(),group==null?getIntent().getStringExtra("wid"):group.getName());
				 dialogInterface.dismiss();
			 }
		 });
        builder.setNegativeButton("上传音频",new DialogInterface.OnClickListener() 
		 {
			 public void onClick(DialogInterface dialogInterface, int i) 
			 {
				// Upload success is reported with the file's public URL; runOnUiThread makes sure
				// the details dialog is built on the main thread whichever thread the callback
				// arrives on.
				uploadAudio(nfile.getAbsolutePath(),QiniuUtils.getInstance().getReciteToken(), new IProcessCallback()
				{
					@Override public void onSuccess(final String upfile)
					{
						runOnUiThread(new Runnable()
						{
							@Override public void run()
							{editInfo(upfile,nfile);}
						});
					}
					@Override public void onFailure(Exception e)
					{	
						showMessage(e.getMessage());
					}
				});
				dialogInterface.dismiss();
			 }
		});
		builder.setNeutralButton("取消返回",new DialogInterface.OnClickListener()
   		{
				public void onClick(DialogInterface dialogInterface, int i)
				{
					dialogInterface.dismiss();
				}
		});
		builder.create().show();
    }
    /**
     * Asks for a title and reader name for the uploaded URL and saves them with the server; both
     * must be non-empty, and a missing one is reported by toast, the title first. On a SUCCESS
     * code the reply object is posted to the handler as UPDATE_ACTION.
     */
    public void editInfo(final String upfile,final File nfile)
	{
        View view = LayoutInflater.from(ExportAudioActivity.this).inflate(R.layout.audio_upload,null);
        final EditText edit_name = (EditText) view.findViewById(R.id.audio_name);
        final EditText edit_author = (EditText) view.findViewById(R.id.audio_author);
        edit_name.setHint("作品名称");
        edit_author.setHint("朗诵者名");
        edit_name.setSelection(edit_name.getText().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("输入后保存").setIcon(R.mipmap.icon_toushu1).setView(view)
			.setNegativeButton("取消", null);
		builder.setPositiveButton("上传",new DialogInterface.OnClickListener()
		{
		    @Override public void onClick(DialogInterface arg0, int arg1)
		    {
		    	String title = edit_name.getText().toString();
		    	String author = edit_author.getText().toString();
		    	if(!StringUtils.isEmpty(title) && !StringUtils.isEmpty(author))
		    	{
		    		// The duration is sent in whole seconds: getMediaTime gives milliseconds, so
		    		// 95,400 ms becomes 95.
		    		HttpClient.getInstance().saveAudio(new DefaultObserver<JSONObject>(ExportAudioActivity.this)
			    	{
						@Override public void onNext(JSONObject t)
						{
							if(check(t))
							{
								if(t.optInt("code")==Constants.SUCCESS)
								{
									Message msg =getHandler().obtainMessage(UPDATE_ACTION,t.optJSONObject("reply"));
									getHandler().sendMessage(msg);
								}
								else
									showMessage(t.optString("msg"));
							}
							
						}
			    	 }, upfile, title, author,"","langsong",getMediaTime(nfile.getAbsolutePath())/1000);
						
		    	}	
		    	else if(StringUtils.isEmpty(title))
		    		DialogUtils.showToast(ExportAudioActivity.this, "请设置作品名");
		    	else if (StringUtils.isEmpty(author))
		    		DialogUtils.showToast(ExportAudioActivity.this, "请设置朗诵者");	  	        	   
		    }
		});
		// The dialog is kept in the inherited alertDialog field and pinned to the top of the
		// window, offset 100 pixels down.
		alertDialog = builder.create();
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.TOP);
		window.getAttributes().y = 100;
		alertDialog.show();
	}
    /**
	 * 获取音频媒体时长
	 * @return 获取失败时返回0
	 */
	@Override public int getMediaTime(String audio)
	{
		MediaPlayer mediaPlayer = null;
		try
		{
			mediaPlayer = getMediaPlayer(audio);
			mediaPlayer.prepare();
			int duration = mediaPlayer.getDuration();
			mediaPlayer.release();
			return duration;
		}
		catch(Exception e)
		{
			LogUtils.e(null, "get mp3 duration failed", e);
			if(mediaPlayer!=null)
				mediaPlayer.release();
			return 0;
		}
	}
    @Override public void onPause()
	{
		super.onPause();
		// Leaving the screen stops any clip still playing from the list, passing the logged-in
		// user's uid.
		if(VoicePlayer.getInstance().isPlaying)
			VoicePlayer.getInstance().stopPlayVoice(null,getLoginUser().getUid());
		
	}
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() 
    {
        @Override public void drop(int from, int to)
        {
            // Dropping a row where it started does nothing; otherwise the clip is taken out at
            // from and inserted at to before the list is redrawn.
            if (from == to) 
                return;
        	JSONObject moved =mAdapter.delete(from);
            mAdapter.insert(moved, to);
            mAdapter.notifyDataSetChanged();
        }
    };
    private DragSortListView.RemoveListener onRemove = new  DragSortListView.RemoveListener()
    { @Override public void remove(int which){} };
    @Override protected void handlerMessage(Message msg)
    {
    	switch(msg.what)
    	{
		case UPDATE_ACTION:
			startActivity(new Intent(ExportAudioActivity .this,ResourceAudioActivity.class));
			break;
    	// The concat step reports either an absolute output path, recognised by its leading "/",
    	// or an error text that is shown as it is; only a path continues to showNotify.
    	case 100011:
    		String result = (String) msg.obj;
			if(!result.startsWith("/"))
				showMessage(result);
			else
			{
				showMessage("下载合成完");
				showNotify(new File(result)); 
			}
    		break;
    	}
    	
    }
    public void exportMP3(String file,final String name)
	{
		// Remote URLs are copied to the clipboard and downloaded into the cache under the given
		// name before sharing; anything else is treated as a local path and shared directly.
		// Sharing goes through the app's FileProvider with read permission granted, so the
		// receiving app gets a content URI rather than a raw file path.
		if(file.startsWith("http://")||file.startsWith("https://"))
		{
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData mClipData = ClipData.newPlainText(file, file);//将URL放入黏贴板 
			// Set it as primary clip data to copy text to the clipboard
			cm.setPrimaryClip(mClipData); 
			showToast("MP3文件地址已拷贝到剪贴板");
			// 下载文件到缓存目录
			loadingDialog.show("下载中...");
			// Any old file at the target name is removed first; downloadMP3 may still skip the
			// network and return a cached path for this URL.
			File mp3File = new File(XBApplication.getInstance().rootDir+"cache/"+name+".mp3");
			if(mp3File.exists())
				mp3File.delete();
			downloadMP3(file, name+".mp3",new IProcessCallback()
			{
				@Override public void onSuccess(String result)
				{
					loadingDialog.dismiss();
					try
					{
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setType("audio/x-mpeg");//mp3格式
						Uri data = FileProvider.getUriForFile(ExportAudioActivity.this, "com.galnodor.fileprovider",new File(result));
						intent.putExtra(Intent.EXTRA_STREAM,data);
					    startActivity(Intent.createChooser(intent, "导出享播朗诵"));
					}
					catch(Exception e)
					{
						e.printStackTrace();
						showMessage("MP3下载失败（"+e.getMessage()+")");
					}
				}
				@Override public void onFailure(Exception e)
				{
					e.printStackTrace();
					showMessage("MP3下载失败（"+e.getMessage()+")");
				}
			});
		}
		else 
		{
			loadingDialog.dismiss();
			try
			{
			    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setType("audio/x-mpeg");//mp3格式
				Uri data = FileProvider.getUriForFile(ExportAudioActivity.this, "com.galnodor.fileprovider",new File(file));
		        intent.putExtra(Intent.EXTRA_STREAM,data); 
			    startActivity(Intent.createChooser(intent, "导出享播朗诵"));
			}
			catch(Exception e)
			{
				e.printStackTrace();
				showMessage("MP3下载失败（"+e.getMessage()+")");
			}
		}
	}
    public void downloadMP3(final String audio, String fileName,final IProcessCallback callback)
	{
		// An empty URL returns at once and neither callback runs.
		if (StringUtils.isEmpty(audio))
			return;
		// Missing names fall back to the URL's last path segment, then to the current time in
		// milliseconds plus ".mp3".
		if (StringUtils.isEmpty(fileName))
		{
			fileName = getFileName(audio);
		}
		if (StringUtils.isEmpty(fileName))
		{
			fileName = String.valueOf(System.currentTimeMillis())+".mp3";
		}
		try
		{
			String path = getLocalData("cachedata", audio, "");
			// A cached file that still exists is returned straight away on the calling thread;
			// only a stale or absent entry triggers a download, whose path is then saved under
			// "cachedata" keyed by the URL.
			if (!StringUtils.isEmpty(path) && new File(path).exists())
			{
				callback.onSuccess(path);
			}
			else
			{
				final File nfile = new File(XBApplication.getInstance().rootDir+"cache/"+fileName);
				if (nfile.exists())
					nfile.delete();
				SyncHttpClient httpClient = new SyncHttpClient();
				httpClient.downloadFile(audio, nfile, new DownloadCallback()
				{
					@Override public void onSuccess()
					{
						saveData("cachedata", audio, nfile.getAbsolutePath());
						callback.onSuccess(nfile.getAbsolutePath());
					}

					@Override public void onFailed(Exception e)
					{
						callback.onFailure(new Exception("下载失败(" + e.getMessage() + ")"));
					}

					@Override public void progress(long progress, long max)
					{
					}
				});
			}
		}
		catch (Exception e)
		{
			LogUtils.e(null, "download mp3 file failed", e);
			callback.onFailure(new Exception("下载失败(" + e.getMessage() + ")"));
		}
	}
    public static String getFileName(String url)
	{
		// Returns the text after the last "/", e.g. "a/b/c.mp3" gives "c.mp3"; with no slash
		// lastIndexOf gives -1, so the whole string is returned.
		if (StringUtils.isEmpty(url))
			return null;
		return url.substring(url.lastIndexOf("/") + 1, url.length());
	}
    public void uploadAudio(String in,final TokenBean token,final IProcessCallback callback)
	{
		loadingDialog.show("上传中请稍候...");
		UploadManager uploadManager = new UploadManager();
		File file = new File(in);
		// Files over 64 MiB (67,108,864 bytes) are refused with a message instead of being
		// uploaded, and no callback runs in that case.
		if(file.length() > 64*1024*1024)
		{
			showMessage("最大支持上传"+64+"M，当前"+Math.round(file.length() /(1024*1024))+"M");
		}
		else
		{
			// The storage key is a random UUID with its dashes removed plus ".mp3", 32 hex digits
			// in all; success hands back the token's base URL joined to that key.
			uploadManager.put(file,UUID.randomUUID().toString().replaceAll("-", "")+".mp3",token.getToken(),
				new UpCompletionHandler()
			{
				@Override public void complete(String key, ResponseInfo info,JSONObject res)
				{
					if (info.isOK())
						callback.onSuccess(token.getBase() +key);
					else
					{
						LogUtils.i("qiniu", "upload failed " + key + ",\r\n " + info + ",\r\n " + res);
						callback.onFailure(new Exception("上传失败: "+ info.error));
					}
				}
			}, 
			new UploadOptions(null, null, false,
				new UpProgressHandler()
				{
					@Override public void progress(String key, double percent)
					{
					
						// Progress arrives as a fraction, so 0.437 shows as 43%.
						loadingDialog.show("正在上传("+(int) (percent * 100) + "%)");
					}
				}, null));
		}
		
	}
}
