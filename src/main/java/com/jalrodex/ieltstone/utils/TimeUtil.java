/*
 * Static helpers that turn timestamp strings into display text and turn millisecond durations into
 * clock-style text. The parsing methods read either the "yyyy-MM-dd HH:mm:ss" form or the
 * T-separated "yyyy-MM-dd'T'HH:mm:ss" form. They then re-format the instant or describe how long
 * ago it was. On any exception they print the stack trace and return the input string unchanged.
 * The duration methods divide milliseconds into hours, minutes and seconds, and either return the
 * text or write it into a TextView.
 */
package com.jalrodex.ieltstone.utils;

import android.annotation.SuppressLint;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	//当前年月的重点机经标题
	public static String changeCurrentTime(){
		// The formatted current time is cut to its first 10 characters (yyyy-MM-dd), and the year
		// (0..4) and month (5..7) are sliced from that. The month keeps its leading zero, so month
		// 3 shows as 03 before 月重点机经.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		String time = df.format(new Date()).substring(0,10);// new Date()为获取当前系统时间
		String time_year = time.substring(0,4);
		String time_month = time.substring(5,7);
		return time_year+"年"+time_month+"月重点机经";
	}
	
	/**
	 * Measures the gap from 23:59:59 today back to the parsed instant and picks a label. A gap
	 * over 48 h gives MM-dd HH:mm. Over 24 h gives 昨天 plus HH:mm. Over 12 h, meaning before noon
	 * today, gives 上午 with 24-hour HH:mm. Anything smaller, including a future time with a
	 * negative gap, gives 下午 with 12-hour hh:mm.
	 */
	public static String getTime(String timeDate) {
		String time = timeDate;
		try {
			// 输入(Date)今天时间 注意：SimpleDateFormat不是线程安全的 建议使用ThreadLocal包含局部变量

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			long millionSeconds = sdf.parse(timeDate).getTime();// 毫秒

			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 23);// 时
			c.set(Calendar.MINUTE, 59);// 分
			c.set(Calendar.SECOND, 59);
			Date endOfDay = c.getTime();

			// Measuring from the end of today rather than from now aligns the buckets with
			// calendar days. An instant at 20:00 yesterday is about 28 h back, so it lands in the
			// 昨天 branch.
			long curTime = c.getTimeInMillis()- millionSeconds;
			sdf.format(endOfDay);

			if (curTime > 2 * 60 * 60 * 1000 * 24) {
				sdf = new SimpleDateFormat("MM-dd HH:mm");
				time = sdf.format(millionSeconds);
			} else if (curTime > 1 * 60 * 60 * 1000 * 24) {
				sdf = new SimpleDateFormat("HH:mm");
				time = "昨天 "+sdf.format(millionSeconds);
			} else if (curTime > 1*12*60*60*1000) {
				sdf = new SimpleDateFormat("HH:mm");
				time = "上午 "+sdf.format(millionSeconds);
			} else{
				sdf = new SimpleDateFormat("hh:mm");
				time = "下午 "+sdf.format(millionSeconds);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * Measures age against the current instant and returns the largest unit reached, truncated:
	 * 365-day years, 30-day months, weeks, days, hours, minutes, else 刚刚. An age of 40 days passes
	 * the 30-day test and gives 40/30 = 1, so 1月前; 90 seconds gives 1分钟前. A future time has a
	 * negative age and also gets 刚刚.
	 */
	public static String getTimeAll(String timeDate) {
		String time = timeDate;
		try {
			// 输入(Date)今天时间 注意：SimpleDateFormat不是线程安全的 建议使用ThreadLocal包含局部变量
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			long millionSeconds = sdf.parse(timeDate).getTime();// 毫秒

			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 23);// 时
			c.set(Calendar.MINUTE, 59);// 分
			c.set(Calendar.SECOND, 59);
			Date endOfDay = c.getTime();
			long curTime = System.currentTimeMillis()- millionSeconds;

			// The 365L and 30L literals force long arithmetic, because 30 days in milliseconds
			// (2,592,000,000) exceeds int range. The week constant (604,800,000) and smaller ones
			// still fit in int.
			if (curTime >= 365L * 24 * 60 * 60 * 1000) {
				time = (int)(curTime/(365L * 24 * 60 * 60 * 1000))+"年前";
			} else if (curTime >= 30L * 24 * 60 * 60 * 1000) {
				time = (int)(curTime/(30L * 24 * 60 * 60 * 1000))+"月前";
			} else if (curTime >= 7 * 24 * 60 * 60 * 1000) {
				time = (int)(curTime/(7 * 24 * 60 * 60 * 1000))+"周前";
			} else if (curTime >= 1 * 60 * 60 * 1000 * 24) {
				time = (int)(curTime/(1 * 60 * 60 * 1000 * 24))+"天前";
			} else if (curTime >= 1*60*60*1000) {
				time = (int)(curTime/(1 * 60 * 60 * 1000))+"小时前";
                System.out.println(time);
			} else if (curTime >= 1*60*1000) {
                time = (int)(curTime/(1 * 60 * 1000))+"分钟前";
				System.out.println(time);
			}else{
				time="刚刚";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	/**
	 * Uses the same age buckets as getTimeAll, but for the T-separated form. A space-separated
	 * string fails to parse and comes back unchanged.
	 */
	public static String getTimeAllT(String timeDate) {
		String time = timeDate;
		try {
			// 输入(Date)今天时间 注意：SimpleDateFormat不是线程安全的 建议使用ThreadLocal包含局部变量
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

			long millionSeconds = sdf.parse(timeDate).getTime();// 毫秒

			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 23);// 时
			c.set(Calendar.MINUTE, 59);// 分
			c.set(Calendar.SECOND, 59);
			Date endOfDay = c.getTime();
			long curTime = System.currentTimeMillis()- millionSeconds;
			if (curTime >= 365L * 24 * 60 * 60 * 1000) {
				time = (int)(curTime/(365L * 24 * 60 * 60 * 1000))+"年前";
			} else if (curTime >= 30L * 24 * 60 * 60 * 1000) {
				time = (int)(curTime/(30L * 24 * 60 * 60 * 1000))+"月前";
			} else if (curTime >= 7 * 24 * 60 * 60 * 1000) {
				time = (int)(curTime/(7 * 24 * 60 * 60 * 1000))+"周前";
			} else if (curTime >= 1 * 60 * 60 * 1000 * 24) {
				time = (int)(curTime/(1 * 60 * 60 * 1000 * 24))+"天前";
			} else if (curTime >= 1*60*60*1000) {
				time = (int)(curTime/(1 * 60 * 60 * 1000))+"小时前";
			} else if (curTime >= 1*60*1000) {
				time = (int)(curTime/(1 * 60 * 1000))+"分钟前";
			}else{
				time="刚刚";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	/**
	 * Keeps only the two-digit month and day with 月 and 日 from a space-separated timestamp. The
	 * result is also printed to standard output.
	 */
	public static String getTimeMD(String timeDate){
		String time = timeDate;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds = sdf.parse(timeDate).getTime();// 毫秒

			sdf = new SimpleDateFormat("MM月dd日");
			System.out.println(sdf.format(millionSeconds));
			time =sdf.format(millionSeconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	/**
	 * Gives the same 月/日 output as getTimeMD, but for T-separated input.
	 */
	public static String getTimeVhall(String timeDate){
		String time = timeDate;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			long millionSeconds = sdf.parse(timeDate).getTime();// 毫秒

			sdf = new SimpleDateFormat("MM月dd日");
			System.out.println(sdf.format(millionSeconds));
			time =sdf.format(millionSeconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	/**
	 * Returns today's date as eight digits, yyyyMMdd, using the default time zone. The result
	 * stays null only if formatting throws.
	 */
	public static String getTimeVhall(){
		String result=null;
		try {
		// 获取系统时间
		//当前时间的毫秒数
		long sd = getCurrentTimeMillis();
		Date dat = new Date(sd);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyyMMdd");
			StringBuilder sb = new StringBuilder();
			sb.append(format.format(gc.getTime()));
		 result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}                       
		return result;
	}   
	/**
	 * Keeps only the 24-hour HH:mm of a T-separated timestamp.
	 */
	public static String getTimeVhallSecond(String timeDate){
		String time = timeDate;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			long millionSeconds = sdf.parse(timeDate).getTime();// 毫秒

			sdf = new SimpleDateFormat("HH:mm");
			System.out.println(sdf.format(millionSeconds));
			time =sdf.format(millionSeconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	} 
    /**
     * 视频总时长
     *
     * @param time
     * @param max
     */
    public static void setFormatTime(TextView time, int max) {
        // max is in milliseconds, and hours are not wrapped at 24. For example, 3,725,000 ms is
        // 3725 s, which shows as 01:02:05.
        int m = max / 1000;// 转换成秒

        int hours = m / 60 / 60;

        int minutes = ( m / 60) % 60;

        int second = m % 60;

        time.setText(String.format("%02d:%02d:%02d", hours, minutes, second));
    }

    /**
     * Long variant of setFormatTime for durations past int range (about 24.8 days of
     * milliseconds); it writes the same text layout.
     */
    public static void setFormatVhallTime(TextView time, long max) {
        long m = max / 1000;// 转换成秒

        long hours = m / 60 / 60;

        long minutes = (m / 60) % 60;

        long second = m % 60;

        time.setText(String.format("%02d:%02d:%02d", hours, minutes, second));
    }
  
    @SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {        
        // Produces the same space-separated layout that getTimeAll, getTimeMD and
        // getTimeMdhmLoacal parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        return sdf.format(new Date());
    }
    /**
     * Takes the first 10 characters, the yyyy-MM-dd part of either form. Input shorter than 10
     * characters throws StringIndexOutOfBoundsException, which is not caught here.
     */
    public static String getTimeStand(String timeDate){
    	String date = timeDate.substring(0, 10).replace("T", " ");
    	return date;
    }
    /**
     * Re-formats a T-separated timestamp as MM-dd HH:mm.
     */
    public static String getTimeMdhm(String timeDate){//时间格式-mdhm
		String time = timeDate;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			long millionSeconds = sdf.parse(timeDate).getTime();// 毫秒

			sdf = new SimpleDateFormat("MM-dd HH:mm");
			System.out.println(sdf.format(millionSeconds));
			time =sdf.format(millionSeconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	} 
	/**
	 * Space-separated counterpart of getTimeMdhm, with the same MM-dd HH:mm output.
	 */
	public static String getTimeMdhmLoacal(String timeDate){
		String time = timeDate;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds = sdf.parse(timeDate).getTime();// 毫秒

			sdf = new SimpleDateFormat("MM-dd HH:mm");
			System.out.println(sdf.format(millionSeconds));
			time =sdf.format(millionSeconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	} 
   /**
     * 时长转换
     * @param durctions
     * @return
     */
    public static String forMateTime(int durctions) {

        int time = 0;// 秒

        int mintue = 0, second = 0;
        String secondString = "";
        // Minutes are never folded into hours. 125,000 ms gives minute 2 and second (125000 -
        // 120000)/1000 = 5, so 02:05; 3,725,000 ms gives 62:05.
        time = durctions / 1000;
        mintue = time / 60;
        second = (durctions - 60000 * mintue) / 1000;
        if (second < 10){
            secondString = "0" + second;
        } else{
            secondString = second + "";
        }

        String temp = (mintue < 10 ? "0" : "") + mintue + ":"+secondString;

        return temp;

    }
    /**
     * 
     * @param Time :时长
     * @return
     */
    public static String getTimeCount(int Time) {
		String getSecond = null;
		String getMinute = null;
		// Splits milliseconds into zero-padded minutes and seconds, so 65,000 ms becomes 01:05.
		int getS = Time / 1000;
		int minute = getS / 60;
		int second = getS - minute * 60;
		if (minute < 10) {
			getMinute = "0" + minute;
		} else {
			getMinute = "" + minute;
		}
		if (second < 10) {
			getSecond = "0" + second;
		} else {
			getSecond = "" + second;
		}
		// The padded minute text is parsed back to an int. Any duration of 11 minutes or more
		// returns 00:00, while 10 minutes still shows, e.g. 10:59.
		int timeStirng = Integer.parseInt(getMinute);
		if (timeStirng > 10) {
			return "00:00";
		}
		return getMinute+":"+getSecond;
	}
	/** * 获取系统当前时间戳,单位毫秒 * @return */
	public static long getCurrentTimeMillis() { return System.currentTimeMillis();
	}
	/*由毫秒到时分秒*/
	public static void millsecondsToStr(TextView tv, int seconds) {
		// The value is divided by 1000, so it is taken as milliseconds. For 3,725,000: i = 3725,
		// hour 1, min (3725-3600)/60 = 2, second 5, giving 01:02:05.
		int i = seconds / 1000;
		String result = "";
		int hour = i / 3600;
		int min = (i - hour * 3600) / 60;
		int second = i - hour * 3600 - min * 60;

		if (hour < 10)
			result = result + "0" + hour + ":";
		else
			result = result + hour + ":";

		if (min < 10)
			result = result + "0" + min + ":";
		else
			result = result + min + ":";

		if (second < 10)
			result = result + "0" + second;
		else
			result = result + second;

		tv.setText(result);
	} 
}
