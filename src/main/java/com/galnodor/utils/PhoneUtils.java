/*
 * Gathers device, app and network facts: a derived device ID, a user-agent string, the network
 * type, permission checks, an MD5 hex digest and QR code bitmaps. The identifier runs from
 * getUserAgent through getIMEI to getMacAddress. It falls back to getUDID, which generates an ID
 * once and keeps it in the SAVE_IMEI preferences so that later calls return the same value.
 * Several helpers catch their own exceptions and return an empty, null, zero or default value
 * instead of throwing.
 */
package com.galnodor.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.UUID;

public class PhoneUtils {

	/**
	 * Return codes of isNetworkAvailable. MOBILE_HOST marks a mobile connection while a system
	 * proxy host is set.
	 */
	public static final int NETWORK_OFF = 0;
	public static final int NETWORK_WIFI = 10;
	public static final int NETWORK_MOBILE = 11;
	public static final int NETWORK_MOBILE_HOST = 12;
	/**
	 * Name of the SharedPreferences file where getUDID keeps its generated ID under the key UDID.
	 */
	private static final String SAVE_IMEI = "SAVE_IMEI";

	public static String getPesudoUniqueID() {
		// Builds a digit string from the length mod 10 of each of 13 Build fields; for example, a
		// BRAND of length 7 adds the digit 7. Devices whose field lengths match produce the same
		// string, and its hashCode becomes the UUID's high 64 bits.
		String devIdShort = "35" +//
						String.valueOf(Build.BOARD.length() % 10) +//
						String.valueOf(Build.BRAND.length() % 10) +//
						String.valueOf(Build.CPU_ABI.length() % 10) +//
						String.valueOf(Build.DEVICE.length() % 10) +//
						String.valueOf(Build.DISPLAY.length() % 10) +//
						String.valueOf(Build.HOST.length() % 10) +//
						String.valueOf(Build.ID.length() % 10) +//
						String.valueOf(Build.MANUFACTURER.length() % 10) +//
						String.valueOf(Build.MODEL.length() % 10) +//
						String.valueOf(Build.PRODUCT.length() % 10) +//
						String.valueOf(Build.TAGS.length() % 10) +//
						String.valueOf(Build.TYPE.length() % 10) +//
						String.valueOf(Build.USER.length() % 10);
		try {
			// SERIAL is read reflectively. If the field is missing or the read throws, a fixed
			// constant takes the place of its hash, so the result stays the same for a given
			// device.
			String serial = Build.class.getField("SERIAL").get(null).toString();
			return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
		} catch (Exception e) {
			return new UUID(devIdShort.hashCode(), -905839116).toString();
		}
	}

	// MD5
	public static String md5(final String inStr) {
		// Null or empty input returns "" rather than a digest. Otherwise the string's bytes in the
		// platform default charset are hashed.
		if (TextUtils.isEmpty(inStr)) {
			return "";
		}
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			byte[] byteArray = inStr.getBytes();
			byte[] md5Bytes = md5.digest(byteArray);
			StringBuilder hexValue = new StringBuilder();
			for (byte md5Byte : md5Bytes) {
				int val = (md5Byte) & 0xff;
				// Pads single-digit bytes with a leading zero so each byte becomes two characters;
				// for example, 0x0a gives "0a". The result is 32 lowercase hex characters.
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Unlike TextUtils.isEmpty, this also returns true for whitespace-only strings.
	 */
	public static boolean isEmpty(final String target) {
		if(target == null)
			return true;
		if(target.length() == 0)
			return true;
		if(target.trim().length() == 0)
			return true;
		return false;
	}

	public static Bitmap createQRCodeBitmap(final String content, int width, int height,
                                            String character_set, String error_correction, String margin, 
									  final int color_black, final int color_white) {
		// Returns null for empty content, a negative size or an encoding failure. Each hint is
		// added only when its string is non-empty, so a blank one leaves the encoder's default.
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		if (width < 0 || height < 0) {
			return null;
		}
	
		try {
			/**
			* 1.设置二维码相关配置
			*/
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
		
			//字符转码格式设置
			if (!TextUtils.isEmpty(character_set)) {
				hst.put(EncodeHintType.CHARACTER_SET, character_set);
			}
		
			//容错级别设置
			if (!TextUtils.isEmpty(error_correction)) {
				hst.put(EncodeHintType.ERROR_CORRECTION, error_correction);
			}

			//空白边距设置
			if (!TextUtils.isEmpty(margin)) {
				hst.put(EncodeHintType.MARGIN, margin);
			}

			/**
			* 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象
			*/
			BitMatrix bm = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst);
		
			/**
			* 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值
			*/
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Each matrix cell becomes one pixel in row-major order at index y*width+x;
					// for example, in a 200-wide bitmap, x=3 and y=2 give index 403.
					if (bm.get(x, y)) {
						pixels[y * width + x] = color_black;
					} else {
						pixels[y * width + x] = color_white;
					}
				}
			}

			// ARGB_8888 means color_black and color_white are full ARGB ints that include alpha.
			Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			result.setPixels(pixels, 0, width, 0, 0, width, height);
			return result;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static void overridePendingTransition(Activity activityIn, int enterAnim, int exitAnim) {
        activityIn.overridePendingTransition(enterAnim, exitAnim);
    }

    public static Bitmap getThumbnail(ContentResolver cr, long origId, int kind, BitmapFactory.Options options) {
        return MediaStore.Images.Thumbnails.getThumbnail(cr, origId, kind, options);
    }

    /**
     * Produces "V_<version> (vendor:<model>; os:Android<release>; sn:<id>; )". The first call can
     * generate and store an ID through getIMEI's fallback.
     */
    public static String getUserAgent(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append("V_").append(getAppVersion(context)).append(" (");
        sb.append("vendor:").append(getMode()).append("; ");
        sb.append("os:Android").append(getOsVersion()).append("; ");
        sb.append("sn:").append(getIMEI(context)).append("; ");
        sb.append(")");
        return sb.toString();
    }

    /**
     * Prefers the Wi-Fi MAC and falls back to the stored generated ID when the MAC is blank,
     * unreadable or the fixed platform placeholder.
     */
    public static String getIMEI(Context context) {
        String unique_id = getMacAddress(context);
        if (StringUtils.isBlank(unique_id) || "020000000000".equals(unique_id)) {
            unique_id = getUDID(context);
        }
        return unique_id;
    }

    public static String getUDID(Context context) {
        // Generated once as the current millis plus three characters from
        // StringUtils.randomString. It is committed synchronously, so later calls return the same
        // ID until app data is cleared.
        String unique_id = context.getSharedPreferences(SAVE_IMEI, Context.MODE_PRIVATE).getString("UDID", null);
        if (StringUtils.isBlank(unique_id)) {
            String time = String.valueOf(System.currentTimeMillis());
            String random = StringUtils.randomString(3);
            unique_id = time + random;
            SharedPreferences.Editor editor = context.getSharedPreferences(SAVE_IMEI, Context.MODE_PRIVATE).edit();
            editor.putString("UDID", unique_id).commit();
        }
        return unique_id;
    }

    public static String getMode() {
        String modle = "";
        try {
            modle = Build.MODEL;
        } catch (Exception e) {

        }
        return modle;
    }

    /**
     * Returns the Wi-Fi MAC with colons stripped, for example "aa:bb:cc:dd:ee:ff" becomes
     * "aabbccddeeff". It returns null when there is no service, no connection info or any
     * exception.
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            android.net.wifi.WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
            if (null != macAddress) {
                macAddress = macAddress.replace(":", "");
            }
        } catch (Exception e) {
            macAddress = null;
        }
        return macAddress;
    }

    public static String getOsVersion() {
        String osVersion = "";
        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {

        }
        return osVersion;
    }

    public static String getAppVersion(Context mContext) {
        PackageManager manager;
        PackageInfo info = null;
        manager = mContext.getPackageManager();
        // "unknow" is returned only when the package lookup throws NameNotFoundException; a null
        // versionName passes through.
        String versionName = "unknow";
        try {
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel; for example,
        // 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the internal status_bar_height resource id reflectively. Any failure leaves
            // the height at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int id = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * Returns on the first CONNECTED entry in getAllNetworkInfo order. Any connected type whose
     * name is not MOBILE counts as Wi-Fi, and a mobile link reports MOBILE_HOST when a default
     * proxy host is non-empty.
     */
    public static int isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_OFF;
        } else {
            NetworkInfo[] arrayOfNetworkInfo = cm.getAllNetworkInfo();
            if (arrayOfNetworkInfo != null) {
                for (NetworkInfo info : arrayOfNetworkInfo) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                            if (!(Proxy.getDefaultHost() == null ||
                                    Proxy.getDefaultHost().equals(""))) {
                                return NETWORK_MOBILE_HOST;
                            }
                            return NETWORK_MOBILE;
                        } else {
                            return NETWORK_WIFI;
                        }
                    }
                }
            }
            return NETWORK_OFF;
        }
    }

    /**
     * Looks only at the active network, unlike isNetworkAvailable, which scans every network; when
     * there is no active network it returns false.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo!=null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }


	/**
	 * Asks only when the permission is not yet granted, using request code 0, so the answer
	 * reaches the activity's onRequestPermissionsResult under that code.
	 */
	public static void requestPermission(Activity activity, String permission) {
		if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
		}
	}

	public static boolean hasPermission(Activity activity, String permission) {
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}
}
