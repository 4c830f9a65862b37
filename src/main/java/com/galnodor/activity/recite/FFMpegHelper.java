/*
 * Runs FFmpeg commands through the RxFFmpeg library to convert, join, trim, fade, mix, change the
 * volume of and compress audio and video files. Each public operation builds an argument array,
 * writes its output to a new timestamped file under the application root directory, and hands the
 * array to excute. excute stops any running FFmpeg job and subscribes a MyRxFFmpegListener, which
 * updates the activity's shared loading dialog and reports the result. Results reach callers
 * either through an IConvertCallback or as a Message on a Handler, where the message object is the
 * output path on success or an error text on failure.
 */
package com.galnodor.activity.recite;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Handler;

import com.widget.dialog.LoadingDialog;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.recite.callback.IConvertCallback;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.FormatDataUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.StringUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.IOException;

public class FFMpegHelper {
	/**
	 * Progress-label selectors: the value passed as the action argument to excute decides which
	 * text MyRxFFmpegListener shows in the loading dialog; any value other than the four it tests
	 * gets the generic label.
	 */
	public static final int ACTION_VIDEO_ZIP=10000;
	public static final int ACTION_AUDIO_COMPOSE=10001;
	public static final int ACTION_AUDIO_OTHER=10099;
	public static final int ACTION_AUDIO_CONVERT=10003;
	public static final int ACTION_AUDIO_VOLUME=10004;
	public static final int ACTION_AUDIO_AFADE=10015;
	
    // 杀死所有开启的ffmpeg进程
    public static void killRunningProcesses() {
       // Calls exit on the shared RxFFmpegInvoke instance, so it affects whichever command that
       // singleton is running, whoever started it.
       RxFFmpegInvoke.getInstance().exit();
    }
    
    // 转换
 	public static void convertRate(String nfile, String rate, IConvertCallback callBack, BaseActivity activity) {
 		// Resamples nfile to the given sample rate and forces two channels; for example, rate
 		// "22050" produces an mp3 with 22050 Hz stereo audio.
 		try {
 			String nfile2 = XBApplication.getInstance().rootDir + "audio/" + System.currentTimeMillis() + ".mp3";
 			String cmd[] = new String[] { "ffmpeg", "-i", nfile, "-ac", "2", "-ar", rate, nfile2 };
 			// The result is delivered only through callBack, via MyRxFFmpegListener.
 			excute(cmd, callBack, activity, nfile2,ACTION_AUDIO_CONVERT);
 		} catch (Exception e) {
 			callBack.onFailure(e);
 		}
 	}

 	// 转码
 	public static void convert2mp3(String nfile,String fileName,final Handler handler, BaseActivity activity) {
 		// The dialog is shown before the MediaPlayer probe, so it stays up through conversion
 		// until the listener dismisses it.
 		activity.loadingDialog.show("正在转码中，所需时间较长，请耐心等待...");
 		// The file is prepared and started in a MediaPlayer and then released in finally; any
 		// exception from this step is ignored, so conversion is attempted either way.
 		MediaPlayer mediaPlayer = null;
 		try {
 			mediaPlayer = activity.getMediaPlayer(nfile);
 			mediaPlayer.prepare();
 			mediaPlayer.start();
 		} catch (Exception e) {
 		} finally {
 			if (mediaPlayer != null) {
 				mediaPlayer.release();
 			}
 		}
 		// Success and failure both use the what code AUDIO_CONVERT_ACTION with a String object, so
 		// the receiver tells them apart by the "转换失败" prefix on failures.
 		IConvertCallback callBack = new IConvertCallback() {
 			@Override
 			public void onSuccess(File file) {
 				// When fileName is given, the output path and fileName are joined with a fixed
 				// marker string in one message object.
 				if (!StringUtils.isEmpty(fileName)) {
 					handler.sendMessage(handler.obtainMessage(AUDIO_CONVERT_ACTION, file.getAbsolutePath() + "_xb321shx_" + fileName));
 				} else {
 					handler.sendMessage(handler.obtainMessage(AUDIO_CONVERT_ACTION, file.getAbsolutePath()));
 				}

 			}

 			@Override
 			public void onFailure(Exception error) {
 				handler.sendMessage(handler.obtainMessage(AUDIO_CONVERT_ACTION, "转换失败: " + error.getMessage()));
 			}
 		};
 		try {
 			String nfile2 = XBApplication.getInstance().rootDir + "audio/" + System.currentTimeMillis() + ".mp3";
 			// A .pcm file has no header, so its layout is given before -i: signed 16-bit
 			// little-endian samples at 44100 Hz in two channels.
 			if (nfile.endsWith(".pcm")) {
 				String cmd[] = new String[] { "ffmpeg", "-f", "s16le", "-ar", "44100", "-ac", "2", "-i", nfile, nfile2 };
 				excute(cmd, callBack, activity, nfile2,ACTION_AUDIO_CONVERT);
 			} else {
 				// Any other input is re-encoded to mp3 at 44100 Hz stereo.
 				String cmd[] = new String[] { "ffmpeg", "-i", nfile, "-acodec", "mp3", "-ar", "44100", "-ac", "2", nfile2 };
 				excute(cmd, callBack, activity, nfile2,ACTION_AUDIO_CONVERT);
 			}
 		} catch (Exception e) {
 			callBack.onFailure(e);
 		}
 	}

 	/**
 	 * Joins the files end to end with FFmpeg's concat protocol and reports to handler using the
 	 * caller's own what code nwhat.
 	 */
 	public static void concatMp3(String[] nfiles, final Handler handler, BaseActivity activity, final int nwhat) {
 		IConvertCallback callBack = new IConvertCallback() {
 			@Override
 			public void onSuccess(File file) {
 				handler.sendMessage(handler.obtainMessage(nwhat, file.getAbsolutePath()));
 			}

 			@Override
 			public void onFailure(Exception error) {
 				handler.sendMessage(handler.obtainMessage(nwhat, "拼接失败: " + error.getMessage()));
 			}
 		};
 		// Needs at least two paths; null, empty or a single path fails at once with an IOException
 		// and no FFmpeg job starts.
 		if (nfiles == null || nfiles.length <= 1) {
 			callBack.onFailure(new IOException("File not exists"));
 		} else {
 			try {
 				// ffmpeg -i "concat:0.amr|1.amr|2.amr" -acodec copy output.amr
 				String exstr = "";
 				// Builds the concat input from the paths in order; for ["a.mp3","b.mp3","c.mp3"]
 				// the result is "concat:a.mp3|b.mp3|c.mp3".
 				for (int i = 0; i < nfiles.length; i++) {
 					if (exstr.length() == 0) {
 						exstr = "concat:" + nfiles[i];
 					} else {
 						exstr += "|" + nfiles[i];
 					}
 				}
 				String nfile2 = XBApplication.getInstance().rootDir + "audio/" + System.currentTimeMillis() + ".mp3";
 				// "-acodec copy" joins the streams without re-encoding, so the output holds the
 				// inputs' encoded audio as it is.
 				String nns[] = new String[] { "ffmpeg", "-i", exstr, "-acodec", "copy", nfile2 };
 				excute(nns, callBack, activity, nfile2,ACTION_AUDIO_OTHER);
 			} catch (Exception e) {
 				callBack.onFailure(e);
 			}
 		}
 	}
 	
 	/**
 	 * Same join as the Handler overload, but reports through callBack; it also reads and prints
 	 * each file's media info, which does not change the command.
 	 */
 	public static void concatMp3(String[] nfiles, BaseActivity activity,IConvertCallback callBack) {
		if (nfiles == null || nfiles.length <= 1) {
			callBack.onFailure(new IOException("File not exists"));
		} else {
			try {
				// ffmpeg -i "concat:0.amr|1.amr|2.amr" -acodec copy output.amr
				String exstr = "";
				for (int i = 0; i < nfiles.length; i++) {
					String mediaInfo = getMediaInfo(nfiles[i]);
					System.out.println(nfiles[i]+": "+mediaInfo);
					if (exstr.length() == 0) {
						exstr = "concat:" + nfiles[i];
					} else {
						exstr += "|" + nfiles[i];
					}
				}
				String nfile2 = XBApplication.getInstance().rootDir + "audio/" + System.currentTimeMillis() + ".mp3";
				String nns[] = new String[] { "ffmpeg", "-i", exstr, "-acodec", "copy", nfile2 };
				excute(nns, callBack, activity, nfile2,ACTION_AUDIO_OTHER);
			} catch (Exception e) {
				callBack.onFailure(e);
			}
		}
	}

 	/**
 	 * Returns "sampleRate,layout,seconds" for the file's first track; for example 44100 Hz, 2
 	 * channels and 83,400,000 µs give "44100,stereo,83".
 	 */
 	public static String getMediaInfo(String nfile){
 		MediaExtractor mediaExtractor = new MediaExtractor();
 		try {
			mediaExtractor.setDataSource(nfile);
			// Track 0 is taken as the audio track; callers split the result on "," and use field 0
			// as the aformat sample rate and field 1 as its channel layout.
			MediaFormat mediaFormat = mediaExtractor.getTrackFormat(0);
			String str = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)+","+mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			// Replaces a channel count of 1 or 2 with the layout names aformat accepts; other
			// counts stay as digits.
			str = str.replaceAll(",1",",mono").replaceAll(",2",",stereo");
			// KEY_DURATION is in microseconds, so dividing by 1,000,000 gives whole seconds,
			// rounded down.
			long duration = mediaFormat.getLong(MediaFormat.KEY_DURATION)/1000000L;
			str+=","+duration;
			return str;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as an unreadable file or a missing key, returns this fixed
			// default, so the mixing commands still get a rate and a layout.
			return "44100,stereo,1200";
		} finally {
			// Runs on both the normal path and the fallback path, so the extractor is released
			// either way.
			mediaExtractor.release();
		}
 	}
 	
 	/**
 	 * Applies fade-in and/or fade-out and sends the output path or an error text to handler with
 	 * the code what.
 	 */
 	public static void afadeMP3(String nfile, int afadeInSeconds, int afadeOutSeconds,int totalMs, final Handler handler, BaseActivity activity, final int what) {
 		IConvertCallback callBack = new IConvertCallback() {
 			@Override
 			public void onSuccess(File file) {
 				handler.sendMessage(handler.obtainMessage(what, file.getAbsolutePath()));
 			}

 			@Override
 			public void onFailure(Exception error) {
 				handler.sendMessage(handler.obtainMessage(what, "特效失败: " + error.getMessage()));
 			}
 		};
 		try {
 			String nfile2 = XBApplication.getInstance().rootDir + "audio/" + System.currentTimeMillis() + ".mp3";
 			// The fade-out start is the length in whole seconds minus the fade length; totalMs
 			// 95000 with a 5-second fade-out gives st=90. The fade-in always starts at 0.
 			if (afadeInSeconds > 0 && afadeOutSeconds > 0) {
 				String[] nns = new String[] { "ffmpeg", "-y", "-i", nfile, "-af",
 						"afade=t=in:ss=0:d=" + afadeInSeconds + ",afade=t=out:st="+(totalMs/1000-afadeOutSeconds)+":d=" + afadeOutSeconds, nfile2 };
 				excute(nns, callBack, activity, nfile2,ACTION_AUDIO_AFADE);
 			} else if(afadeInSeconds>0){
 				String[] nns = new String[] { "ffmpeg","-y", "-i", nfile, "-af", "afade=t=in:ss=0:d=" + afadeInSeconds, nfile2 };
 				excute(nns, callBack, activity, nfile2,ACTION_AUDIO_AFADE);
 			}else if(afadeOutSeconds>0){
 				String[] nns = new String[] { "ffmpeg","-y", "-i", nfile, "-af", "afade=t=out:st="+(totalMs/1000-afadeOutSeconds)+":d=" + afadeOutSeconds, nfile2 };
 				excute(nns, callBack, activity, nfile2,ACTION_AUDIO_AFADE);
 			}
 		} catch (Exception e) {
 			callBack.onFailure(e);
 		}
 	}
 	
 	/**
 	 * Mixes a voice track and a music track, scaling them by vv1 and vv2, and sends the result
 	 * with AUDIO_COMPOSE_ACTION.
 	 */
 	public static void composeMp3(String voicepath, String musicpath, final String totalDuration, final Handler handler, BaseActivity activity, final float vv1, final float vv2) {
 		IConvertCallback callBack = new IConvertCallback() {
 			@Override
 			public void onSuccess(File file) {
 				handler.sendMessage(handler.obtainMessage(AUDIO_COMPOSE_ACTION, file.getAbsolutePath()));
 			}

 			@Override
 			public void onFailure(Exception error) {
 				handler.sendMessage(handler.obtainMessage(AUDIO_COMPOSE_ACTION, "混音失败: " + error.getMessage()));
 			}
 		};
 		if (voicepath == null || musicpath == null) {
 			callBack.onFailure(new IOException("File not exists"));
 		} else {
 			try {
 				// Each input is first set to float planar samples at its own rate and layout read
 				// from getMediaInfo, then its volume is scaled, and the two labelled streams go
 				// into amix.
 				String voiceinfo = getMediaInfo(voicepath);
 				String musicinfo = getMediaInfo(musicpath);
 				String nfile2 = XBApplication.getInstance().rootDir + "audio/" + System.currentTimeMillis() + ".mp3";
 				// totalDuration goes straight into amix's duration option, and
 				// dropout_transition=2 spreads the volume change over 2 seconds when one input
 				// ends; -ac 2 makes the output stereo.
 				String[] nns = new String[] { "ffmpeg", "-i", voicepath, "-i", musicpath,
 						"-filter_complex", "[0:a]aformat=sample_fmts=fltp:sample_rates="+
 				voiceinfo.split(",")[0]+":channel_layouts="+voiceinfo.split(",")[1]+
 				",volume="+vv1+"[a0]; [1:a]aformat=sample_fmts=fltp:sample_rates="+musicinfo.split(",")[0]+":channel_layouts="+musicinfo.split(",")[1]+
 				",volume="+vv2+"[a1]; [a0][a1]amix=inputs=2:duration="+totalDuration+":dropout_transition=2[aout]", "-map", "[aout]", "-ac", "2", nfile2 };
 				excute(nns, callBack, activity, nfile2,ACTION_AUDIO_COMPOSE);
 			} catch (Exception e) {
 				callBack.onFailure(e);
 			}
 		}
 	}
 	
 	// 剪辑
 	public static void cutMP3(String start_time, String end_time, final Handler handler, final String nfile, final long startMs, final long totalMs, final int totalDuration, final BaseActivity activity) {
 		// Equal start and end times with startMs equal to totalMs select the two-part cut: part A
 		// runs from 0 to start_time, and part B starts at end_time.
 		if (start_time.equalsIgnoreCase(end_time) && startMs == totalMs) {
 			// 删除操作
 			twoCut(start_time, end_time, totalDuration, totalMs, activity, handler, nfile);
 		} else {
 			// Here totalMs is the end of the selection. A selection starting within the first
 			// second keeps only the tail: from end_time for totalDuration - totalMs ms, so 60000
 			// and 20000 keep 40000 ms.
 			if (startMs <= 1 * 1000) {
 				// 从头开始
 				cutMP3(end_time, FormatDataUtils.msToTime(totalDuration - totalMs), handler, nfile, activity);
 			} else if (totalDuration - totalMs <= 1 * 1000) {
 				// 从尾开始
 				cutMP3("00:00:00.000", start_time, handler, nfile, activity);
 			} else {
 				// A selection in the middle is removed by cutting the part before it and the part
 				// after it into two separate files.
 				twoCut(start_time, end_time, totalDuration, totalMs, activity, handler, nfile);
 			}
 		}
 	}

 	/**
 	 * Makes two files one after another. Part A (0 to start_time) is reported with
 	 * AUDIO_MP3CUT_ACTION1, and only after it succeeds does part B start and get reported with
 	 * AUDIO_MP3CUT_ACTION2.
 	 */
 	private static void twoCut(String start_time, final String end_time, final int totalDuration, final long totalMs, final BaseActivity activity, final Handler handler, final String nfile) {
 		IConvertCallback callBack = new IConvertCallback() {
 			@Override
 			public void onSuccess(File file) {
 				handler.sendMessage(handler.obtainMessage(AUDIO_MP3CUT_ACTION1, file.getAbsolutePath()));
 				// Part B is started from the UI thread once part A has finished. Starting it
 				// earlier would make excute stop the part A job.
 				activity.runOnUiThread(new Runnable() {
 					@Override
 					public void run() {
 						IConvertCallback callBackB = new IConvertCallback() {
 							@Override
 							public void onSuccess(File file) {
 								handler.sendMessage(handler.obtainMessage(AUDIO_MP3CUT_ACTION2, file.getAbsolutePath()));
 							}

 							@Override
 							public void onFailure(Exception error) {
 								activity.loadingDialog.dismiss();
 								handler.sendMessage(handler.obtainMessage(AUDIO_MP3CUT_ACTION2, "裁剪失败: " + error.getMessage()));
 							}
 						};
 						// For example, totalDuration 60000 and totalMs 20000 keep 40000 ms,
 						// converted by msToTime, starting at end_time.
 						cutMP3(end_time, FormatDataUtils.msToTime(totalDuration - totalMs), callBackB, nfile, activity, "音频B裁剪中...");
 					}
 				});
 			}

 			@Override
 			public void onFailure(Exception error) {
 				// When part A fails, part B is never started.
 				activity.loadingDialog.dismiss();
 				handler.sendMessage(handler.obtainMessage(AUDIO_MP3CUT_ACTION1, "裁剪失败: " + error.getMessage()));
 			}
 		};
 		cutMP3("00:00:00.000", start_time, callBack, nfile, activity, "音频A裁剪中...");
 	}
 	
 	/**
 	 * Copies a stretch of nfile without re-encoding: -ss start_time is where it begins, and
 	 * end_time is passed to -t, so it is a length, not an end point.
 	 */
 	public static void cutMP3(String start_time, String end_time, IConvertCallback callBack, String nfile, BaseActivity activity, String msg) {
 		try {
 			String nfile2 = XBApplication.getInstance().rootDir + "audio/" + System.currentTimeMillis() + ".mp3";
 			String cmd[] = new String[] { "ffmpeg", "-i", nfile, "-ss", start_time, "-t", end_time, "-acodec", "copy", nfile2 };
 			excute(cmd, callBack, activity, nfile2,ACTION_AUDIO_OTHER);
 		} catch (Exception e) {
 			callBack.onFailure(e);
 		}
 	}

 	/**
 	 * Single-cut version that reports to handler with AUDIO_MP3CUT_ACTION3 and dismisses the
 	 * dialog on both outcomes.
 	 */
 	private static void cutMP3(String start_time, String end_time, final Handler handler, String oriPath, final BaseActivity activity) {
 		IConvertCallback callBack = new IConvertCallback() {
 			@Override
 			public void onSuccess(File file) {
 				activity.loadingDialog.dismiss();
 				handler.sendMessage(handler.obtainMessage(AUDIO_MP3CUT_ACTION3, file.getAbsolutePath()));
 			}

 			@Override
 			public void onFailure(Exception error) {
 				activity.loadingDialog.dismiss();
 				handler.sendMessage(handler.obtainMessage(AUDIO_MP3CUT_ACTION3, "裁剪失败: " + error.getMessage()));
 			}
 		};
 		try {
 			// Only the title changes; the dialog's visibility is left to the progress updates and
 			// to the listener.
 			activity.loadingDialog.setTitle("音频裁剪中...");
 			String nfile2 = XBApplication.getInstance().rootDir + "audio/" + System.currentTimeMillis() + ".mp3";
 			String cmd[] = new String[] { "ffmpeg", "-i", oriPath, "-ss", start_time, "-t", end_time, "-acodec", "copy", nfile2 };
 			excute(cmd, callBack, activity, nfile2,ACTION_AUDIO_OTHER);
 		} catch (Exception e) {
 			callBack.onFailure(e);
 		}
 	}

 	/**
 	 * Entry point for every operation here. nfile is the output path the listener reports on
 	 * success, and action selects the progress label.
 	 */
 	public static void excute(String[] cmds, IConvertCallback callBack, BaseActivity activity, String nfile,int action) throws Exception {
 		// Stopping the shared FFmpeg instance first means at most one job runs at a time: starting
 		// a new operation ends any job still running.
 		killRunningProcesses();
 		MyRxFFmpegListener listener = new MyRxFFmpegListener(activity, callBack, nfile,action);
 		RxFFmpegInvoke.getInstance().runCommandRxJava(cmds).subscribe(listener);
 	}
 	
 	/**
 	 * Links one FFmpeg run to the activity's loading dialog and the caller's callback; each excute
 	 * call creates a new listener.
 	 */
 	public static class MyRxFFmpegListener extends RxFFmpegSubscriber {
 		BaseActivity activity;
 		IConvertCallback callBack;
 		String nfile;
 		int action;

 		public MyRxFFmpegListener(BaseActivity activity, IConvertCallback iConvertCallback, String nfile,int action) {
 			this.activity = activity;
 			this.callBack = iConvertCallback;
 			this.nfile = nfile;
 			this.action = action;
 		}

 		@Override
 		public void onFinish() {
 			activity.loadingDialog.dismiss();
 			callBack.onSuccess(new File(nfile));
 		}

 		@Override
 		public void onProgress(int progress, final long progressTime) {
 			final LoadingDialog dialog = activity.loadingDialog;
 			// Only posts to the UI thread when the percentage differs from the one the dialog
 			// holds, which keeps repeated values from flooding the main thread.
 			if (progress != dialog.getProgress()) {
 				activity.runOnUiThread(new Runnable() {
 					@Override
 					public void run() {
 						try {
 							dialog.setProgress(progress);
 							if (action==ACTION_VIDEO_ZIP) { // 视频压缩
 								// progressTime is divided by 1,000,000 to give seconds; 12,500,000
 								// becomes 12, then goes to secToTime.
 								dialog.show("压缩中(" + progress + "%，" + DateFormatUtils.secToTime((int) (progressTime / 1000000)) + ")");
 			     			} else if (action==ACTION_AUDIO_COMPOSE) { // 混音
 			     				dialog.show("合成中(" + progress + "%，" + DateFormatUtils.secToTime((int) (progressTime / 1000000)) + ")");
 			     			} else if(action==ACTION_AUDIO_AFADE){  // 特效
 			     				dialog.show("特效中(" + progress + "%，" + DateFormatUtils.secToTime((int) (progressTime / 1000000)) + ")");
 			     			} else if(action==ACTION_AUDIO_CONVERT){
 			     				dialog.show("转码中(" + progress + "%，" + DateFormatUtils.secToTime((int) (progressTime / 1000000)) + ")");
 			     			} else {
 			     				dialog.show("处理中(" + progress + "%，" + DateFormatUtils.secToTime((int) (progressTime / 1000000)) + ")");
 			     			}
 						} catch (Exception e) {
 							// An exception while updating the dialog is logged and swallowed, so
 							// the FFmpeg run is not affected.
 							LogUtils.e("ffmpeg", "show progress exception", e);
 						}
 					}
 				});
 			}
 		}

 		@Override
 		public void onCancel() {
 			activity.loadingDialog.dismiss();
 		}

 		@Override
 		public void onError(String message) {
 			// The library's error text is wrapped in an IOException, so callers get the same
 			// failure type as from the early checks.
 			activity.loadingDialog.dismiss();
 			callBack.onFailure(new IOException(message));
 		}
 	}
 	
 	/**
 	 * What codes for Handler messages; each message carries the output path on success or a
 	 * prefixed error text on failure.
 	 */
 	public final static int AUDIO_COMPOSE_ACTION = 100005;
 	public final static int VIDEO_COMPASS_ACTION = 100015;
 	public final static int AUDIO_CONCAT_ACTION = 100011;
 	public final static int AUDIO_CONCAT_BGMUSIC = 100013;
 	public final static int AUDIO_CONVERT_ACTION = 100003;
 	public final static int AUDIO_MP3CUT_ACTION1 = 100008;
 	public final static int AUDIO_MP3CUT_ACTION2 = 100009;
 	public final static int AUDIO_MP3CUT_ACTION3 = 100010;
 	public final static int AUDIO_AFADE_ACTION = 100012;
 	public final static int AUDIO_VOLUME_ACTION = 100014;
 	
 	public static void musicAFade(BaseActivity activity,int totalMs,String nfile){
 		// The fade length grows with the track's length: 60 s or more gives 5 s in and out, 30 s
 		// gives 4, 20 s gives 3, 10 s gives 2, and anything shorter gives 1. For example, 25000 ms
 		// gives 3-second fades with the fade-out starting at 22 s.
 		if(totalMs>=1*60*1000){
 			afadeMP3(nfile, 5, 5, totalMs, activity.getHandler(), activity, FFMpegHelper.AUDIO_AFADE_ACTION);
 		} else if(totalMs>=30*1000){
 			afadeMP3(nfile, 4, 4, totalMs, activity.getHandler(), activity, FFMpegHelper.AUDIO_AFADE_ACTION);
 		} else if(totalMs>=20*1000){
 			afadeMP3(nfile, 3, 3, totalMs, activity.getHandler(), activity, FFMpegHelper.AUDIO_AFADE_ACTION);
 		} else if(totalMs>=10*1000){
 			afadeMP3(nfile, 2, 2, totalMs, activity.getHandler(), activity, FFMpegHelper.AUDIO_AFADE_ACTION);
 		} else {
 			afadeMP3(nfile, 1, 1, totalMs, activity.getHandler(), activity, FFMpegHelper.AUDIO_AFADE_ACTION);
 		}
 	}
 	
 	//音频调节
 	public static void volumeMP3(BaseActivity activity,String nfile,int volume,final Handler handler) {
 		// Changes the loudness by a number of decibels and reports with AUDIO_VOLUME_ACTION.
 		IConvertCallback callBack = new IConvertCallback() {
 			@Override
 			public void onSuccess(File file) {
 				handler.sendMessage(handler.obtainMessage(AUDIO_VOLUME_ACTION, file.getAbsolutePath()));
 			}

 			@Override
 			public void onFailure(Exception error) {
 				handler.sendMessage(handler.obtainMessage(AUDIO_VOLUME_ACTION, "音量调整失败: " + error.getMessage()));
 			}
 		};
 		try {
 			String nfile2 = XBApplication.getInstance().rootDir + "audio/" + System.currentTimeMillis() + ".mp3";
 			// The volume is written as a dB gain; 6 gives "volume=6dB", and negative values make
 			// the file quieter.
 			String[] nns = new String[] { "ffmpeg", "-i",nfile, "-vcodec", "copy", "-af", "volume="+volume+"dB", nfile2 };
 			excute(nns, callBack, activity,nfile2,ACTION_AUDIO_VOLUME);

 		} catch (Exception e) {
 			callBack.onFailure(e);
 		}
 	}
 	
 	/**
 	 * Re-encodes the video with libx264 (preset fast, CRF 20, 6 threads), scales it to width x
 	 * height and copies the audio unchanged; the output goes under video/ as .mp4.
 	 */
 	public static void videoZIP(BaseActivity activity,String nfile,int width,int height,final Handler handler) {
 		IConvertCallback callBack = new IConvertCallback() {
 			@Override
 			public void onSuccess(File file) {
 				handler.sendMessage(handler.obtainMessage(VIDEO_COMPASS_ACTION, file.getAbsolutePath()));
 			}

 			@Override
 			public void onFailure(Exception error) {
 				handler.sendMessage(handler.obtainMessage(VIDEO_COMPASS_ACTION, "视频压缩失败: " + error.getMessage()));
 			}
 		};
 		try {
 			String nfile2 = XBApplication.getInstance().rootDir + "video/" + System.currentTimeMillis() + ".mp4";
 			String[] nns = new String[] { "ffmpeg", "-threads","6","-i", nfile, "-vcodec", "libx264", "-preset", "fast", "-crf", "20", "-s", width+"x"+height, "-acodec", "copy", nfile2 };
 			excute(nns, callBack, activity, nfile2,ACTION_VIDEO_ZIP);

 		} catch (Exception e) {
 			callBack.onFailure(e);
 		}
 	}
 	
 	//视频压缩
 	public static void videoZIP(BaseActivity activity,String nfile1,final Handler handler) {
 		// Same re-encode as the sized overload, but without -s, so the frame size stays as it is.
 		IConvertCallback callBack = new IConvertCallback() {
 			@Override
 			public void onSuccess(File file) {
 				handler.sendMessage(handler.obtainMessage(VIDEO_COMPASS_ACTION, file.getAbsolutePath()));
 			}

 			@Override
 			public void onFailure(Exception error) {
 				handler.sendMessage(handler.obtainMessage(VIDEO_COMPASS_ACTION, "视频压缩失败: " + error.getMessage()));
 			}
 		};
 		try {
 			String nfile2 = XBApplication.getInstance().rootDir + "video/" + System.currentTimeMillis() + ".mp4";
 			String[] nns = new String[] { "ffmpeg", "-threads","6","-i", nfile1, "-vcodec", "libx264", "-preset", "fast", "-crf", "20", "-acodec", "copy", nfile2 };
 			excute(nns, callBack, activity, nfile2,ACTION_VIDEO_ZIP);

 		} catch (Exception e) {
 			callBack.onFailure(e);
 		}
 	}
 	
 	/**
 	 * @param voicepath 音乐文件
 	 * @param musicpath 背景音乐文件
 	 * @param vv1  音乐音量控制  1.0 原声 2.0 2倍音量
 	 */
	public static void tryMp3(String voicepath, String musicpath, IConvertCallback callBack, BaseActivity activity,
			float vv1, float vv2) {

		// Same two-input mix as composeMp3, except the output ends with the shorter input and the
		// result goes to callBack rather than a Handler.
		final String totalDuration = "shortest"; // 设置输出时长：最长还是最短
		if (voicepath == null || musicpath == null) {
			callBack.onFailure(new IOException("File not exists"));
		} else {
			try {
				String voiceinfo = getMediaInfo(voicepath);
				String musicinfo = getMediaInfo(musicpath);
				String nfile2 = XBApplication.getInstance().rootDir + "audio/" + System.currentTimeMillis() + ".mp3";
				String[] nns = new String[] { "ffmpeg", "-i", voicepath, "-i", musicpath, "-filter_complex",
						"[0:a]aformat=sample_fmts=fltp:sample_rates=" + voiceinfo.split(",")[0] + ":channel_layouts="
								+ voiceinfo.split(",")[1] + ",volume=" + vv1 + "[a0]; "
								+ "[1:a]aformat=sample_fmts=fltp:sample_rates=" + musicinfo.split(",")[0]
								+ ":channel_layouts=" + musicinfo.split(",")[1] + ",volume=" + vv2 + "[a1]; "
								+ "[a0][a1]amix=inputs=2:duration=" + totalDuration + ":dropout_transition=2[aout]",
						"-map", "[aout]", "-ac", "2", nfile2 };
				excute(nns, callBack, activity, nfile2, ACTION_AUDIO_COMPOSE);
			} catch (Exception e) {
				callBack.onFailure(e);
			}
		}
	}
 	
	public static void composeFiles(String[] files,boolean stereo2, BaseActivity activity, IConvertCallback callBack) {
		// Mixes 2 to 8 files, each raised to volume 2.0. The output lasts as long as the longest
		// input, and the amix dropout_transition equals the file count.
		final String totalDuration = "longest"; // 设置输出时长：最长还是最短
		// Fewer than 2 or more than 8 files fail at once with an IOException, before any media
		// info is read.
		if (files.length<2||files.length>8) {
			callBack.onFailure(new IOException("must more than 2 files and less than 8 files"));
		} else {
			try {
				// stereo2 sets the output channel count given to -ac: "2" when true, "1"
				// otherwise.
				String stereo = "1";
				if(stereo2){
					stereo = "2";
				}
				String outnfile = XBApplication.getInstance().rootDir + "audio/" + System.currentTimeMillis() + ".mp3";
				String info1 = getMediaInfo(files[0]);
				String info2 = getMediaInfo(files[1]);
				String[] nns = null;
				// Each branch writes out the same pattern for its count: input i becomes [i:a], is
				// converted with aformat from its own media info, is labelled ai, and all labels
				// go into amix; with 3 files the labels are [a0][a1][a2] and inputs=3.
				if(files.length==2){
					String paramString = "[0:a]aformat=sample_fmts=fltp:sample_rates=" + info1.split(",")[0] + ":channel_layouts=" + info1.split(",")[1] + ",volume=2.0[a0]; [1:a]aformat=sample_fmts=fltp:sample_rates=" + info2.split(",")[0] + ":channel_layouts=" + info2.split(",")[1] + ",volume=2.0[a1]; [a0][a1]amix=inputs=2:duration=" + totalDuration + ":dropout_transition=2[aout]";
					nns = new String[] { "ffmpeg", "-i", files[0],"-i",files[1], "-filter_complex", paramString, "-map", "[aout]", "-ac",stereo, outnfile };
				}else if(files.length==3){
					String info3 = getMediaInfo(files[2]);
					String paramString = "[0:a]aformat=sample_fmts=fltp:sample_rates=" + info1.split(",")[0] + ":channel_layouts=" + info1.split(",")[1] + ",volume=2.0[a0]; [1:a]aformat=sample_fmts=fltp:sample_rates=" + info2.split(",")[0] + ":channel_layouts=" + info2.split(",")[1] + ",volume=2.0[a1]; [2:a]aformat=sample_fmts=fltp:sample_rates=" + info3.split(",")[0] + ":channel_layouts=" + info3.split(",")[1] + ",volume=2.0[a2]; [a0][a1][a2]amix=inputs=3:duration=" + totalDuration + ":dropout_transition=3[aout]";
					nns = new String[] { "ffmpeg", "-i", files[0],"-i",files[1],"-i",files[2], "-filter_complex", paramString, "-map", "[aout]", "-ac", stereo,outnfile };
				}else if(files.length==4){
					String info3 = getMediaInfo(files[2]);
					String info4 = getMediaInfo(files[3]);
					String paramString = "[0:a]aformat=sample_fmts=fltp:sample_rates=" + info1.split(",")[0] + ":channel_layouts=" + info1.split(",")[1] + ",volume=2.0[a0]; [1:a]aformat=sample_fmts=fltp:sample_rates=" + info2.split(",")[0] + ":channel_layouts=" + info2.split(",")[1] + ",volume=2.0[a1]; [2:a]aformat=sample_fmts=fltp:sample_rates=" + info3.split(",")[0] + ":channel_layouts=" + info3.split(",")[1] + ",volume=2.0[a2]; [3:a]aformat=sample_fmts=fltp:sample_rates=" + info4.split(",")[0] + ":channel_layouts=" + info4.split(",")[1] + ",volume=2.0[a3]; [a0][a1][a2][a3]amix=inputs=4:duration=" + totalDuration + ":dropout_transition=4[aout]";
					nns = new String[] { "ffmpeg", "-i", files[0],"-i",files[1],"-i",files[2],"-i",files[3], "-filter_complex", paramString, "-map", "[aout]", "-ac", stereo,outnfile };
				}else if(files.length==5){
					String info3 = getMediaInfo(files[2]);
					String info4 = getMediaInfo(files[3]);
					String info5 = getMediaInfo(files[4]);
					String paramString = "[0:a]aformat=sample_fmts=fltp:sample_rates=" + info1.split(",")[0] + ":channel_layouts=" + info1.split(",")[1] + ",volume=2.0[a0]; [1:a]aformat=sample_fmts=fltp:sample_rates=" + info2.split(",")[0] + ":channel_layouts=" + info2.split(",")[1] + ",volume=2.0[a1]; [2:a]aformat=sample_fmts=fltp:sample_rates=" + info3.split(",")[0] + ":channel_layouts=" + info3.split(",")[1] + ",volume=2.0[a2]; [3:a]aformat=sample_fmts=fltp:sample_rates=" + info4.split(",")[0] + ":channel_layouts=" + info4.split(",")[1] + ",volume=2.0[a3]; [4:a]aformat=sample_fmts=fltp:sample_rates=" + info5.split(",")[0] + ":channel_layouts=" + info5.split(",")[1] + ",volume=2.0[a4]; [a0][a1][a2][a3][a4]amix=inputs=5:duration=" + totalDuration + ":dropout_transition=5[aout]";
					nns = new String[] { "ffmpeg", "-i", files[0],"-i",files[1],"-i",files[2],"-i",files[3],"-i",files[4], "-filter_complex", paramString, "-map", "[aout]", "-ac", stereo,outnfile };
				}else if(files.length==6){
					String info3 = getMediaInfo(files[2]);
					String info4 = getMediaInfo(files[3]);
					String info5 = getMediaInfo(files[4]);
					String info6 = getMediaInfo(files[5]);
					String paramString = "[0:a]aformat=sample_fmts=fltp:sample_rates=" + info1.split(",")[0] + ":channel_layouts=" + info1.split(",")[1] + ",volume=2.0[a0]; [1:a]aformat=sample_fmts=fltp:sample_rates=" + info2.split(",")[0] + ":channel_layouts=" + info2.split(",")[1] + ",volume=2.0[a1]; [2:a]aformat=sample_fmts=fltp:sample_rates=" + info3.split(",")[0] + ":channel_layouts=" + info3.split(",")[1] + ",volume=2.0[a2]; [3:a]aformat=sample_fmts=fltp:sample_rates=" + info4.split(",")[0] + ":channel_layouts=" + info4.split(",")[1] + ",volume=2.0[a3]; [4:a]aformat=sample_fmts=fltp:sample_rates=" + info5.split(",")[0] + ":channel_layouts=" + info5.split(",")[1] + ",volume=2.0[a4]; [5:a]aformat=sample_fmts=fltp:sample_rates=" + info6.split(",")[0] + ":channel_layouts=" + info6.split(",")[1] + ",volume=2.0[a5]; [a0][a1][a2][a3][a4][a5]amix=inputs=6:duration=" + totalDuration + ":dropout_transition=6[aout]";
					nns = new String[] { "ffmpeg", "-i", files[0],"-i",files[1],"-i",files[2],"-i",files[3],"-i",files[4],"-i",files[5], "-filter_complex", paramString, "-map", "[aout]", "-ac", stereo,outnfile };
				} else if(files.length==7){
					String info3 = getMediaInfo(files[2]);
					String info4 = getMediaInfo(files[3]);
					String info5 = getMediaInfo(files[4]);
					String info6 = getMediaInfo(files[5]);
					String info7 = getMediaInfo(files[6]);
					String paramString = "[0:a]aformat=sample_fmts=fltp:sample_rates=" + info1.split(",")[0] + ":channel_layouts=" + info1.split(",")[1] + ",volume=2.0[a0]; [1:a]aformat=sample_fmts=fltp:sample_rates=" + info2.split(",")[0] + ":channel_layouts=" + info2.split(",")[1] + ",volume=2.0[a1]; [2:a]aformat=sample_fmts=fltp:sample_rates=" + info3.split(",")[0] + ":channel_layouts=" + info3.split(",")[1] + ",volume=2.0[a2]; [3:a]aformat=sample_fmts=fltp:sample_rates=" + info4.split(",")[0] + ":channel_layouts=" + info4.split(",")[1] + ",volume=2.0[a3]; [4:a]aformat=sample_fmts=fltp:sample_rates=" + info5.split(",")[0] + ":channel_layouts=" + info5.split(",")[1] + ",volume=2.0[a4]; [5:a]aformat=sample_fmts=fltp:sample_rates=" + info6.split(",")[0] + ":channel_layouts=" + info6.split(",")[1] + ",volume=2.0[a5]; [6:a]aformat=sample_fmts=fltp:sample_rates=" + info7.split(",")[0] + ":channel_layouts=" + info7.split(",")[1] + ",volume=2.0[a6]; [a0][a1][a2][a3][a4][a5][a6]amix=inputs=7:duration=" + totalDuration + ":dropout_transition=7[aout]";
					nns = new String[] { "ffmpeg", "-i", files[0],"-i",files[1],"-i",files[2],"-i",files[3],"-i",files[4],"-i",files[5],"-i",files[6], "-filter_complex", paramString, "-map", "[aout]", "-ac", stereo,outnfile };
 			    }else if(files.length==8){
 			    	String info3 = getMediaInfo(files[2]);
					String info4 = getMediaInfo(files[3]);
					String info5 = getMediaInfo(files[4]);
					String info6 = getMediaInfo(files[5]);
					String info7 = getMediaInfo(files[6]);
					String info8 = getMediaInfo(files[7]);
					String paramString = "[0:a]aformat=sample_fmts=fltp:sample_rates=" + info1.split(",")[0] + ":channel_layouts=" + info1.split(",")[1] + ",volume=2.0[a0]; [1:a]aformat=sample_fmts=fltp:sample_rates=" + info2.split(",")[0] + ":channel_layouts=" + info2.split(",")[1] + ",volume=2.0[a1]; [2:a]aformat=sample_fmts=fltp:sample_rates=" + info3.split(",")[0] + ":channel_layouts=" + info3.split(",")[1] + ",volume=2.0[a2]; [3:a]aformat=sample_fmts=fltp:sample_rates=" + info4.split(",")[0] + ":channel_layouts=" + info4.split(",")[1] + ",volume=2.0[a3]; [4:a]aformat=sample_fmts=fltp:sample_rates=" + info5.split(",")[0] + ":channel_layouts=" + info5.split(",")[1] + ",volume=2.0[a4]; [5:a]aformat=sample_fmts=fltp:sample_rates=" + info6.split(",")[0] + ":channel_layouts=" + info6.split(",")[1] + ",volume=2.0[a5]; [6:a]aformat=sample_fmts=fltp:sample_rates=" + info7.split(",")[0] + ":channel_layouts=" + info7.split(",")[1] + ",volume=2.0[a6]; [7:a]aformat=sample_fmts=fltp:sample_rates=" + info8.split(",")[0] + ":channel_layouts=" + info8.split(",")[1] + ",volume=2.0[a7]; [a0][a1][a2][a3][a4][a5][a6][a7]amix=inputs=8:duration=" + totalDuration + ":dropout_transition=8[aout]";
					nns = new String[] { "ffmpeg", "-i", files[0],"-i",files[1],"-i",files[2],"-i",files[3],"-i",files[4],"-i",files[5],"-i",files[6],"-i",files[7], "-filter_complex", paramString, "-map", "[aout]", "-ac",stereo, outnfile };
 			    }
				// Reached only with a count from 2 to 8, so one of the branches above has filled
				// nns.
				excute(nns, callBack, activity, outnfile, ACTION_AUDIO_COMPOSE);
			} catch (Exception e) {
				callBack.onFailure(e);
			}
		}
	}
	
	/**
	 * Callback form of afadeMP3 that shows its own dialog; unlike the Handler form, when both fade
	 * lengths are 0 or less it dismisses the dialog and reports a failure.
	 */
	public static void afadeMP3(String nfile, int afadeInSeconds, int afadeOutSeconds,int totalMs, BaseActivity activity, IConvertCallback callBack) {
 		try {
 			activity.loadingDialog.show("淡入特效处理中...");
 			String nfile2 = XBApplication.getInstance().rootDir + "audio/" + System.currentTimeMillis() + ".mp3";
 			if (afadeInSeconds <= 0 && afadeOutSeconds <= 0) {
 				activity.loadingDialog.dismiss();
 				callBack.onFailure(new IOException("No fade length given"));
 			} else if (afadeInSeconds > 0 && afadeOutSeconds > 0) {
 				String[] nns = new String[] { "ffmpeg", "-y", "-i", nfile, "-af",
 						"afade=t=in:ss=0:d=" + afadeInSeconds + ",afade=t=out:st="+(totalMs/1000-afadeOutSeconds)+":d=" + afadeOutSeconds, nfile2 };
 				excute(nns, callBack, activity, nfile2,ACTION_AUDIO_AFADE);
 			} else if(afadeInSeconds>0){
 				String[] nns = new String[] { "ffmpeg","-y", "-i", nfile, "-af", "afade=t=in:ss=0:d=" + afadeInSeconds, nfile2 };
 				excute(nns, callBack, activity, nfile2,ACTION_AUDIO_AFADE);
 			}else if(afadeOutSeconds>0){
 				String[] nns = new String[] { "ffmpeg","-y", "-i", nfile, "-af", "afade=t=out:st="+(totalMs/1000-afadeOutSeconds)+":d=" + afadeOutSeconds, nfile2 };
 				excute(nns, callBack, activity, nfile2,ACTION_AUDIO_AFADE);
 			}
 		} catch (Exception e) {
 			callBack.onFailure(e);
 		}
 	}
}
